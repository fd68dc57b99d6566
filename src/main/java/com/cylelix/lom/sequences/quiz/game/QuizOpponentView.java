/*
 * Renders one quiz opponent as a styled card with a name, a localized caption and a circular
 * avatar inside a colored ring. Every constructor inflates the layout and binds the child views,
 * so bind can be called any time after construction. bind reads the opponent from a JSON object
 * and takes colors, text styles and assets from the given StyleManager and the quiz's training.
 */
package com.cylelix.lom.sequences.quiz.game;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.AvatarLettersView;

import org.json.JSONObject;

public class QuizOpponentView extends LinearLayout {

    protected static final String FIRSTNAME_KEY = "firstname";
    protected static final String LASTNAME_KEY = "lastname";

    @BindView(R.id.opponent_name)
    TextView opponentNameTextView;

    @BindView(R.id.opponent_title)
    TextView opponentTitleTextView;

    @BindView(R.id.avatar)
    AvatarLettersView avatarImageView;

    @BindView(R.id.avatar_layout)
    FrameLayout avatarLayout;

    public QuizOpponentView(Context context) {
        super(context);
        init(context);
    }

    public QuizOpponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuizOpponentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating into this must come before binding, because the ButterKnife fields can only be
     * found once the layout's children exist.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_quiz_opponent, this);
        ButterKnife.bind(this);
    }

    public void bind(StyleManager styleManager, SequenceQuiz sequenceQuiz, JSONObject user) {
        // Style
        styleManager.configureTextView(opponentNameTextView, "sequence.quizGame.opponentView.name.text");
        styleManager.configureTextView(opponentTitleTextView, "sequence.quizGame.opponentView.title.text");

        // The ring's thickness is a pixel dimension resource and its color comes from the style
        // key; it becomes the background of the frame that wraps the avatar.
        Drawable ringDrawable = DrawableUtils.getRingDrawable(styleManager.colorForKey("sequence.quizGame.opponentView.avatarBorder"), getContext().getResources().getDimensionPixelSize(R.dimen.quiz_opponent_view_ring_size));
        avatarLayout.setBackground(ringDrawable);

        // This runs after configureTextView, so this color for the same key is the one the name
        // finally shows.
        opponentNameTextView.setTextColor(styleManager.colorForKey("sequence.quizGame.opponentView.name.text"));

        // optString returns an empty string for a missing key, so an opponent with no names shows
        // a lone space and getInitials receives empty names alongside the login.
        String firstName = ValuesUtils.stringFromObject(user.optString(FIRSTNAME_KEY));
        String lastName = ValuesUtils.stringFromObject(user.optString(LASTNAME_KEY));
        String login = ValuesUtils.stringFromObject(user.optString("login"));

        opponentNameTextView.setText(firstName + " " + lastName);
        opponentTitleTextView.setText(LocalizationManager.sharedInstance().localizedString("OpponentView.message", sequenceQuiz.getTrainingLanguage()));

        //update avatar
        AssetsManager assetsManager = AssetsManager.Companion.forTraining(sequenceQuiz.getTraining());
        // The path embeds the opponent's guid, for example guid abc gives user/abc/avatar, before
        // it is turned into a download URL.
        String avatarUrl = Learner.getAvatarRankingImageDownloadUrl("user/"+user.optString("guid")+"/avatar");
        avatarImageView.bind(avatarUrl, Learner.getInitials(firstName, lastName, login), assetsManager);
    }
}
