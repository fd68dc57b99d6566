package com.cylelix.lom.bindings;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.cylelix.lom.AppTest;
import com.cylelix.lom.SplashActivity;
import com.cylelix.lom.data.model.impl.SequenceChallenge;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.dialogs.badges.BadgeDialogFragment;
import com.cylelix.lom.sequences.challenge.SequenceChallengeFragment;
import com.cylelix.lom.trainingDetail.ranking.RankingPodiumView;

import io.realm.Realm;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * ButterKnife binds each kind of screen at run time through the _ViewBinding classes beside it:
 * every @BindView field of the class and its ancestors is set once the screen has bound itself.
 */
public class ViewBindingsTest extends AppTest {

    private static void assertBound(Object target) throws IllegalAccessException {
        for (Class<?> type = target.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(BindView.class)) {
                    field.setAccessible(true);
                    assertNotNull(type.getSimpleName() + "." + field.getName(), field.get(target));
                }
            }
        }
    }

    @Test
    public void anActivityAFragmentAViewAndADialogFragmentOpenBound() throws Exception {
        // Only created: the fields are checked once onCreate has run, before start and resume.
        assertBound(Robolectric.buildActivity(SplashActivity.class).create().get());

        // A plain FragmentActivity hosts the view, the fragment and the dialog, with none of the
        // app's routing.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A view whose binding extends its parent's (RankingItemView).
        assertBound(new RankingPodiumView(activity));

        // A fragment bound through three bindings (challenge, scroll progress, scroll).
        FrameLayout container = new FrameLayout(activity);
        // The container needs an id so the transaction can add the fragment to it.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        Fragment challenge = SequenceChallengeFragment.newInstance(challenge());
        // commitNow creates the fragment's view at once, so its bindings have run before the
        // check.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), challenge).commitNow();
        assertBound(challenge);

        // A dialog fragment whose binding extends its container's, and the views it holds.
        BadgeDialogFragment dialog = BadgeDialogFragment.newInstanceForOpenBadge(true);
        dialog.show(activity.getSupportFragmentManager(), "badge");
        // show commits later; idling the main looper runs that commit, so the dialog has its
        // views.
        ShadowLooper.idleMainLooper();
        assertBound(dialog);
    }

    private static SequenceChallenge challenge() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        // The sequence is inserted inside a write transaction and returned after the commit.
        realm.beginTransaction();
        SequenceChallenge sequence = insertSequence(realm, SequenceType.CHALLENGE);
        realm.commitTransaction();
        return sequence;
    }
}
