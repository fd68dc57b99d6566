/*
 * Podium variant of the ranking row, used for the top three ranks. It keeps the parent's data
 * binding but inflates its own layout and hides labels and avatar until data arrives. After the
 * parent fills the content, it reveals the views, restyles them with the header style keys, draws
 * a bordered ring around the avatar and sizes the avatar by rank. The fragment calls
 * configureWithMap once for each podium entry.
 */
package com.cylelix.lom.trainingDetail.ranking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.modules.widget.circularImageView.CircularImageView;

import java.util.Map;

public class RankingPodiumView extends RankingItemView {

    /**
     * Extra bindings, so the podium layout must hold these ids as well as the parent's.
     */
    @BindView(R.id.avatar_border) CircularImageView avatarBorder;
    @BindView(R.id.avatar_layout) FrameLayout avatarLayout;

    /**
     * Pixel edge of the square avatar container, recomputed on every configure.
     */
    protected int avatarSize;

    public RankingPodiumView(Context context) {
        super(context);
    }

    public RankingPodiumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankingPodiumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        inflate(context, getLayoutResource(), this);
        ButterKnife.bind(this);

        nameTextView.setLineSpacing(1, 1);
        // INVISIBLE rather than GONE keeps the space reserved, so the podium does not shift when
        // data fills in.
        positionTextView.setVisibility(INVISIBLE);
        pointsTextView.setVisibility(INVISIBLE);
        nameTextView.setVisibility(INVISIBLE);
        avatarImageView.setVisibility(INVISIBLE);
    }

    @Override
    public void configureWithMap(Map<String, Object> data) {
        // The parent sets text, background and user or list style; configureStyle below overrides
        // these, so it has to run afterwards.
        super.configureWithMap(data);

        positionTextView.setVisibility(VISIBLE);
        pointsTextView.setVisibility(VISIBLE);
        nameTextView.setVisibility(VISIBLE);
        avatarImageView.setVisibility(VISIBLE);
        configureStyle();
    }

    private void configureStyle() {
        StyleManager styleManager = StyleManager.sharedInstance();
        styleManager.configureTextView(positionTextView, "leaderboard.header.rank.text");
        styleManager.configureTextView(nameTextView, "leaderboard.header.name.text");
        styleManager.configureTextView(pointsTextView, "leaderboard.header.score.text");

        int borderSize = getResources().getDimensionPixelSize(R.dimen.training_ranking_podium_item_border_size);
        int gapSize = getResources().getDimensionPixelSize(R.dimen.training_ranking_podium_item_gap_size);

        avatarBorder.setBorderColor(styleManager.colorForKey("leaderboard.header.border"));
        avatarBorder.setBorderSize(borderSize);
        // Gap color 0 is fully transparent ARGB, so the gap between border and avatar shows what
        // lies behind.
        avatarBorder.setGapColor(0);
        avatarBorder.setGapSize(gapSize);
        avatarBorder.setNeedInsetDrawable(false);

        avatarSize = getResources().getDimensionPixelSize(R.dimen.training_ranking_avatar_size);
        // Ranks other than first get a smaller avatar: the compound assignment truncates to int,
        // so 100 px becomes 85 and 101 px becomes 85 too.
        if (position != 1) {
            avatarSize *= 0.85;
        }

        ViewGroup.LayoutParams layoutParams = avatarLayout.getLayoutParams();
        // Width and height are set to the same value, keeping the container square.
        layoutParams.width = layoutParams.height = avatarSize;
        avatarLayout.setLayoutParams(layoutParams);

        // Clears the background color the parent set, so the fragment's podium gradient shows
        // through.
        setBackground(null);
    }

    @LayoutRes
    @Override
    protected int getLayoutResource() {
        return R.layout.view_ranking_podium;
    }
}
