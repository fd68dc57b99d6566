package com.cylelix.lom.sequences.quiz.game;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.AvatarLettersView;

import org.json.JSONObject;

/**
 * A player's cursor on the quiz timeline: the cursor image, centred on the track at the cursor's
 * step, followed in a duel by the player's avatar. QuizTimelineProgressView moves it from step to
 * step.
 */
public class QuizTimelineCursorView extends LinearLayout {

    private final ImageView cursorImageView;
    private AvatarLettersView avatarView;

    public QuizTimelineCursorView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The row is never shorter than the cursor image, which uses the same height dimension.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.quiz_progress_cursor_layout_height));

        cursorImageView = new ImageView(context);
        cursorImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(cursorImageView, new LayoutParams(getResources().getDimensionPixelSize(R.dimen.quiz_progress_cursor_width),
                getResources().getDimensionPixelSize(R.dimen.quiz_progress_cursor_layout_height)));
    }

    /**
     * In a duel the avatar shows whose cursor it is: the opponent's initials come from the
     * opponent's data, the user's from the current learner.
     */
    public void configure(AssetsManager assetsManager, boolean isOpponent, boolean isDuel, String avatarUrl, String cursorImage, JSONObject opponentData) {
        // The cursor image is replaced on every call, duel or not.
        cursorImageView.setImageDrawable(assetsManager.imageForFile(cursorImage));

        // configure may run more than once on the same view. Dropping the old avatar means a later
        // non-duel call shows only the cursor, and a duel call never stacks two avatars.
        if (avatarView != null) {
            removeView(avatarView);
            avatarView = null;
        }
        if (isDuel) {
            int avatarSize = getResources().getDimensionPixelSize(R.dimen.quiz_progress_avatar_size);
            avatarView = new AvatarLettersView(getContext());
            // Added after the cursor image, so it follows the cursor in the horizontal row.
            addView(avatarView, new LayoutParams(avatarSize, avatarSize));

            // opponentData is read only for the opponent's cursor.
            String initials = isOpponent ? Learner.getInitials(opponentData) : Learner.getInitials(Learner.currentLearner());
            avatarView.bind(avatarUrl, initials, assetsManager);
            avatarView.setBorder(StyleManager.sharedInstance().colorForKey("sequence.quizGame.opponentView.avatarBorder"),
                    getResources().getDimensionPixelSize(R.dimen.quiz_opponent_view_ring_size));
        }
    }
}
