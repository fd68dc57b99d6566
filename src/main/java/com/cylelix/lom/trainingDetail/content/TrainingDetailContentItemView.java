/*
 * Renders one row of a training's content path: a dot on the path line, a title that can carry a
 * lock icon, a type caption and a trophy icon. `configureWithSequence` and `configureWithData`
 * reduce their input to four custom flags (preview, locked, completed, succeeded) plus the enabled
 * state. Each setter calls `refreshDrawableState`, `onCreateDrawableState` merges the set flags
 * into the view's drawable state, and the colour state lists and dot drawable built once in `init`
 * pick their colours from that state. `init` runs from every constructor, so views, colours and
 * the lock icon exist before any configure call.
 */
package com.cylelix.lom.trainingDetail.content;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.CoachingToolbox;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.ToolboxCategory;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.trainingDetail.summary.SummarySequenceData;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.BaseRippleView;

import java.util.HashMap;
import java.util.Map;

public class TrainingDetailContentItemView extends BaseRippleView {

    /**
     * Custom drawable-state attributes. Each array is merged into the drawable state while its
     * flag is set, and its single element `[0]` serves as a state spec in the colour lists and the
     * dot drawable.
     */
    private final static int[] STATE_PREVIEW = new int[] { R.attr.state_preview };
    private final static int[] STATE_LOCKED = new int[] { R.attr.state_locked };
    private final static int[] STATE_COMPLETED = new int[] { R.attr.state_completed };
    private final static int[] STATE_SUCCEEDED = new int[] { R.attr.state_succeeded };

    @BindView(R.id.training_detail_content_item_dot) View dotView;
    @BindView(R.id.training_detail_content_item_separator) View separatorView;
    @BindView(R.id.training_detail_content_item_title) TextView titleTextView;
    @BindView(R.id.training_detail_content_item_type) TextView typeTextView;
    @BindView(R.id.training_detail_content_item_trophy) ImageView trophyImageView;

    /**
     * These flags are read by `onCreateDrawableState`. Change them only through the setters, which
     * refresh the drawable state; a direct write would leave colours stale until some other state
     * change.
     */
    private boolean isPreview;
    private boolean isLocked;
    private boolean isCompleted;
    private boolean isSucceeded;

    /**
     * Created, tinted and sized once in `init`, then shared as the title's end compound drawable
     * by every locked configuration.
     */
    private Drawable lockDrawable;

    public TrainingDetailContentItemView(Context context) {
        super(context);
        init(context);
    }

    public TrainingDetailContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrainingDetailContentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and binds the fields; binding must happen before any
     * styling below touches the views. All styling is state-driven, so the configure methods later
     * only toggle flags and never reset colours.
     */
    protected void init(Context context) {
        inflate(context, getLayout(), this);
        ButterKnife.bind(this);

        StyleManager styleManager = StyleManager.sharedInstance();

        styleManager.configureTextView(titleTextView, "trainingDetail.path.sequence.default.title.text");
        styleManager.configureTextView(typeTextView, "trainingDetail.path.sequence.default.type.text");

        // Built once here; later colour changes come only from drawable-state changes on this
        // view.
        ColorStateList titleTextColorStateList = this.titleColorStateList(styleManager);
        ColorStateList typeTextColorStateList = this.typeColorStateList(styleManager);
        ColorStateList trophyImageTintStateList = this.trophyColorStateList(styleManager);
        titleTextView.setTextColor(titleTextColorStateList);
        typeTextView.setTextColor(typeTextColorStateList);
        ImageViewCompat.setImageTintList(trophyImageView, trophyImageTintStateList);

        separatorView.setBackgroundColor(styleManager.colorForKey("trainingDetail.path.separator"));

        // The lock icon gets the disabled colour, so it does not follow the title's
        // state-dependent colour list.
        this.lockDrawable = ContextCompat.getDrawable(this.getContext(), R.drawable.ic_lock);
        DrawableUtils.tintDrawable(this.lockDrawable, styleManager.colorForKey("trainingDetail.disabled.color"));

        final int lockSize = this.getResources().getDimensionPixelSize(R.dimen.training_detail_content_item_lock_size);
        final int lockMargin = this.getResources().getDimensionPixelSize(R.dimen.training_detail_content_item_lock_margin);
        // Bounds are required because `setCompoundDrawables` uses the drawable's existing bounds
        // rather than its intrinsic size; without them the icon would draw at zero size.
        this.lockDrawable.setBounds(0, 0, lockSize, lockSize);
        titleTextView.setCompoundDrawablePadding(lockMargin);

        this.dotView.setBackground(this.dotDrawable(StyleManager.sharedInstance()));
    }

