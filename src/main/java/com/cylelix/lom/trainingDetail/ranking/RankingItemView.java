/*
 * Renders one leaderboard row from an entry map of a ranking response, showing a rank number, a
 * display name, a points value and an avatar with initials. Each constructor inflates the layout
 * that getLayoutResource returns and binds the views, so a subclass can swap the layout by
 * overriding that method or init. configureWithMap reads name, login and avatar from a nested
 * "userdata" map and rank, points and learner id from the outer map. It then decides whether the
 * row belongs to the signed-in learner, fills the views and applies one of two StyleManager style
 * sets. It stores isUser and position so subclasses can read them after the call.
 */
package com.cylelix.lom.trainingDetail.ranking;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.AvatarLettersView;

import java.util.ArrayList;
import java.util.Map;

public class RankingItemView extends LinearLayout {

    /**
     * Key of the nested map holding first name, last name, login and avatar; the other keys are
     * read from the outer entry map.
     */
    private static final String RANKING_USERDATA_KEY = "userdata";

    private static final String RANKING_RANK_KEY = "rank";
    private static final String RANKING_FIRSTNAME_KEY = "firstname";
    private static final String RANKING_LASTNAME_KEY = "lastname";
    private static final String RANKING_LOGIN_KEY = "login";
    private static final String RANKING_POINTS_KEY = "points";
    private static final String RANKING_AVATAR_KEY = "avatar";
    private static final String RANKING_LEARNER_ID_KEY = "learnerId";

    /**
     * Bound in init, so every layout returned by getLayoutResource, including a subclass layout,
     * must contain these four ids.
     */
    @BindView(R.id.position) TextView positionTextView;
    @BindView(R.id.avatar) AvatarLettersView avatarImageView;
    @BindView(R.id.name) TextView nameTextView;
    @BindView(R.id.points) TextView pointsTextView;

    /**
     * Recomputed on every configureWithMap call; true only when the entry's learner id equals the
     * current learner's uid.
     */
    protected boolean isUser;
    /**
     * Rank of the last configured entry; RankingPodiumView reads it after super.configureWithMap
     * to size the avatar.
     */
    protected int position;

    public RankingItemView(Context context) {
        super(context);
        init(context);
    }

    public RankingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from the constructor, so an override runs before subclass field initializers; inflation
     * must come before bind or the ids would not resolve.
     */
    protected void init(Context context) {
        inflate(context, getLayoutResource(), this);
        ButterKnife.bind(this);

        // No extra pixels at multiplier 1; the podium variant adds one pixel instead.
        nameTextView.setLineSpacing(0, 1);
    }

    public void configureWithMap(Map<String, Object> data) {
        // Unchecked cast: the "userdata" value must be a map for the reads below.
        Map<String, Object> userData = (Map<String, Object>) data.get(RANKING_USERDATA_KEY);

        String firstName = ValuesUtils.stringFromObject(userData.get(RANKING_FIRSTNAME_KEY));
        String lastName = ValuesUtils.stringFromObject(userData.get(RANKING_LASTNAME_KEY));
        String login = ValuesUtils.stringFromObject(userData.get(RANKING_LOGIN_KEY));
        int score = ValuesUtils.integerFromObject(data.get(RANKING_POINTS_KEY));
        String avatar = ValuesUtils.stringFromObject(userData.get(RANKING_AVATAR_KEY));

        // Without a current learner or a learner uid, no row is highlighted.
        if (Learner.currentLearner() != null && Learner.currentLearner().getUid() != null) {
            // The learner id may come as a list (first entry used) or as a plain string
            Object learnerId = data.get(RANKING_LEARNER_ID_KEY);
            String learnerUid;
            if (learnerId instanceof ArrayList) {
                learnerUid = ValuesUtils.stringFromObject(((ArrayList) learnerId).get(0));
            } else if (learnerId instanceof String) {
                learnerUid = ValuesUtils.stringFromObject(learnerId);
            } else {
                // Any other type, including an absent key, falls back to an empty id.
                learnerUid = "";
            }
            // Exact string comparison; the uid was checked for null above, so calling equals on it
            // is possible here.
            isUser = Learner.currentLearner().getUid().equals(learnerUid);
        } else {
            isUser = false;
        }
        position = ValuesUtils.integerFromObject(data.get(RANKING_RANK_KEY));

        positionTextView.setText(String.valueOf(position));
        // Zero points shows an empty label instead of "0"; for example 0 gives "" and 12 gives
        // "12".
        pointsTextView.setText(score != 0 ? String.valueOf(score) : "");
        // The login is shown only when both name parts are empty.
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            nameTextView.setText(login);
        }
        else {
            nameTextView.setText(firstName + " " + lastName);
        }

        // Avatar URL comes from the avatar field; initials are derived from the names with the
        // login as input as well.
        avatarImageView.bind(Learner.getAvatarRankingImageDownloadUrl(avatar), Learner.getInitials(firstName, lastName, login), AssetsManager.Companion.sharedInstance());

        StyleManager styleManager = StyleManager.sharedInstance();
        // Styling runs after the content is filled: the current learner's row gets the user
        // colors, every other row the list colors.
        if(isUser) {
            configureForUser(styleManager);
        } else {
            configureForRegularLearner(styleManager);
        }
    }

    /**
     * Uses the "leaderboard.user" keys for the background and the three labels; the regular
     * variant below mirrors it with "leaderboard.list" keys.
     */
    private void configureForUser(StyleManager styleManager) {
        setBackgroundColor(styleManager.colorForKey("leaderboard.user.background"));
        styleManager.configureTextView(positionTextView, "leaderboard.user.rank.text");
        styleManager.configureTextView(nameTextView, "leaderboard.user.name.text");
        styleManager.configureTextView(pointsTextView, "leaderboard.user.score.text");
    }

    private void configureForRegularLearner(StyleManager styleManager) {
        setBackgroundColor(styleManager.colorForKey("leaderboard.list.background"));
        styleManager.configureTextView(positionTextView, "leaderboard.list.rank.text");
        styleManager.configureTextView(nameTextView, "leaderboard.list.name.text");
        styleManager.configureTextView(pointsTextView, "leaderboard.list.score.text");
    }

    /**
     * Read during init; RankingPodiumView overrides it to inflate the podium layout.
     */
    @LayoutRes
    protected int getLayoutResource() {
        return R.layout.view_ranking_item;
    }
}
