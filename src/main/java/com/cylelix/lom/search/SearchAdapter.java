/*
 * Feeds search results from local trainings, local toolboxes and remote articles into a
 * RecyclerView as one flat list of mixed objects. setData rebuilds that list section by section,
 * and the runtime class of each entry then decides its view type: String headers, Integer spacers,
 * Boolean loading markers, Realm training and sequence rows, article rows and SearchType see-more
 * rows. onCreateViewHolder picks a view class for each type. onBindViewHolder fills that view and
 * wires clicks that navigate, track an analytics event, load an article over the network or post a
 * see-more event on the EventBus for the hosting fragment.
 */
package com.cylelix.lom.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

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
import com.cylelix.lom.search.views.SearchSectionView;
import com.cylelix.lom.search.views.SearchSeeMoreView;
import com.cylelix.lom.search.views.SearchSpacingView;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.wall.details.WallArticleDetailFragment;
import com.cylelix.lom.wsTom.services.api.Wall;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.TrainingViewHolder>
{
    /**
     * View type codes are returned by getItemViewType; onCreateViewHolder treats any code it does
     * not list, in practice TYPE_SEE_MORE, as a see-more row.
     */
    public static final int TYPE_SECTION = 0;
    private static final int TYPE_TRAINING = 1;
    private static final int TYPE_ARTICLE = 2;
    private static final int TYPE_TOOLBOX = 3;
    private static final int TYPE_SEE_MORE = 4;
    private static final int TYPE_LOADING = 5;
    private static final int TYPE_SPACER = 6;

    /**
     * Each section shows at most this many rows, and a larger result set gets a see-more entry
     * after the first five.
     */
    private static final int MAX_ITEMS_PER_SECTION = 5;

    /**
     * query is passed on to each item view's configure call; data stays null until the first
     * setData, and getItemCount reports that as zero rows.
     */
    private String query;
    private List<Object> data;

    // Region Constructors
    // --------------------------------------------------------------------------------

    SearchAdapter()
    {
    }

    // Region Configuration
    // --------------------------------------------------------------------------------

    public void setData(RealmResults realmTrainings, RealmResults realmToolboxes, SearchData articles, boolean loading, String query)
    {
        this.query = query;
        // A fresh list replaces the old one on each call, and sections are appended in a fixed
        // order: trainings, toolboxes, then articles.
        this.data = new ArrayList<>();

        // trainings
        if (!CollectionUtils.isEmpty(realmTrainings))
        {
            data.add(LocalizationManager.sharedInstance().localizedString(SearchType.TRAININGS.getLocalizableKey()));

            // Example: 7 trainings add the header, the first 5 trainings, SearchType.TRAININGS for
            // the see-more row and the spacer, 8 entries in all; 3 trainings add the header, 3
            // rows and the spacer.
            if (realmTrainings.size() > MAX_ITEMS_PER_SECTION)
            {
                data.addAll(realmTrainings.subList(0, MAX_ITEMS_PER_SECTION));
                data.add(SearchType.TRAININGS);
            }
            else
            {
                data.addAll(realmTrainings);
            }
            // The Integer 1 is only a marker; getItemViewType turns any Integer into a spacer row
            // that closes the section.
            data.add(1);
        }

        // toolboxes
        if (!CollectionUtils.isEmpty(realmToolboxes))
        {
            data.add(LocalizationManager.sharedInstance().localizedString(SearchType.TOOLBOXES.getLocalizableKey()));

            if (realmToolboxes.size() > MAX_ITEMS_PER_SECTION)
            {
                data.addAll(realmToolboxes.subList(0, MAX_ITEMS_PER_SECTION));
                data.add(SearchType.TOOLBOXES);
            }
            else
            {
                data.addAll(realmToolboxes);
            }
            data.add(1);
        }

        // articles
        if (loading)
        {
            // While the article request runs, the section is a header followed by the Boolean true
            // marker, which becomes a loading row, and then a spacer.
            data.add(LocalizationManager.sharedInstance().localizedString(SearchType.ARTICLES.getLocalizableKey()));
            data.add(true);
            data.add(1);
        }
        else if (articles != null && articles.getArticles() != null && !CollectionUtils.isEmpty(articles.getArticles().getList()))
        {
            // When not loading, the section appears only if the response holds a non-empty article
            // list; the five-row cut-off tests the response's count value, and the rows are taken
            // from its list.
            data.add(LocalizationManager.sharedInstance().localizedString("SearchViewController.section.articles"));

            if (articles.getArticles().getCount() > MAX_ITEMS_PER_SECTION)
            {
                data.addAll(articles.getArticles().getList().subList(0, MAX_ITEMS_PER_SECTION));
                data.add(SearchType.ARTICLES);
            }
            else
            {
                data.addAll(articles.getArticles().getList());
            }
            data.add(1);
        }

        // The whole list is rebuilt with no diff, so every row is redrawn.
        notifyDataSetChanged();
    }

    // Region Adapter Implementation
    // --------------------------------------------------------------------------------

    @NonNull
    @Override
    public TrainingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView;
        // Training, article and toolbox rows share SearchItemView and differ only in how
        // onBindViewHolder configures them.
        switch (viewType)
        {
            case TYPE_SECTION:
                itemView = new SearchSectionView(parent.getContext());
                break;
            case TYPE_TRAINING:
            case TYPE_ARTICLE:
            case TYPE_TOOLBOX:
                itemView = new SearchItemView(parent.getContext());
                break;
            case TYPE_LOADING:
                itemView = new SearchLoadingView(parent.getContext());
                break;
            case TYPE_SPACER:
                itemView = new SearchSpacingView(parent.getContext());
                break;
            default:
                itemView = new SearchSeeMoreView(parent.getContext());
        }
        TrainingViewHolder holder = new TrainingViewHolder(itemView);
        // Rows built in code rather than inflated have no layout params, so each row gets full
        // width and its own content height.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(lp);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TrainingViewHolder holder, int position)
    {
        final Object object = data.get(position);
        boolean lastItemInSection = data.size() == position + 1;
        // Spacer and loading rows have no case here because their views need no binding.
        switch (getItemViewType(position))
        {
            case TYPE_SECTION:
                ((SearchSectionView) holder.itemView).setText((String) object);
                break;
            case TYPE_TRAINING:
                // The Realm object is wrapped into a model entity, and the final local is captured
                // by the click listener.
                final Training training = (Training) EntitiesFactory.entityForRealmObject((RealmTraining) object);
                ((SearchItemView) holder.itemView).configureWithTraining(training, query, lastItemInSection);
                holder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // A click records a navigation event keyed by the training uid, then opens
                        // the training screen.
                        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs("training", training.getUid());
                        EventsTrackingManager.sharedInstance().trackEvent("TrainingFromHome", "Navigation", attributes, false);
                        NavigationUtils.showTraining(view.getContext(), training);
                    }
                });
                break;
            case TYPE_ARTICLE:
                final SearchData.ArticleData article = (SearchData.ArticleData) object;
                ((SearchItemView) holder.itemView).configureWithArticleData(article, query, lastItemInSection);
                holder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The row is assumed to sit in an AbstractActivityWithOptions, to which
                        // the request subscription is handed through manageObservable; any other
                        // host context makes this cast throw ClassCastException.
                        AbstractActivityWithOptions activity = (AbstractActivityWithOptions) v.getContext();

                        // The article is refreshed from the server first; a blocking loader is
                        // shown from subscription until doFinally hides it, on success and on
                        // error alike.
                        activity.manageObservable(Wall.refreshCommunication(article.getId())
                                .doOnSubscribe(new Consumer<Disposable>()
                                {
                                    @Override
                                    public void accept(Disposable disposable) throws Exception
                                    {
                                        DialogUtils.sharedInstance().showBlockingProcessing(v.getContext(), LocalizationManager.sharedInstance().localizedString("globals.loading"));
                                    }
                                })
                                .doOnNext(new Consumer<JSONObject>()
                                {
                                    @Override
                                    public void accept(JSONObject response) throws Exception
                                    {
                                        // After the refresh, the communication is read back from
                                        // local storage by id; if none is found, nothing opens.
                                        Communication communication = (Communication) EntitiesFactory.entityForUID("Communication", article.getId());
                                        if(communication != null)
                                        {
                                            NavigationUtils.showFragment(WallArticleDetailFragment.Companion.newInstance(communication));
                                        }
                                    }
                                })
                                .doOnError(new Consumer<Throwable>()
                                {
                                    @Override
                                    public void accept(Throwable e) throws Exception
                                    {
                                        // Any failure in the refresh shows the standard network
                                        // error alert; the loader is still hidden by doFinally.
                                        AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message"));
                                    }
                                })
                                .doFinally(new Action()
                                {
                                    @Override
                                    public void run() throws Exception
                                    {
                                        DialogUtils.sharedInstance().hideBlockingProcessing(v.getContext());
                                    }
                                })
                                .subscribeWith(new SimpleDisposableObserver<JSONObject>()));
                    }
                });
                break;
            case TYPE_TOOLBOX:
                // Toolbox rows wrap a RealmSequence. The click tracks the same event name and
                // attribute key as trainings, using the toolbox uid, then opens the sequence.
                final SequenceToolbox toolbox = (SequenceToolbox) EntitiesFactory.entityForRealmObject((RealmSequence) object);
                ((SearchItemView) holder.itemView).configureWithToolbox(toolbox, query, lastItemInSection);
                holder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Map<String, String> attributes = CollectionUtils.orderedMapFromPairs("training", toolbox.getUid());
                        EventsTrackingManager.sharedInstance().trackEvent("TrainingFromHome", "Navigation", attributes, false);
                        NavigationUtils.showSequence(view.getContext(), toolbox);
                    }
                });
                break;
            case TYPE_SEE_MORE:
                // The row's object is the section's SearchType, so the posted event tells the
                // fragment which full result list to open.
                final SearchType type = (SearchType) object;
                holder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        EventBus.getDefault().post(new SearchFragment.SearchMoreClickEvent(type));
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The entry's runtime class alone decides the type, so setData may add only the classes
        // tested here; anything else, which setData adds only as SearchType values, falls through
        // to see-more.
        Object object = data.get(position);
        if (object instanceof String)
        {
            return TYPE_SECTION;
        }
        else if (object instanceof Integer)
        {
            return TYPE_SPACER;
        }
        else if (object instanceof Boolean)
        {
            return TYPE_LOADING;
        }
        else if (object instanceof RealmTraining)
        {
            return TYPE_TRAINING;
        }
        else if (object instanceof RealmSequence)
        {
            return TYPE_TOOLBOX;
        }
        else if (object instanceof SearchData.ArticleData)
        {
            return TYPE_ARTICLE;
        }
        return TYPE_SEE_MORE;
    }

    // Region ViewHolder
    // --------------------------------------------------------------------------------

    static class TrainingViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * One plain holder serves every row type, and the row view itself carries the state.
         */
        TrainingViewHolder(View itemView)
        {
            super(itemView);
        }
    }
}
