/*
 * Shows a list of previous tag-cloud sessions for a sequence. On view creation and on
 * pull-to-refresh, updateData fetches activity results and createPreviousSessionsItems parses them
 * into questionsData. The doFinally action then hides the loading indicators and calls updateUI,
 * which sorts the list newest first and hands it to the adapter. The fragment is registered with
 * EventBus between onStart and onStop, so a header button event can open the suggestions screen;
 * when live is enabled for the sequence, that step first goes through a live-session check.
 * configureStyle colors the divider, background, refresh spinner and empty-state placeholder.
 */
package com.cylelix.lom.sequences.tagCloud;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceTagCloud;
import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.sequences.tagCloud.home.SequenceTagCloudQuestionAdapter;
import com.cylelix.lom.sequences.tagCloud.home.SequenceTagCloudQuestionButtonsHeaderView;
import com.cylelix.lom.sequences.tagCloud.home.SequenceTagCloudQuestionData;
import com.cylelix.lom.sequences.tagCloud.suggestions.SequenceTagCloudSuggestionsFragment;
import com.cylelix.lom.utils.BackstackCode;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.SortUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.EmptyStateView;
import com.cylelix.lom.views.itemDecorators.DividerItemDecorator;
import com.cylelix.lom.wsTom.services.api.ActivityResult;
import com.cylelix.lom.wsTom.tools.ModelHelper;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class SequenceTagCloudFragment extends SequenceFragment implements SwipeRefreshLayout.OnRefreshListener {

    //region Constants
    private static final String TAG = SequenceTagCloudFragment.class.getSimpleName();
    /**
     * Keys of the expected response: a previousSessions array whose objects hold date, a question
     * object with a "question" string, and answers each carrying learner.avatar, votesCount, item,
     * id and created.
     */
    private static final String PREVIOUS_SESSION_KEY = "previousSessions";
    private static final String QUESTION_KEY = "question";
    private static final String ANSWERS_KEY = "answers";
    private static final String DATE_KEY = "date";
    private static final String LEARNER_KEY = "learner";
    private static final String LEARNER_AVATAR_KEY = "avatar";
    private static final String VOTES_COUNT = "votesCount";
    private static final String ITEM_KEY = "item";
    private static final String ID_KEY = "id";
    private static final String CREATED_KEY = "created";
    private static final String RESPONSE_KEY = "response";
    //endregion

    //region UI
    @BindView(R.id.root) FrameLayout rootLayout;
    @BindView(R.id.swipe_refresh) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.loading_bar) ProgressBar loadingBar;
    @BindView(R.id.no_data) EmptyStateView noDataView;
    //endregion

    private SequenceTagCloudQuestionAdapter adapter;

    /**
     * Cached between refreshes and cleared in onStop, so the next update builds a fresh request
     * from the current sequence.
     */
    private Observable<JSONObject> previousSessionsItemsRetriever;

    //region Data
    private List<SequenceTagCloudQuestionData> questionsData; // Previous questions
    //endregion

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_tag_cloud_home;
    }

    //region Observers

    //region Retrieve previous activity items

    @NonNull
    private Action stopLoadingUi(boolean fromPullToRefresh) {
        return () -> {
            // A null loadingBar is taken to mean the views are no longer available, and then
            // nothing is touched.
            if (loadingBar != null) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Pull-to-refresh never showed the bar; its own spinner is cleared just above.
                if (!fromPullToRefresh) {
                    loadingBar.setVisibility(View.GONE);
                }
                // Because this action runs through doFinally, the list is redrawn after errors
                // too, showing whatever questionsData currently holds.
                updateUI();
            }
        };
    }

    @SuppressWarnings("ConstantConditions")
    private SimpleDisposableObserver<JSONObject> onPreviousSessionsItemsRetrieved(final boolean fromPullToRefresh) {
        return new SimpleDisposableObserver<JSONObject>() {
            @Override
            public void onNext(JSONObject responseDictionary) {
                createPreviousSessionsItems(responseDictionary);
            }
        };
    }
    //endregion

    //endregion

    //region Data Management

    /**
     * Instantiate view data from response result. Unexpected data won't be handled.
     *
     * @param responseDictionary json response retrieved from server
     */
    private void createPreviousSessionsItems(@Nullable JSONObject responseDictionary) {
        // A null response or a missing previousSessions array returns before the clear, so the
        // previously shown sessions stay in place.
        if (responseDictionary != null) {
            JSONArray questionsArray = responseDictionary.optJSONArray(PREVIOUS_SESSION_KEY);
            if (questionsArray != null) {
                SequenceTagCloudQuestionData question;
                JSONObject questionObject;
                JSONArray answersArray;
                JSONObject answerObject;
                JSONObject learnerObject;

                questionsData.clear();

                // Entries that are not JSON objects are skipped without leaving a placeholder.
                for (int i = 0; i < questionsArray.length(); i++) {
                    questionObject = questionsArray.optJSONObject(i);
                    if (questionObject != null) {
                        question = new SequenceTagCloudQuestionData();

                        // Question text
                        JSONObject question_sub = questionObject.optJSONObject(QUESTION_KEY);

                        // Answers
                        answersArray = questionObject.optJSONArray(ANSWERS_KEY);

                        // A missing date becomes 0, which sorts to the end of the newest-first
                        // list.
                        question.date = questionObject.optLong(DATE_KEY);
                        if (question_sub != null) {
                            question.question = question_sub.optString("question");
                        }
                        // Without an answers array, answers stays unset; an empty array gives an
                        // empty list.
                        if (answersArray != null) {
                            question.answers = new ArrayList<>();

                            for (int j = 0; j < answersArray.length(); j++) {
                                answerObject = answersArray.optJSONObject(j);
                                if (answerObject != null) {
                                    SequenceTagCloudQuestionData.TagCloudAnswer answer = new SequenceTagCloudQuestionData.TagCloudAnswer();

                                    learnerObject = answerObject.optJSONObject(LEARNER_KEY);
                                    if (learnerObject != null) {
                                        answer.learner = new SequenceTagCloudQuestionData.TagCloudLearner();
                                        answer.learner.avatar = learnerObject.optString(LEARNER_AVATAR_KEY);
                                    }

                                    answer.votesCount = answerObject.optInt(VOTES_COUNT);
                                    // Every answer from a past session is marked as already voted.
                                    answer.hasVoted = true;
                                    answer.item = answerObject.optString(ITEM_KEY);
                                    answer.id = answerObject.optString(ID_KEY);

                                    answer.created = answerObject.optLong(CREATED_KEY);
                                    question.answers.add(answer);
                                }
                            }
                        }
                        questionsData.add(question);
                    }
                }
            }
        }
    }
    //endregion

    //region User Interactions

    /**
     * Handle network calls to retrieve questions data and update the UI.
     *
     * @param fromPullToRefresh indicates if the call is made from pull to refresh ui.
     */
    private void updateData(boolean fromPullToRefresh){
        // Only the first load shows the centered bar; refreshes rely on the SwipeRefreshLayout
        // spinner that onRefresh turns on.
        if (!fromPullToRefresh) {
            loadingBar.setVisibility(View.VISIBLE);
        }

        if (previousSessionsItemsRetriever == null) {
            previousSessionsItemsRetriever = ActivityResult.activityResult(sequenceTagCloud());
        }

        // flatMap unwraps the JSON body; doFinally runs stopLoadingUi after either completion or
        // error, and the subscription is handed to manageObservable.
        @SuppressWarnings("ConstantConditions") Disposable disposable = previousSessionsItemsRetriever
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .doFinally(stopLoadingUi(fromPullToRefresh))
                .subscribeWith(onPreviousSessionsItemsRetrieved(fromPullToRefresh));

        manageObservable(disposable);
    }

    private void updateUI() {

        // Sort data
        Collections.sort(questionsData, (q1, q2) -> SortUtils.compare(q2.date, q1.date));

        adapter.setData(questionsData, sequenceTagCloud());

        // The threshold counts adapter rows rather than questionsData entries; the placeholder is
        // hidden only once the adapter reports three or more rows.
        if (adapter.getItemCount() <= 2) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    private void executeIfLiveIsActive(@NonNull Runnable runnable) {
        // With no sequence, the action is silently dropped.
        if (sequence == null) {
            return;
        }
        if (sequence.isLiveEnabled()) {
            // The action is passed to the live-session check with an empty second callback, so if
            // that check does not call it, nothing happens.
            manageObservable(LiveSessionUtils.liveSessionActive(getContext(), sequence,
                    runnable,
                    () -> {
                        // Nothing to do here
                    }
            ));
        } else {
            runnable.run();
        }
    }
    //endregion

    //region Base
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new list is created on every view creation, but an existing adapter is kept, so it
        // points at the old list until updateUI calls setData again.
        questionsData = new ArrayList<>();
        if (adapter == null) {
            adapter = new SequenceTagCloudQuestionAdapter();
            adapter.setData(questionsData, sequenceTagCloud());
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        updateData(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts until onStop, so header click events are only handled while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
        // Dropping the cached request forces updateData to rebuild it on the next load.
        previousSessionsItemsRetriever = null;
    }

    @Override
    protected void configureStyle() {

        LocalizationManager l = LocalizationManager.sharedInstance();
        StyleManager styleManager = StyleManager.styleManagerForSequence(sequenceTagCloud());

        // Divider
        GradientDrawable divider = (GradientDrawable) getResources().getDrawable(R.drawable.tag_cloud_sessions_divider);
        // The drawable from resources is recolored in place with the style's divider color.
        divider.setColor(styleManager.colorForKey("sequence.tagCloud.sessions.items.divider"));
        recyclerView.addItemDecoration(new DividerItemDecorator(getContext(), divider, 0 ,false, false, true, 2));

        rootLayout.setBackgroundColor(styleManager.colorForKey("sequence.tagCloud.sessions.items.background"));

        // SwipeRefreshLayout
        int color = styleManager.colorForKey("pullToRefresh.arrow");
        swipeRefreshLayout.setColorSchemeColors(color);
        // Pull gestures are routed to onRefresh below.
        swipeRefreshLayout.setOnRefreshListener(this);

        noDataView.configure(StyleManager.styleManagerForSequence(sequenceTagCloud()),
                AssetsManager.Companion.forID(trainingUid),
                "ui/placeholders/tag_cloud.png",
                l.localizedString("SequenceTagCloudViewController.noSessions.placeholder", trainingLanguage));
    }

    private SequenceTagCloud sequenceTagCloud() {
        return (SequenceTagCloud) sequence;
    }

    @Override
    public String backStackCode() {
        return BackstackCode.SEQUENCE_TAG_CLOUD;
    }
    //endregion

    //region Implements SwipeRefreshLayout.OnRefreshListener
    @Override
    public void onRefresh() {
        // The spinner is set here and cleared by stopLoadingUi once the request ends.
        swipeRefreshLayout.setRefreshing(true);
        updateData(true);
    }
    //endregion

    //region Callbacks

    public static SequenceTagCloudFragment newInstance(Sequence sequence) {
        return newInstance(sequence, null);
    }

    /**
     * The sequence and training uids go in as string arguments, and the options bundle is added
     * only when non-null.
     */
    public static SequenceTagCloudFragment newInstance(Sequence sequence, Bundle options) {
        Bundle arguments = new Bundle();
        arguments.putString("arg_sequence_uid", sequence.getUid());
        arguments.putString("arg_training_uid", sequence.getTraining().getUid());
        if (options != null) {
            arguments.putBundle("arg_options", options);
        }

        SequenceTagCloudFragment fragment = new SequenceTagCloudFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Subscribe
    public void onEvent(SequenceTagCloudQuestionButtonsHeaderView.StartTagCloudClickEvent event) {
        // Opens the suggestions screen with no options, subject to the live-session gate.
        executeIfLiveIsActive(() -> NavigationUtils.showFragment(SequenceTagCloudSuggestionsFragment.newInstance(sequence, null)));
    }
    //endregion
}
