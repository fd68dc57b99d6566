/*
 * Shows a training's leaderboard as a three-place podium above a scrolling list. newInstance
 * stores only the training uid; onCreate resolves the Training from it and creates the adapter,
 * and onViewCreated sets up the list, shows a progress bar and subscribes to the ranking refresh.
 * Each JSON result becomes a map: its "podium" entries go to the three podium views by rank and
 * its "ranking" entries go to the adapter. updateVisibility then picks the full view, the podium
 * with a placeholder message, or an empty state. The error path goes through the same visibility
 * choice with no data.
 */
package com.cylelix.lom.trainingDetail.ranking;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.EmptiableRecyclerView;
import com.cylelix.lom.views.NoDataView;
import com.cylelix.lom.views.itemDecorators.DividerItemDecorator;
import com.cylelix.lom.wsTom.services.api.Ranking;
import com.cylelix.lom.wsTom.tools.ModelHelper;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TrainingDetailRankingFragment extends AbstractFragment {

    /**
     * Argument key for the training uid; the Training object itself is looked up again from it in
     * onCreate.
     */
    protected static final String ARG_TRAINING_ID = "arg_training_id";

    /**
     * Top-level keys of the ranking response map; "rank" is read from each podium entry.
     */
    protected static final String RANKING_PODIUM_KEY = "podium";
    protected static final String RANKING_LIST_KEY = "ranking";
    protected static final String RANKING_RANK_KEY = "rank";

    @BindView(R.id.training_detail_ranking_progress) ProgressBar progressBar;
    @BindView(R.id.training_detail_ranking_empty) NoDataView emptyStateView;
    @BindView(R.id.training_detail_ranking_list_layout) FrameLayout rankingListLayout;
    @BindView(R.id.training_detail_ranking_podium_layout) LinearLayout podiumLayout;
    @BindView(R.id.training_detail_ranking_list) EmptiableRecyclerView rankingList;
    @BindView(R.id.training_detail_ranking_podium_1) RankingPodiumView podium1;
    @BindView(R.id.training_detail_ranking_podium_2) RankingPodiumView podium2;
    @BindView(R.id.training_detail_ranking_podium_3) RankingPodiumView podium3;

    /**
     * Created in onCreate, before the view exists, so configureList can attach it.
     */
    protected RankingAdapter adapter;

    protected Training training;

    /**
     * Only the uid goes into the arguments Bundle, which the fragment gets back when it is
     * recreated.
     */
    public static TrainingDetailRankingFragment newInstance(Training training) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TRAINING_ID, training.getUid());

        TrainingDetailRankingFragment fragment = new TrainingDetailRankingFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null) {
            // Lookup by entity type name and uid; training stays null when no arguments were set.
            training = (Training) EntitiesFactory.entityForUID("Training", bundle.getString(ARG_TRAINING_ID));
        }

        adapter = new RankingAdapter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        configureList();

        // Until the request finishes, only the progress bar shows.
        progressBar.setVisibility(View.VISIBLE);
        podiumLayout.setVisibility(View.GONE);
        rankingListLayout.setVisibility(View.GONE);

        // Each emission is reduced to its JSON object, converted to a map and applied to the
        // views.
        manageObservable(Ranking.refresh(training).flatMap(ModelHelper.responseJsonObjectExtractor).subscribeWith(new SimpleDisposableObserver<JSONObject>() {
            @Override
            public void onNext(JSONObject result) {
                Map<String, Object> data = JSONUtils.jsonObjectToMap(result);
                updateWithData(data);
            }

            @Override
            public void onError(Throwable error) {
                // On failure, the list layout is shown and updateVisibility gets null for both
                // podium and list.
                progressBar.setVisibility(View.GONE);
                rankingListLayout.setVisibility(View.VISIBLE);
                updateVisibility(null, null);
            }
        }));
    }

    @Override
    @LayoutRes
    protected int getLayoutResource() {
        return R.layout.fragment_training_detail_ranking;
    }

    @Override
    protected void configureStyle() {
        StyleManager styleManager = StyleManager.sharedInstance();
        // A left-to-right two-color gradient fills the podium; the list background uses the same
        // key as the regular row background.
        Drawable drawable = DrawableUtils.getGradientDrawable(styleManager.colorForKey("leaderboard.header.background1"), styleManager.colorForKey("leaderboard.header.background2"), GradientDrawable.Orientation.LEFT_RIGHT);
        int color = styleManager.colorForKey("leaderboard.list.background");
        podiumLayout.setBackground(drawable);
        rankingListLayout.setBackgroundColor(color);

        // Starts with empty texts; the title and icon are set later in updateVisibility depending
        // on the data.
        emptyStateView.configure(R.drawable.ic_list, "", "", "", null, StyleManager.sharedInstance().colorForKey("placeholders.picto"));
        StyleManager.sharedInstance().configureTextView(emptyStateView.getNoDataTitleTextView(), "emptyState.text");
    }

    private void configureList() {
        rankingList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        int dividerSize = getResources().getDimensionPixelSize(R.dimen.header_list_divider_height);
        int dividerHorizontalPadding = getResources().getDimensionPixelSize(R.dimen.header_list_divider_horizontal_padding);
        // Square divider shape of dividerSize, inset by the horizontal padding on both sides.
        GradientDrawable mBorderTop = new GradientDrawable();
        mBorderTop.setColor(StyleManager.sharedInstance().colorForKey("leaderboard.list.separator"));
        mBorderTop.setSize(dividerSize, dividerSize);
        Drawable drawable = new InsetDrawable(mBorderTop, dividerHorizontalPadding, 0, dividerHorizontalPadding, 0);

        rankingList.addItemDecoration(new DividerItemDecorator(getContext(), drawable, 0, false, false));
        // The adapter receives its data later through updateList.
        rankingList.setAdapter(adapter);
    }

    /**
     * With null data, only the progress bar is hidden; the podium stays GONE and the visibility
     * choice is skipped.
     */
    private void updateWithData(Map<String, Object> data) {
        progressBar.setVisibility(View.GONE);
        rankingListLayout.setVisibility(View.VISIBLE);

        if(data != null) {
            // Unchecked casts: every entry must be a map shaped as
            // RankingItemView.configureWithMap expects.
            List<Map<String, Object>> podiums = (List<Map<String, Object>>)data.get(RANKING_PODIUM_KEY);
            List<Map<String, Object>> list = (List<Map<String, Object>>)data.get(RANKING_LIST_KEY);

            updatePodium(podiums);
            updateList(list);
            updateVisibility(podiums, list);
        }
    }

    private void updatePodium(List<Map<String, Object>> podiums) {
        if (podiums == null) {
            return;
        }

        for(Map<String, Object> data : podiums) {
            // Entries are routed by their "rank" value; other ranks are ignored, a repeated rank
            // overwrites the earlier one, and a slot with no entry keeps its contents invisible.
            switch (ValuesUtils.integerFromObject(data.get(RANKING_RANK_KEY))) {
                case 1:
                    podium1.configureWithMap(data);
                    break;
                case 2:
                    podium2.configureWithMap(data);
                    break;
                case 3:
                    podium3.configureWithMap(data);
                    break;
            }
        }
    }

    private void updateList(List<Map<String, Object>> list) {
        adapter.configure(list);
    }

    private void updateVisibility(List<Map<String, Object>> podiums, List<Map<String, Object>> list) {
        // More than one list entry shows everything and hides the placeholder.
        if (!CollectionUtils.isEmpty(list) && list.size() > 1) {
            podiumLayout.setVisibility(View.VISIBLE);
            rankingList.setVisibility(View.VISIBLE);
            emptyStateView.setVisibility(View.GONE);
        }
        else if (CollectionUtils.isEmpty(podiums) && CollectionUtils.isEmpty(list)) {
            podiumLayout.setVisibility(View.GONE);
            rankingList.setVisibility(View.GONE);
            emptyStateView.setTitle(LocalizationManager.sharedInstance().localizedString("RankingViewController.noRanked.placeholder"));
            emptyStateView.getNoDataImageView().setImageResource(R.drawable.ic_training_ranking);
            DrawableUtils.tintImageDrawable(emptyStateView.getNoDataImageView(), StyleManager.sharedInstance().colorForKey("emptyState.picto"));
        }
        else {
            podiumLayout.setVisibility(View.VISIBLE);
            rankingList.setVisibility(View.VISIBLE);
            emptyStateView.setTitle(LocalizationManager.sharedInstance().localizedString("RankingViewController.onlyPodium.placeholder"));
            emptyStateView.getNoDataImageView().setImageResource(R.drawable.ic_list);
            DrawableUtils.tintImageDrawable(emptyStateView.getNoDataImageView(), StyleManager.sharedInstance().colorForKey("emptyState.picto"));
        }
    }
}
