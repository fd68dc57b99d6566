/*
 * Feeds a paged search results list. setResultData builds a row list whose first entry is a header
 * marker followed by the result objects, getViewType maps each entry's class to a row type, and
 * onBindViewHolder fills the row and sets its click action. Training and toolbox rows are built
 * from Realm objects and open their screens directly. Article rows first refresh the article over
 * the network behind a blocking dialog. A loading row built by getLoadingViewHolder can sit past
 * the end of the data, and binding skips it.
 */
package com.cylelix.lom.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iamtheib.infiniterecyclerview.InfiniteAdapter;
import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.lom.AbstractActivityWithOptions;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Communication;
import com.cylelix.lom.data.model.impl.SequenceToolbox;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.types.SearchType;
import com.cylelix.lom.search.data.SearchData;
import com.cylelix.lom.search.views.SearchItemView;
import com.cylelix.lom.search.views.SearchLoadingView;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.HeaderView;
import com.cylelix.lom.wall.details.WallArticleDetailFragment;
import com.cylelix.lom.wsTom.services.api.Wall;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchResultsAdapter extends InfiniteAdapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER   = 1;
    private static final int TYPE_TRAINING = 2;
    private static final int TYPE_ARTICLE  = 3;
    private static final int TYPE_TOOLBOX  = 4;

    /**
     * Row entries: after setResultData, index 0 is the Boolean header marker, followed by
     * RealmTraining, RealmSequence or SearchData.ArticleData items. It is null until the first
     * setResultData call.
     */
    private List<Object> data;
    private String       query;
    /**
     * Match count shown in the header as given; it is not derived from the number of rows.
     */
    private int          resultCount;
    /**
     * Localized title of the result category, shown in the header row.
     */
    private String       type;


    /*package*/ SearchResultsAdapter() {
    }

    /**
     * Replaces the rows with a fresh list, so later changes to the caller's list are not seen
     * until this is called again. For 3 results the adapter holds 4 entries: the true marker and
     * the 3 items.
     */
    public void setResultData(SearchType searchType, int resultCount, List<Object> data, String query) {
        this.query = query;
        this.data = new ArrayList<>();
        this.type = LocalizationManager.sharedInstance().localizedString(searchType.getLocalizableKey());
        this.resultCount = resultCount;
        // The Boolean is only a marker; getViewType turns any Boolean into the header row.
        this.data.add(true);
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /* package */
    static class TrainingViewHolder extends RecyclerView.ViewHolder {

        TrainingViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * All row types share one plain holder and only the row view class tells them apart; an
     * unknown type falls back to the header view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            default:
            case TYPE_HEADER:
                view = new HeaderView(parent.getContext());
                break;
            case TYPE_TRAINING:
            case TYPE_TOOLBOX:
            case TYPE_ARTICLE:
                view = new SearchItemView(parent.getContext());
                break;
        }
        TrainingViewHolder viewHolder = new TrainingViewHolder(view);
        // Rows fill the list's width and take their content's height.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewHolder.itemView.setLayoutParams(params);

        return viewHolder;
    }

    /**
     * Holder for the loading row built in getLoadingViewHolder; onBindViewHolder returns before
     * touching it.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder getLoadingViewHolder(ViewGroup parent) {
        return new LoadingViewHolder(new SearchLoadingView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(position >= data.size()){
            // There is no view to bind, this is a loading view
            // We don't need to bind the view
            return;
        }

        final Object object = data.get(position);
        int type = getItemViewType(position);
        // True only for the last entry: with 4 entries, position 3 gets true and positions 0 to 2
        // get false.
        boolean hasBottomDivider = data.size() == position + 1;
        switch (type) {
            case TYPE_HEADER:
                String count;
                // Exactly one match uses the singular caption. Any other count, zero included,
                // fills NUMBER, so 12 gives the plural caption with 12 in it.
                if(resultCount == 1){
                    count = LocalizationManager.sharedInstance().localizedString("SearchViewController.results.one.caption");
                } else {
                    Map<String, String> placeholders = new HashMap<>();
                    placeholders.put("NUMBER", String.valueOf(resultCount));
                    count = LocalizationManager.sharedInstance().localizedStringWithPlaceholders("SearchViewController.results.many.caption", placeholders);
                }
                 ((HeaderView) holder.itemView).bind(this.type, count);
                 break;
            case TYPE_TRAINING: {
                // The Realm row becomes a Training entity on each bind, and the click listener
                // captures that entity.
                final Training training = EntitiesFactory.entityForRealmObject(((RealmTraining) object));
                ((SearchItemView) holder.itemView).configureWithTraining(training, query, hasBottomDivider);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Training and toolbox clicks send the same event name, category and key,
                        // differing only in the uid value.
                        Map<String, String> dictionary = CollectionUtils.orderedMapFromPairs("training", training.getUid());
                        EventsTrackingManager.sharedInstance().trackEvent("TrainingFromHome", "Navigation", dictionary, false);
                        NavigationUtils.showTraining(v.getContext(), training);
                    }
                });
            }
            break;
            case TYPE_ARTICLE: {
                final SearchData.ArticleData article = (SearchData.ArticleData) object;
                ((SearchItemView) holder.itemView).configureWithArticleData(article, query, hasBottomDivider);
                // The click needs a host context that is an AbstractActivityWithOptions, because
                // the request is handed to its manageObservable; any other context throws
                // ClassCastException.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        ((AbstractActivityWithOptions) v.getContext()).manageObservable(Wall.refreshCommunication(article.getId())
                                .doOnSubscribe(new Consumer<Disposable>() {
                                    // The blocking dialog goes up on subscribe and comes down in
                                    // doFinally, which runs after success, error or disposal
                                    // alike.
                                    @Override
                                    public void accept(Disposable disposable) throws Exception {
                                        DialogUtils.sharedInstance().showBlockingProcessing(v.getContext(), LocalizationManager.sharedInstance().localizedString("globals.loading"));
                                    }
                                })
                                .doOnNext(new Consumer<JSONObject>() {
                                    @Override
                                    public void accept(JSONObject jsonObject) throws Exception {
                                        // After the refresh emits, the article is looked up
                                        // through EntitiesFactory by its id; if no Communication
                                        // comes back, the click ends with no screen and no
                                        // message.
                                        Communication communication = (Communication) EntitiesFactory.entityForUID("Communication", article.getId());
                                        if (communication != null) {
                                            NavigationUtils.showFragment(WallArticleDetailFragment.Companion.newInstance(communication));
                                        }
                                    }
                                })
                                .doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message"));
                                    }
                                })
                                .doFinally(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        DialogUtils.sharedInstance().hideBlockingProcessing(v.getContext());
                                    }
                                })
                                .subscribeWith(new SimpleDisposableObserver<JSONObject>()));
                    }
                });
            }
            break;
            case TYPE_TOOLBOX: {
                // Same pattern as trainings, with the RealmSequence turned into a SequenceToolbox
                // and opened as a sequence.
                final SequenceToolbox toolbox = EntitiesFactory.entityForRealmObject(((RealmSequence) object));
                ((SearchItemView) holder.itemView).configureWithToolbox(toolbox, query, hasBottomDivider);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> dictionary = CollectionUtils.orderedMapFromPairs("training", toolbox.getUid());
                        EventsTrackingManager.sharedInstance().trackEvent("TrainingFromHome", "Navigation", dictionary, false);
                        NavigationUtils.showSequence(v.getContext(), toolbox);
                    }
                });
            }
            break;
        }
        // Only data rows reach the base class binding, because the loading row returned early
        // above.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getCount() {
        // Zero before the first setResultData call; otherwise the header plus the results.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getViewType(int i) {
        // The classes are distinct, so the checks cannot overlap; anything unrecognised, a null
        // entry included, is shown as a header.
        Object object = data.get(i);
        if(object instanceof Boolean){
            return TYPE_HEADER;
        }
        if (object instanceof RealmTraining) {
            return TYPE_TRAINING;
        }
        if (object instanceof RealmSequence) {
            return TYPE_TOOLBOX;
        }
        if (object instanceof SearchData.ArticleData) {
            return TYPE_ARTICLE;
        }
        return TYPE_HEADER;
    }

    @Override
    public int getVisibleThreshold() {
        // Value handed to InfiniteAdapter as its visible threshold for load-more requests.
        return 2;
    }
}