    /**
     * Subclasses may override this to inflate another layout, but it must still contain every id
     * bound above or binding fails.
     */
    protected int getLayout() {
        return R.layout.view_training_detail_content_item;
    }

    /**
     * Fills the row from a real sequence: title, localized type caption, lock icon, trophy
     * visibility and state flags. The row always ends up enabled and out of preview.
     */
    public void configureWithSequence(Sequence sequence, boolean isLastItem) {
        titleTextView.setText(sequence.getTitle());
        final String sequenceTypeLabel = LocalizationManager.sharedInstance().localizedString(sequence.sequenceType().getLocalizableKey());
        // For live-enabled sequences, the plain type label is inserted into the live caption
        // through the `SEQUENCE_TYPE` placeholder.
        if (sequence.isLiveEnabled()) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("SEQUENCE_TYPE", sequenceTypeLabel);
            final String labelWithLiveType = LocalizationManager.sharedInstance().localizedStringWithPlaceholders("TrainingDetailViewController.sequenceType.live.caption", placeholders);
            typeTextView.setText(labelWithLiveType);
        }
        else
            typeTextView.setText(sequenceTypeLabel);

        // Locked when the sequence is inaccessible, unless it is live-enabled and its training has
        // a non-empty live session id. For example, inaccessible and not live gives locked;
        // inaccessible, live, with id "s1" gives unlocked; inaccessible, live, with an empty id
        // gives locked. Because of short-circuiting, `getTraining()` is only reached for
        // inaccessible live sequences.
        if(!sequence.isAccessible() && (!sequence.isLiveEnabled() || TextUtils.isEmpty(sequence.getTraining().getLiveSessionId()))) {
            titleTextView.setCompoundDrawables(null, null, this.lockDrawable, null);
            this.setLocked(true);
        }
        else {
            titleTextView.setCompoundDrawables(null, null, null, null);
            this.setLocked(false);
        }

        // The trophy is hidden unless the sequence type is a scored activity.
        UIUtils.hideViewsOnCondition(!sequence.sequenceType().isScoredActivity(), trophyImageView);

        this.setPreview(false);
        // `TOOLBOX` sequences always show as completed. Succeeded needs both completed and
        // succeeded; for example, succeeded but not completed gives false.
        this.setCompleted(sequence.isCompleted() || sequence.sequenceType() == SequenceType.TOOLBOX);
        this.setSucceeded(sequence.isCompleted() && sequence.isSucceeded());
        this.setEnabled(true);

