/*
 * Draws one duel row: the opponent's full name, the time left in its largest whole unit, and an
 * avatar with initials as a fallback. configureWithMap restyles the row and then fills it from a
 * duel map whose "opponent" entry holds the login, first name, last name and guid. Subclasses can
 * swap the layout through getLayoutResource and extend configureStyle, which also sets the avatar
 * border values read later.
 */
package com.cylelix.lom.sequences.quiz.duel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.AvatarLettersView;

import java.util.Map;

public class SequenceQuizDuelItemView extends LinearLayout {

    protected static final String POSITION_KEY = "position";
    protected static final String OPPONENT_KEY = "opponent";
    protected static final String REMAINING_KEY = "remaining";
    protected static final String FIRSTNAME_KEY = "firstname";
    protected static final String LASTNAME_KEY = "lastname";

    protected int position;
    /**
     * Set in configureStyle and read by configureWithMap for the avatar border, so they hold their
     * defaults until a row is configured.
     */
    protected int defaultBorderColor;
    protected int selectedColor;
    protected int borderSize;

    @BindView(R.id.root)
    protected LinearLayout rootLayout;
    @BindView(R.id.name)
    protected TextView nameTextView;
    @BindView(R.id.points)
    protected TextView timeTextView;
    @BindView(R.id.avatar)
    protected AvatarLettersView avatarImageView;

    public SequenceQuizDuelItemView(Context context) {
        super(context);
        init(context);
    }

    public SequenceQuizDuelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SequenceQuizDuelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * getLayoutResource is called during construction, so an override runs before the subclass's
     * own fields are initialised and must not depend on them.
     */
    protected void init(Context context) {
        inflate(context, getLayoutResource(), this);
        ButterKnife.bind(this);
    }

    protected int getLayoutResource() {
        return R.layout.view_quiz_invitation;
    }

    protected void configureStyle(StyleManager styleManager) {
        //variables spécifiques au style
        borderSize = getResources().getDimensionPixelSize(R.dimen.training_ranking_avatar_border);
        defaultBorderColor = Color.TRANSPARENT;
        selectedColor = styleManager.colorForKey("training.ranking.user");

        int backgroundColor = styleManager.colorForKey("background");
        rootLayout.setBackgroundColor(backgroundColor);
        styleManager.configureTextView(nameTextView, "training.ranking.list.text", "smallText");
        styleManager.configureTextView(timeTextView, "training.ranking.list.text", "smallText");
        nameTextView.setLineSpacing(0, 1);
        // Puts the time-left icon after the text, in the end position of the compound drawables.
        timeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                DrawableUtils.cachedDrawableForFile(AssetsManager.Companion.sharedInstance(), "ui/gameQuiz/picto_duel_time_left.png"),
                null);

    }

    public void configureWithMap(Map<String, Object> map, Training training, StyleManager styleManager) {
        configureStyle(styleManager);
        LocalizationManager localizationManager = LocalizationManager.sharedInstance();
        String trainingLanguage = training.getCurrentLanguageCode();
        Map opponentDataMap = ValuesUtils.mapFromObject(map.get(OPPONENT_KEY));
        String pseudo = ValuesUtils.stringFromObject(opponentDataMap.get("login"));


        // This login text is replaced by the first and last name a few lines below; the login is
        // still passed on for the avatar initials.
        nameTextView.setText(pseudo);
        String firstname = ValuesUtils.stringFromObject(opponentDataMap.get(FIRSTNAME_KEY));
        String lastname = ValuesUtils.stringFromObject(opponentDataMap.get(LASTNAME_KEY));
        nameTextView.setText(firstname + " " + lastname);
        // The remaining time is treated as seconds and cut down by integer division. For example,
        // 90000 gives 1500 minutes, 25 hours and 1 day, so the row shows 1 with the short day
        // suffix. A value of 3599 shows 59 minutes, and 0 or a negative value leaves the text
        // empty.
        int remaining = ValuesUtils.integerFromObject(map.get(REMAINING_KEY));
        int minutes = remaining / 60;
        int hours = minutes / 60;
        int days = hours / 24;
        String time;
        if (days >= 1) {
            time = days + localizationManager.localizedString("globals.day.short", trainingLanguage);
        } else if (hours >= 1) {
            time = hours + localizationManager.localizedString("globals.hour.short", trainingLanguage);
        } else if (minutes >= 1) {
            time = minutes + localizationManager.localizedString("globals.minute.short", trainingLanguage);
        } else if (remaining >= 1) {
            time = remaining + localizationManager.localizedString("globals.second.short", trainingLanguage);
        } else {
            time = "";
        }
        timeTextView.setText(time);
        // Avatar
        String userImageUrl = Learner.getAvatarRankingImageDownloadUrl("user/" + opponentDataMap.get("guid") + "/avatar");
        // The border always uses the transparent default colour here, so only its width,
        // borderSize, takes effect.
        avatarImageView.setBorder(defaultBorderColor, borderSize);
        avatarImageView.bind(userImageUrl, Learner.getInitials(firstname, lastname, pseudo), AssetsManager.Companion.forTraining(training));
    }

}
