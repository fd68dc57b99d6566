/*
 * Shows the live-session entry on a training's content path: a prompt to register when the
 * training has no live session code, or the registered code otherwise. Tapping the content bubble
 * either asks for a code, or offers edit and reset when a code exists. Every route ends by calling
 * `configureWithTraining` again, so the row reflects the new state. `configureWithTraining` must
 * run before any tap, because the click handler reads the stored training.
 */
package com.cylelix.lom.trainingDetail.content;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.HashMap;
import java.util.Map;

public class TrainingDetailContentLiveSessionView extends LinearLayout {

    @BindView(R.id.training_detail_content_live_session_dot) View dotView;
    @BindView(R.id.training_detail_content_live_session_triangle) View triangleView;
    @BindView(R.id.training_detail_content_live_session_layout) LinearLayout contentLayout;
    @BindView(R.id.training_detail_content_live_session_title) TextView titleTextView;
    @BindView(R.id.training_detail_content_live_session_subtitle) TextView subtitleTextView;

    /**
     * Set only by `configureWithTraining`; `onCellClick` dereferences it.
     */
    private Training training;

    public TrainingDetailContentLiveSessionView(Context context) {
        super(context);
        init(context);
    }

    public TrainingDetailContentLiveSessionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrainingDetailContentLiveSessionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        inflate(context, getLayout(), this);
        ButterKnife.bind(this);

        // Stacks the inflated dot, triangle and content bubble vertically.
        setOrientation(VERTICAL);

        final StyleManager styleManager = StyleManager.sharedInstance();

        styleManager.configureTextView(titleTextView, "trainingDetail.path.liveSession.title.text");
        styleManager.configureTextView(subtitleTextView, "trainingDetail.path.liveSession.subtitle.text");

        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.training_detail_content_live_session_radius);
        // The rounded bubble and the triangle use the same background colour key.
        contentLayout.setBackground(DrawableUtils.getRoundedRectangleDrawable(cornerRadius, styleManager.colorForKey("trainingDetail.path.liveSession.background")));

        Drawable triangleDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.triangle_shape, null);
        DrawableUtils.tintDrawable(triangleDrawable, styleManager.colorForKey("trainingDetail.path.liveSession.background"));
        triangleView.setBackground(triangleDrawable);

        // Not selected, so the point shows its default colour when enabled.
        dotView.setBackground(this.dotDrawable(StyleManager.sharedInstance()));
        dotView.setSelected(false);
    }

    protected int getLayout() {
        return R.layout.view_training_detail_content_live_session;
    }

    /**
     * A null or empty code shows the upper-cased register title and makes the subtitle visible. A
     * non-empty code, for example "ab12", is upper-cased to "AB12", inserted through the `CODE`
     * placeholder, and the subtitle is hidden. Visibility is set in both branches, so
     * re-configuring after a reset or edit brings the subtitle back or removes it.
     */
    public void configureWithTraining(Training training) {
        this.training = training;

        LocalizationManager localizationManager = LocalizationManager.sharedInstance();

        if (TextUtils.isEmpty(training.getLiveSessionCode())) {
            titleTextView.setText(StringUtils.toUpperCase(localizationManager.localizedString("TrainingDetailViewController.registerLiveSession.title")));
            subtitleTextView.setText(localizationManager.localizedString("TrainingDetailViewController.registerLiveSession.subtitle"));

            subtitleTextView.setVisibility(VISIBLE);
        } else {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("CODE", StringUtils.toUpperCase(training.getLiveSessionCode()));
            final String titleWithLiveSessionCode = localizationManager.localizedStringWithPlaceholders("TrainingDetailViewController.registeredUser.caption", placeholders);
            titleTextView.setText(titleWithLiveSessionCode);

            subtitleTextView.setVisibility(GONE);
        }
    }

    /**
     * Same layered construction as the content item's dot, but the point is keyed on the platform
     * selected state rather than custom states: disabled first, then unselected default, then
     * selected.
     */
    private Drawable dotDrawable(StyleManager styleManager)
    {
        StateListDrawable pathDrawable = new StateListDrawable();
        pathDrawable.addState(new int[] { -android.R.attr.state_enabled },
                DrawableUtils.getRoundDrawable(
                        styleManager.colorForKey("trainingDetail.background"),
                        styleManager.colorForKey("trainingDetail.disabled.color"),
                        this.getResources().getDimensionPixelSize(R.dimen.training_detail_content_path_width)));
        pathDrawable.addState(new int[] { android.R.attr.state_enabled },
                DrawableUtils.getRoundDrawable(
                        styleManager.colorForKey("trainingDetail.background"),
                        styleManager.colorForKey("trainingDetail.path.line"),
                        this.getResources().getDimensionPixelSize(R.dimen.training_detail_content_path_width)));

        StateListDrawable pointsDrawable = new StateListDrawable();
        pointsDrawable.addState(new int[] { -android.R.attr.state_enabled },
                DrawableUtils.getRoundDrawable(styleManager.colorForKey("trainingDetail.path.points.disabled")));
        pointsDrawable.addState(new int[] { -android.R.attr.state_selected },
                DrawableUtils.getRoundDrawable(styleManager.colorForKey("trainingDetail.path.points.default")));
        pointsDrawable.addState(new int[] {  android.R.attr.state_selected },
                DrawableUtils.getRoundDrawable(styleManager.colorForKey("trainingDetail.path.points.selected")));

        InsetDrawable insetDrawable = new InsetDrawable(pointsDrawable,
                this.getResources().getDimensionPixelSize(R.dimen.training_detail_content_item_dot_inset));

        return new LayerDrawable(new Drawable[] { pathDrawable, insetDrawable });
    }

    /**
     * Triggered through the bound click listener. With no code, the user is asked for one and the
     * row refreshes in the callback; the last argument passed is null.
     */
    @OnClick(R.id.training_detail_content_live_session_layout)
    public void onCellClick() {
        if (TextUtils.isEmpty(training.getLiveSessionCode()))
            LiveSessionUtils.askLiveSessionCodeForTraining(getContext(), training, new Runnable() {
                @Override
                public void run() {
                    configureWithTraining(training);
                }
            }, null);
        else {
            // The option order must match the switch below: index 0 is edit, index 1 is reset.
            final CharSequence[] options = new CharSequence[]{ LocalizationManager.sharedInstance().localizedString("globals.edit"), LocalizationManager.sharedInstance().localizedString("globals.reset") };

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(LocalizationManager.sharedInstance().localizedString("TrainingDetailViewController.chooseOption.message"))
                    .setItems(options, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    LiveSessionUtils.askLiveSessionCodeForTraining(getContext(), training, new Runnable() {
                                        @Override
                                        public void run() {
                                            configureWithTraining(training);
                                        }
                                    }, null);
                                    break;
                                case 1:
                                    // Reset clears both the code and the session id inside a Realm
                                    // write transaction, as Realm requires for changes to managed
                                    // objects. It then tracks the event with the training's uid
                                    // and re-renders, which brings back the register prompt.
                                    RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
                                    training.setLiveSessionCode(null);
                                    training.setLiveSessionId(null);
                                    RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

                                    Map<String, String> properties = CollectionUtils.orderedMapFromPairs("training", training.getUid());
                                    EventsTrackingManager.sharedInstance().trackEvent("TrainingDetailLiveSessionCodeModified", "Action", properties, false);

                                    configureWithTraining(training);
                                    break;
                            }
                            // The dialog is dismissed after either choice.
                            dialog.dismiss();
                        }
                    });

            builder.create().show();
        }
    }
}