        // No separator is drawn after the last row.
        separatorView.setVisibility(isLastItem ? GONE : VISIBLE);
    }

    /**
     * Fills the row from summary data in preview mode. The row is never locked or completed and is
     * disabled, so every colour list and the dot fall to their disabled entries.
     */
    public void configureWithData(SummarySequenceData sequenceData, boolean isLastItem) {
        titleTextView.setText(sequenceData.getTitle());
        // The type string is mapped through `SequenceType.fromString` both here and for the trophy
        // check below.
        final String sequenceTypeLabel = LocalizationManager.sharedInstance().localizedString(SequenceType.fromString(sequenceData.getType()).getLocalizableKey());
        if (sequenceData.isLive()) {
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("SEQUENCE_TYPE", sequenceTypeLabel);
            final String labelWithLiveType = LocalizationManager.sharedInstance().localizedStringWithPlaceholders("TrainingDetailViewController.sequenceType.live.caption", placeholders);
            typeTextView.setText(labelWithLiveType);
        }
        else
            typeTextView.setText(sequenceTypeLabel);

        UIUtils.hideViewsOnCondition(!SequenceType.fromString(sequenceData.getType()).isScoredActivity(), trophyImageView);

        this.setLocked(false);
        this.setPreview(true);
        this.setCompleted(false);
        this.setEnabled(false);
        separatorView.setVisibility(isLastItem ? GONE : VISIBLE);
    }

    public void configureWithToolboxCategory(ToolboxCategory category) {
        // No-op by default; subclasses may override
    }

    public void configureWithCoachingToolbox(CoachingToolbox coachingToolbox) {
        // No-op by default; subclasses may override
    }

    /**
     * Four extra slots are reserved, one per custom flag, because `mergeDrawableStates` writes
     * into the array's unused tail. Fewer slots would overflow when all four flags are set.
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 4);
        if (isPreview)
            mergeDrawableStates(drawableState, STATE_PREVIEW);
        if (isLocked)
            mergeDrawableStates(drawableState, STATE_LOCKED);
        if (isCompleted)
            mergeDrawableStates(drawableState, STATE_COMPLETED);
        if (isSucceeded)
            mergeDrawableStates(drawableState, STATE_SUCCEEDED);
        return drawableState;
    }

    /**
     * Each setter refreshes only on an actual change, so re-configuring a recycled row with the
     * same values rebuilds no state.
     */
    public void setPreview(boolean isPreview) {
        if(this.isPreview != isPreview) {
            this.isPreview = isPreview;
            this.refreshDrawableState();
        }
    }

    public void setLocked(boolean isLocked) {
        if(this.isLocked != isLocked) {
            this.isLocked = isLocked;
            this.refreshDrawableState();
        }
    }

    public void setCompleted(boolean isCompleted) {
        if(this.isCompleted != isCompleted) {
            this.isCompleted = isCompleted;
            this.refreshDrawableState();
        }
    }

    public void setSucceeded(boolean isSucceeded) {
        if(this.isSucceeded != isSucceeded) {
            this.isSucceeded = isSucceeded;
            this.refreshDrawableState();
        }
    }

    /**
     * A `ColorStateList` uses the first entry whose spec matches, so the order sets priority:
     * disabled, then locked, then not succeeded and succeeded. For example, an enabled, locked,
     * succeeded row matches the second entry and gets the disabled picto colour. The last two
     * specs between them cover every state, so nothing falls through.
     */
    private ColorStateList trophyColorStateList(StyleManager styleManager)
    {
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled },
                new int[] { STATE_LOCKED[0] },
                new int[] { -STATE_SUCCEEDED[0] },
                new int[] { STATE_SUCCEEDED[0] }
        };

        int[] colors = new int[] {
                styleManager.colorForKey("trainingDetail.path.sequence.disabled.picto"),
                styleManager.colorForKey("trainingDetail.path.sequence.disabled.picto"),
                styleManager.colorForKey("trainingDetail.path.sequence.default.picto.default"),
                styleManager.colorForKey("trainingDetail.path.sequence.default.picto.selected")
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Same priority order as the trophy list. Completed and not completed map to the same default
     * colour, so only disabled or locked change the title colour.
     */
    private ColorStateList titleColorStateList(StyleManager styleManager)
    {
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled },
                new int[] { STATE_LOCKED[0] },
                new int[] { -STATE_COMPLETED[0] },
                new int[] { STATE_COMPLETED[0] }
        };

        int[] colors = new int[] {
                styleManager.colorForKey("trainingDetail.path.sequence.disabled.title.text"),
                styleManager.colorForKey("trainingDetail.path.sequence.disabled.title.text"),
                styleManager.colorForKey("trainingDetail.path.sequence.default.title.text"),
                styleManager.colorForKey("trainingDetail.path.sequence.default.title.text")
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Mirrors the title list for the type caption, with its own colour keys.
     */
    private ColorStateList typeColorStateList(StyleManager styleManager)
    {
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled },
                new int[] { STATE_LOCKED[0] },
                new int[] { -STATE_COMPLETED[0] },
                new int[] { STATE_COMPLETED[0] }
        };

        int[] colors = new int[] {
                styleManager.colorForKey("trainingDetail.path.sequence.disabled.type.text"),
                styleManager.colorForKey("trainingDetail.path.sequence.disabled.type.text"),
                styleManager.colorForKey("trainingDetail.path.sequence.default.type.text"),
                styleManager.colorForKey("trainingDetail.path.sequence.default.type.text")
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Two layers. The bottom is a round shape in the background colour, outlined by the path line
     * (or the disabled colour) at the path width. The top is an inset coloured point whose states
     * follow the same priority as the colour lists: disabled, locked, then completed.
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
        pointsDrawable.addState(new int[] { STATE_LOCKED[0] },
                DrawableUtils.getRoundDrawable(styleManager.colorForKey("trainingDetail.path.points.disabled")));
        pointsDrawable.addState(new int[] { -STATE_COMPLETED[0] },
                DrawableUtils.getRoundDrawable(styleManager.colorForKey("trainingDetail.path.points.default")));
        pointsDrawable.addState(new int[] {  STATE_COMPLETED[0] },
                DrawableUtils.getRoundDrawable(styleManager.colorForKey("trainingDetail.path.points.selected")));

        // The inset shrinks the point inside the outlined shape beneath it.
        InsetDrawable insetDrawable = new InsetDrawable(pointsDrawable,
                this.getResources().getDimensionPixelSize(R.dimen.training_detail_content_item_dot_inset));

        return new LayerDrawable(new Drawable[] { pathDrawable, insetDrawable });
    }


}
