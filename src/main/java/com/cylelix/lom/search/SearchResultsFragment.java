/*
 * Shows one category of search results, chosen by configure(), in a list backed by
 * SearchResultsAdapter. Trainings and toolboxes arrive complete as Realm results and do not page.
 * Articles start from a first SearchData page and fetch later pages through Search.search when the
 * adapter calls onLoadMore. currentPage, totalPages, currentSize and the data list are shared by
 * the first fill, each page request and its delayed adapter update, and currentPage < totalPages
 * decides whether loading continues. configure() has to run before the view is created.
 */
package com.cylelix.lom.search;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.iamtheib.infiniterecyclerview.InfiniteAdapter;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.types.SearchType;
import com.cylelix.lom.search.data.SearchData;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.NoDataView;
import com.cylelix.lom.wsTom.services.api.Search;
import com.cylelix.lom.wsTom.tools.ModelHelper;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchResultsFragment extends AbstractFragment implements InfiniteAdapter.OnLoadMoreListener {

    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;
    @BindView(R.id.no_data)
    protected NoDataView   noDataView;

    @BindView(R.id.root_layout)
    protected FrameLayout rootLayout;

    /**
     * Results in display order without the header marker, which the adapter adds in its own copy.
     * The list is kept across view re-creation, so the first fill runs once.
     */
    private List<Object>           data;
    private SearchResultsAdapter   adapter;
    /**
     * Paging state is -1 until onCreate sets 0 of 1, so articles may still load before any page
     * count is known. Trainings and toolboxes set both back to -1, and -1 < -1 stops paging.
     */
    private int                    currentPage = -1;
    private int                    totalPages  = -1;
    /**
     * Count shown in the header: the server's article count or the Realm result size.
     */
    private int                    totalItems = -1;
    /**
     * Number of items already announced to the adapter, used to size the range of each new page.
     */
    private int                    currentSize = -1;
    private Gson                   gson        = new Gson();
    private SearchData             searchData;
    private String                 query;
    private SearchType             searchType;
    private RealmResults<RealmSequence>  toolboxes;
    private RealmResults<RealmTraining>  trainings;

    public static SearchResultsFragment newInstance() {
        SearchResultsFragment fragment = new SearchResultsFragment();
        return fragment;
    }

    public SearchResultsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPage = 0;
        totalPages = 1; // will be set again later, once data has been loaded
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configureList();
        if (data == null) {
            data = new ArrayList<>();
            // A null searchType makes this switch throw NullPointerException, so configure() must
            // come first.
            switch (searchType){
                case ARTICLES:
                    configureArticles(searchData);
                    break;
                case TRAININGS:
                    configureTrainings(trainings);
                    break;
                case TOOLBOXES:
                    configureToolboxes(toolboxes);
                    break;
            }
        }
        // Runs on every view creation, also when the list was kept from before.
        updateRecyclerViewVisibility();
        setShouldLoadMoreIfNeeded();
    }

    @Override
    protected void configureStyle() {
        int backgroundColor = StyleManager.sharedInstance().colorForKey("search.background");
        rootLayout.setBackgroundColor(backgroundColor);
        noDataView.configure("ui/placeholders/search.png",
                LocalizationManager.sharedInstance().localizedString("MessagesViewController.placeholder.caption"),
                AssetsManager.Companion.sharedInstance());
    }

    /**
     * Stores the inputs only; nothing is shown until onViewCreated. Only the source matching
     * searchType is read there, and that source must be non-null.
     */
    public void configure(SearchType searchType, String keyword, RealmResults<RealmTraining> trainings, RealmResults<RealmSequence> toolboxes, SearchData articles){
        this.searchType = searchType;
        this.query = keyword;
        this.trainings = trainings;
        this.toolboxes = toolboxes;
        this.searchData = articles;
    }

    private void configureArticles(SearchData searchData){
        // A null articles block leaves the counters as they are.
        if(searchData.getArticles()!=null) {
            currentPage = searchData.getArticles().getPage();
            totalPages = searchData.getArticles().getPagecount();
            totalItems = searchData.getArticles().getCount();
        }
        // With the onCreate values 0 and 1 and no articles block, loading stays on and the first
        // request asks for page 1; a server reply of page 2 of 2 turns it off.
        adapter.setShouldLoadMore(currentPage < totalPages);
        if(searchData.getArticles()!=null) {
            data.addAll(searchData.getArticles().getList());
            // Recorded so the first page request reports only the items it appends.
            currentSize = data.size();
        }
        setShouldLoadMoreIfNeeded();
        adapter.setResultData(searchType, totalItems, data, query);
    }

    private void configureTrainings(RealmResults<RealmTraining> trainings){
        currentPage = -1;
        totalPages = -1;
        totalItems = trainings.size();
        adapter.setShouldLoadMore(false);
        data.addAll(trainings);
        currentSize = data.size();
        adapter.setResultData(searchType, totalItems, data, query);
    }

    private void configureToolboxes(RealmResults<RealmSequence> toolboxes){
        currentPage = -1;
        totalPages = -1;
        totalItems = toolboxes.size();
        adapter.setShouldLoadMore(false);
        data.addAll(toolboxes);
        currentSize = data.size();
        adapter.setResultData(searchType, totalItems, data, query);
    }

    private void configureList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fixed size tells the list that adapter changes do not resize the list itself.
        recyclerView.setHasFixedSize(true);

        // The adapter outlives the view, so a re-created view shows the rows already loaded.
        if (adapter == null) {
            adapter = new SearchResultsAdapter();
        }

        recyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(this);
    }

    private void updateRecyclerViewVisibility() {
        // The bound fields are null once the view binding is cleared, for example when a page
        // finishes after the view is gone.
        if (recyclerView == null || noDataView == null) {
            return;
        }
        // The header marker is not in this list, so empty means no results at all.
        boolean empty = CollectionUtils.isEmpty(data);
        if (empty) {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }

    }

    private void setShouldLoadMoreIfNeeded() {
        if (adapter == null) {
            return;
        }
        adapter.setShouldLoadMore(currentPage < totalPages);
    }

    private Observable<JSONObject> getSearchObservable() {
        // Requests the page after the current one: from page 1 of 3 it asks for page 2.
        return Search.search(query, currentPage+1)
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .doOnNext(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        // The parsed page replaces searchData, so the field holds the latest page.
                        searchData = gson.fromJson(jsonObject.toString(), SearchData.class);
                        if(searchData.getArticles()!=null) {
                            currentPage = searchData.getArticles().getPage();
                            totalPages = searchData.getArticles().getPagecount();
                            data.addAll(searchData.getArticles().getList());
                        }
                        else {
                            // An answer without articles ends the paging.
                            totalPages = currentPage;
                        }
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The adapter update runs half a second later on the list's message queue,
                        // after success or failure alike. It rebuilds the adapter rows, then
                        // reports the new range from the old size: going from 20 to 30 items gives
                        // moreDataLoaded(20, 10).
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setResultData(searchType, totalItems, data, query);
                                adapter.moreDataLoaded(currentSize, data.size()-currentSize);
                                currentSize = data.size();
                                updateRecyclerViewVisibility();
                                setShouldLoadMoreIfNeeded();
                            }
                        }, 500);
                    }
                })
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends JSONObject>>() {
                    @Override
                    public ObservableSource<? extends JSONObject> apply(Throwable throwable) throws Exception {
                        // Any error ends the paging of this list quietly, since the rows bound
                        // again would ask for the same page at once; reopening the results asks
                        // again.
                        totalPages = currentPage;
                        return Observable.<JSONObject>empty();
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Called when the adapter wants more rows; past the last page it only switches loading off
        // and refreshes the empty state.
        if (currentPage < totalPages) {
            Observable<JSONObject> refreshMessagesObservable = getSearchObservable();
            manageObservable(refreshMessagesObservable.subscribeWith(new SimpleDisposableObserver<JSONObject>()));
        } else {
            setShouldLoadMoreIfNeeded();
            updateRecyclerViewVisibility();
        }
    }

    @Override
    protected String analyticsScreenViewName() {
        return "Search";
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_search_results;
    }
}
