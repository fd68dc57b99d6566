package com.cylelix.lom.utils.unlockConditionManager;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.AbstractMainActivity;
import com.cylelix.lom.AppTest;
import com.cylelix.lom.R;
import com.cylelix.lom.data.dataUpdate.UpdateManager;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.preferences.PreferencesUtils;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Nearable;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The unlock jobs: the onboarding training's "Field visit" coaching is locked by a nearable
 * (sticker beacon) whose code also unlocks it; a tap on its sequence runs the unlock.
 */
public class UnlockJobsTest extends AppTest {

    private static final String LOCKED_SEQUENCE = "In the showroom";

    @Test
    public void nearableCloseByUnlocksTheCoaching() {
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        openOnboarding();

        tapRow(row(LOCKED_SEQUENCE));
        idleUntilShown(localized("NearableUnlockViewController.approachDeviceNearBeacon.caption"));
        // A second later, a scan sees the sticker: -60 dBm from a sticker sending -59 dBm at one
        // metre, about a metre away (near).
        long scan = SystemClock.uptimeMillis() + 1000;
        idleUntil(() -> SystemClock.uptimeMillis() >= scan, "a second");
        BeaconManager.deliverNearables(Collections.singletonList(new Nearable("nearable-showroom", -60, -59)));

        idleUntil(() -> !coaching().isLocked(), "the coaching to unlock");
        assertTrue(coaching().getUnlockConditions().get(0).isTriggered());
    }

    private Coaching coaching() {
        return EntitiesFactory.entityForUID("Coaching", "coaching-bonus");
    }

    /** Logs alice in, downloads the onboarding training and shows its detail screen. */
    private void openOnboarding() {
        PreferencesUtils.set(PreferencesUtils.Keys.HAS_SHOWN_INTRO_KEY, true);
        PreferencesUtils.set(PreferencesUtils.Keys.HAS_SEEN_WELCOME, true);
        launch();
        logIn("alice", "alice-pass");
        awaitScreen(AbstractMainActivity.class);
        Training training = EntitiesFactory.entityForUID("Training", "training-onboarding");
        UpdateManager.sharedInstance().prepareTrainingUpdateInformationForDownload(training, new UpdateManager.SuccessAction() {
            @Override
            public void execute() {
                UpdateManager.sharedInstance().startDownloadProcessForTraining(training, false);
            }
        }, null);
        idleUntil(training::isAccessible, "the download");
        NavigationUtils.showTraining(current(), training);
        idleUntil(() -> ((AbstractMainActivity) current()).getCurrentFragment() instanceof TrainingDetailFragment, "the training's screen");
    }

    /** Taps a row: its ripple layout hands the click to the row's content. */
    private static void tapRow(View row) {
        ((ViewGroup) row).getChildAt(0).performClick();
    }

    /** The training's row that shows the text, scrolled into view. */
    private View row(String text) {
        RecyclerView list = current().findViewById(R.id.training_detail_recycler_view);
        View[] found = {null};
        idleUntil(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount() && found[0] == null; i++) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                TextView title = holder == null ? null : holder.itemView.findViewById(R.id.training_detail_content_item_title);
                if (title != null && text.contentEquals(title.getText())) {
                    found[0] = holder.itemView;
                }
            }
            return found[0] != null;
        }, "a row showing " + text);
        return found[0];
    }
}
