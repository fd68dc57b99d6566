/*
 * Runs an as-you-type search screen. Text changes in the query field are filtered and debounced,
 * then used to query local Realm trainings and toolboxes on the main thread and the remote search
 * service for articles on an IO thread. The results live in fields shared by the pipeline, the
 * adapter updates and the see-more handler, and each stage pushes them into SearchAdapter through
 * setData with a loading flag for articles. The fragment listens on the EventBus while resumed, so
 * see-more taps from the adapter open a SearchResultsFragment with the current results; an
 * optional query argument prefills the field once.
 */
package com.cylelix.lom.search;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.SequenceToolbox;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.SearchType;
import com.cylelix.lom.home.ActionBarController;
import com.cylelix.lom.home.BottomNavigationItemDescription;
import com.cylelix.lom.search.data.SearchData;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.EmptiableRecyclerView;
import com.cylelix.lom.views.NoDataView;
import com.cylelix.lom.wsTom.services.api.Search;
import com.cylelix.lom.wsTom.tools.ModelHelper;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmResults;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class SearchFragment extends AbstractFragment
{
    /**
     * This is the bundle key for an initial query; prepopulateSearchIfNeeded clears the arguments
     * after using it, so the query applies only once.
     */
    private static final String ARG_QUERY = "arg_query";

    @BindView(R.id.recycler_view)
    protected EmptiableRecyclerView recyclerView;
    @BindView(R.id.no_data)
    protected NoDataView noDataView;
    @BindView(R.id.search)
    protected EditText searchEditText;
    @BindView(R.id.search_layout)
    protected LinearLayout searchLayout;
    @BindView(R.id.search_image_view)
    protected ImageView searchImageView;

    /**
     * The current search state: searchQuery is the last query sent down the pipeline, the Realm
     * results may be null when their feature is off, and articlesData is null while a request is
     * pending or after one fails.
     */
    private SearchAdapter adapter;
    private String searchQuery;
    private RealmResults realmTrainings;
    private RealmResults realmToolboxes;
    private SearchData articlesData;
    private Gson gson = new Gson();

    // Region Statics
    // --------------------------------------------------------------------------------

    public static SearchFragment newInstance()
    {
        return new SearchFragment();
    }

    public static SearchFragment newInstance(String query)
    {
        SearchFragment fragment = newInstance();
        Bundle args = new Bundle();
        args.putString(ARG_QUERY, query);
        fragment.setArguments(args);
        return fragment;
    }

    // Region Lifecycle
    // --------------------------------------------------------------------------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The adapter is made once per fragment instance, and onViewCreated attaches it to each
        // newly created RecyclerView.
        adapter = new SearchAdapter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        configureGrid();
        configureSearch();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registration is paired with the unregister in onPause, and EventBus rejects registering
        // the same subscriber twice, so the pairing must be kept.
        EventBus.getDefault().register(this);

        // The prefill runs on resume, after onViewCreated has subscribed the search stream.
        prepopulateSearchIfNeeded();
    }

    @Override
    public void onPause()
    {
        // The keyboard is hidden before the fragment stops listening, so it does not stay open
        // over the next screen.
        UIUtils.hideSoftKeyboard(searchEditText);
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    // Region Style
    // --------------------------------------------------------------------------------

    @Override
    protected void configureStyle()
    {
        StyleManager styleManager = StyleManager.sharedInstance();

        int backgroundColor = styleManager.colorForKey("search.background");
        if (getView() != null)
        {
            getView().setBackgroundColor(backgroundColor);
        }

        styleManager.configureTextView(searchEditText, "search.header.query.text");
        // This runs after layout so the field's measured height is known; half that height as
        // corner radius gives fully round ends, for example a 24 px radius for a 48 px field.
        UIUtils.postOnGlobalLayout(searchEditText, () ->
        {
            // The view may be gone by the time the layout callback fires.
            if (getView() != null)
            {
                Drawable backgroundDrawable = DrawableUtils.getGradientDrawable(styleManager.colorForKey("search.header.background1"), styleManager.colorForKey("search.header.background2"), GradientDrawable.Orientation.LEFT_RIGHT);
                Drawable foregroundDrawable = DrawableUtils.getRoundedRectangleDrawable(searchEditText.getMeasuredHeight() / 2, styleManager.colorForKey("search.header.query.background"));
                int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.search_header_horizontal_padding);
                int verticalPadding = getResources().getDimensionPixelSize(R.dimen.search_header_vertical_padding);
                // The inset keeps the rounded query background inside the gradient by the header
                // paddings on every side.
                foregroundDrawable = new InsetDrawable(foregroundDrawable, horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

                LayerDrawable gradientDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, foregroundDrawable});
                searchLayout.setBackground(gradientDrawable);
                // The field's own background is removed, so only the layered header background
                // shows behind it.
                searchEditText.setBackground(null);

                searchImageView.setImageResource(R.drawable.ic_tabs_search);
                DrawableUtils.tintImageDrawable(searchImageView, styleManager.colorForKey("search.header.query.picto"));
            }
        });

        searchEditText.setHintTextColor(styleManager.colorForKey("search.header.query.placeholder.text.color"));

        noDataView.configure("ui/placeholders/search.png",
                LocalizationManager.sharedInstance().localizedString("SearchViewController.default.placeholder"),
                AssetsManager.Companion.sharedInstance());
    }

    // Region Fragment Methods
    // --------------------------------------------------------------------------------

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_search;
    }

    @Override
    public boolean showTabs()
    {
        return true;
    }

    // Region Configuration
    // --------------------------------------------------------------------------------

    private void configureGrid()
    {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The no-data view is given to the list as its empty view, and updateVisibility switches
        // its title.
        recyclerView.setEmptyView(noDataView);
        recyclerView.setAdapter(adapter);
    }

    private void configureSearch()
    {
        searchEditText.setHint(LocalizationManager.sharedInstance().localizedString("globals.menu.search"));

        // All three callbacks refresh the adapter with articles marked as not loading, so the list
        // leaves the loading state however the stream ends. Subscribing on the main thread suits
        // the text-change source, which attaches a listener to the EditText.
        manageObservable(getSearchObservable()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SimpleDisposableObserver<JSONObject>()
                {
                    @Override
                    public void onNext(JSONObject o)
                    {
                        adapter.setData(realmTrainings, realmToolboxes, articlesData, false, searchQuery);
                        updateVisibility();
                    }

                    @Override
                    public void onComplete()
                    {
                        adapter.setData(realmTrainings, realmToolboxes, articlesData, false, searchQuery);
                        updateVisibility();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        adapter.setData(realmTrainings, realmToolboxes, articlesData, false, searchQuery);
                        updateVisibility();
                    }
                }));

        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The search key only hides the keyboard; the search itself is driven by text changes.
        searchEditText.setOnEditorActionListener((textView, i, keyEvent) ->
        {
            if (i == EditorInfo.IME_ACTION_SEARCH)
            {
                UIUtils.hideSoftKeyboard(searchEditText);
                return true;
            }
            return false;
        });
    }

    private void prepopulateSearchIfNeeded()
    {
        if (getArguments() != null)
        {
            // set the initial query after a short delay, then consume the arguments
            searchEditText.postDelayed(() -> {
                    // Setting the text emits through the search stream the same way typing does;
                    // clearing the arguments stops later resumes from applying the query again.
                    searchEditText.setText(getArguments().getString(ARG_QUERY));
                    setArguments(null);
                }, 100);
        }
    }

    // Region Implementation
    // --------------------------------------------------------------------------------

    private Observable<JSONObject> getSearchObservable()
    {
        // Example: typing "ab" emits nothing, while "abc" passes the length filter, and only the
        // text left after a 300 ms pause reaches the rest of the chain.
        return RxTextView.textChanges(searchEditText)
                .skipInitialValue()
                .filter(query -> query.length() > 2)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(query ->
                {
                    // On the main thread, old articles are cleared and the local Realm searches
                    // run; these also set searchQuery and push a loading state to the adapter
                    // before the network call.
                    articlesData = null;
                    updateTrainings(query.toString());
                    updateToolboxes(query.toString());
                })
                .observeOn(Schedulers.io())
                .flatMap(query -> Search.search(searchQuery))
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .doOnNext(response ->
                {
                    // The JSON response is parsed with Gson into SearchData; the onNext in
                    // configureSearch then shows it.
                    articlesData = gson.fromJson(response.toString(), SearchData.class);
                })
                .onErrorResumeNext(it ->
                {
                    // On any failure the article results are dropped and the local results are
                    // shown. The chain then resubscribes to a fresh copy of itself, so typing
                    // keeps triggering searches instead of ending the stream.
                    articlesData = null;
                    adapter.setData(realmTrainings, realmToolboxes, null, false, searchQuery);
                    updateVisibility();
                    return getSearchObservable();
                });
    }

    private void updateTrainings(String query)
    {
        // The searchQuery set here is the value the remote search call reads later in the same
        // emission.
        searchQuery = query;
        articlesData = null;

        // With multi-training disabled, the training results are set to null rather than searched.
        if(ConfigurationManager.sharedInstance().multiTrainingEnabled())
        {
            realmTrainings = Training.fullTextSearch(searchQuery, RealmManager.sharedInstance().getDefaultRealm());
        }
        else
        {
            realmTrainings = null;
        }

        // loading=true makes the adapter show the article section as a loading row until the
        // response arrives.
        adapter.setData(realmTrainings, realmToolboxes, articlesData, true, searchQuery);
    }

    private void updateToolboxes(String query)
    {
        // When toolbox search is off, realmToolboxes keeps whatever it held before, and no adapter
        // update happens here.
        if (!ConfigurationManager.sharedInstance().featureSearchInToolbox())
        {
            return;
        }
        searchQuery = query;
        realmToolboxes = SequenceToolbox.fullTextSearch(searchQuery, RealmManager.sharedInstance().getDefaultRealm());
        adapter.setData(realmTrainings, realmToolboxes, articlesData, true, searchQuery);
    }

    private void updateVisibility()
    {
        if (noDataView == null)
        {
            return;
        }

        // Only the empty view's title changes: the default placeholder before any query, and the
        // no-results caption after one.
        noDataView.setTitle(LocalizationManager.sharedInstance().localizedString(TextUtils.isEmpty(searchQuery) ? "SearchViewController.default.placeholder" : "SearchViewController.noResults.caption"));
    }

    // Region Type Override
    // --------------------------------------------------------------------------------

    @Override
    protected String analyticsScreenViewName()
    {
        return "Search";
    }

    @Override
    public ActionBarController.LeftButtonMode leftButtonMode()
    {
        // The home button shows only when a custom home exists; otherwise the left button is
        // hidden.
        return ConfigurationManager.sharedInstance().hasCustomHome() ? ActionBarController.LeftButtonMode.HOME : ActionBarController.LeftButtonMode.HIDDEN;
    }


    @Override
    public BottomNavigationItemDescription tabItem()
    {
        return BottomNavigationItemDescription.SEARCH;
    }

    // Region Events
    // --------------------------------------------------------------------------------

    @Subscribe
    public void onMoreClick(SearchMoreClickEvent event)
    {
        // The current query and all three result sets go to the full results screen for the tapped
        // section type.
        SearchResultsFragment fragment = SearchResultsFragment.newInstance();
        fragment.configure(event.getType(), searchQuery, realmTrainings, realmToolboxes, articlesData);
        NavigationUtils.showFragment(fragment);
    }

    /**
     * Posted by SearchAdapter's see-more rows and received by onMoreClick while this fragment is
     * resumed; it carries the section whose full results should open.
     */
    public static class SearchMoreClickEvent
    {
        private SearchType type;

        public SearchMoreClickEvent(SearchType type)
        {
            this.type = type;
        }

        public SearchType getType()
        {
            return type;
        }
    }
}
