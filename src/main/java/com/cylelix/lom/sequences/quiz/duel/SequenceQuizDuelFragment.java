/*
 * Shows the received and sent quiz duels of one quiz sequence in a pull-to-refresh list and lets
 * the learner start new duels. Each resume registers the fragment on the event bus and reloads
 * both duel lists from the server. The load's finally step stops the spinners and pushes the lists
 * into the adapter, whose row count decides whether the placeholder shows. Header-button events
 * start a random duel or open the friends list, behind the live-session check when the sequence
 * has live enabled. Poke events send a poke, push events reload the lists, and options given at
 * creation answer or start a duel once before being cleared.
 */
package com.cylelix.lom.sequences.quiz.duel;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.dialogs.quiz.poke.QuizPokeDialogFragment;
import com.cylelix.lom.events.PushReceivedEvent;
import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.sequences.quiz.friends.SequenceQuizFriendsFragment;
import com.cylelix.lom.utils.BackstackCode;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.duels.DuelManager;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.NoDataView;
import com.cylelix.lom.views.itemDecorators.DividerItemDecorator;
import com.cylelix.lom.wsTom.services.api.Duels;
import com.cylelix.lom.wsTom.tools.DisposableHttpObserver;
import com.cylelix.lom.wsTom.tools.ModelHelper;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import io.reactivex.functions.Action;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.HttpException;

public class SequenceQuizDuelFragment extends SequenceFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * HTTP status that makes the poke error handler show the specific too-many-pokes message
     * instead of the generic network error.
     */
    private static final int TOO_MANY_REQUESTS = 429;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.loading_bar)
    ProgressBar loadingBar;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.no_data)
    NoDataView noDataView;

    /**
     * Parsed from the "received" and "sent" arrays of the refresh response. They stay null until
     * the first refresh delivers, and they outlive the view together with the adapter.
     */
    private List<Map<String, Object>> receivedDuelData;
    private List<Map<String, Object>> sentDuelData;
    /**
     * Created once in onViewCreated and reused when the view is recreated; updateUI refills it
     * after every load.
     */
    private SequenceQuizDuelAdapter adapter;
    private StyleManager style;
    private LocalizationManager localization;

    /**
     * Same as the two-argument factory with no options bundle.
     */
    public static SequenceQuizDuelFragment newInstance(Sequence sequence) {
        return newInstance(sequence, null);
    }

    /**
     * Only the sequence and training uids go into the arguments, plus the optional bundle under
     * arg_options. The sequence must have a training, or getTraining().getUid() throws a
     * NullPointerException.
     */
    public static SequenceQuizDuelFragment newInstance(Sequence sequence, Bundle options) {
        Bundle args = new Bundle();
        args.putString("arg_sequence_uid", sequence.getUid());
        args.putString("arg_training_uid", sequence.getTraining().getUid());
        if (options != null) args.putBundle("arg_options", options);

        SequenceQuizDuelFragment fragment = new SequenceQuizDuelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built only on the first view creation, when the lists may still be null;
        // later recreations reattach it with its last data.
        if (adapter == null) {
            adapter = new SequenceQuizDuelAdapter();
            adapter.setData(receivedDuelData, sentDuelData, sequenceQuiz());
        }
        // A transparent square drawable adds a gap of the separator height between rows without
        // drawing a visible line.
        GradientDrawable divider = new GradientDrawable();
        int height = getResources().getDimensionPixelSize(R.dimen.quiz_home_invitation_separator_height);
        divider.setColor(Color.TRANSPARENT);
        divider.setSize(height, height);
        DividerItemDecorator itemDecorator = new DividerItemDecorator(getContext(), divider, 0, false, false);
        recyclerView.addItemDecoration(itemDecorator);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is undone in onPause, so bus events are handled only while resumed; every
        // resume also starts a fresh load with the loading bar.
        EventBus.getDefault().register(this);
        updateData(false);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_quiz_duel;
    }

    @Override
    protected void configureStyle() {
        localization = LocalizationManager.sharedInstance();
        style = StyleManager.styleManagerForSequence(sequenceQuiz());

        int arrowColor = style.colorForKey("pullToRefresh.arrow");
        swipeRefreshLayout.setColorSchemeColors(arrowColor);
        swipeRefreshLayout.setOnRefreshListener(this);

        noDataView.configure(
                "ui/placeholders/no_duels.png",
                localization.localizedString("SequenceQuizViewController.noDuels.placeholder", trainingLanguage),
                AssetsManager.Companion.forID(trainingUid)
        );
    }

    /**
     * Casts the inherited sequence field; any sequence that is not a SequenceQuiz throws
     * ClassCastException here.
     */
    private SequenceQuiz sequenceQuiz() {
        return (SequenceQuiz) sequence;
    }

    @Override
    public String backStackCode() {
        return BackstackCode.SEQUENCE_QUIZ;
    }

    @Override
    protected void handleOptions() {
        // Two option types are acted on. A duel response answers the given duel id through a
        // managed observable. A duel start parses the opponent JSON and creates a duel; if parsing
        // throws, no duel is created and nothing is shown.
        if (options != null) {
            String optionsType = options.getString("options_type");
            if ("options_type_duel_response".equals(optionsType)) {
                String duelId = options.getString("options_duel_id");
                manageObservable(DuelManager.answerDuel(duelId, sequenceQuiz(), backStackCode()));
            } else if ("options_type_duel_start".equals(optionsType)) {
                try {
                    JSONObject opponentData = new JSONObject(options.getString("options_opponent_data"));
                    DuelManager.createDuel(sequenceQuiz(), opponentData, BackstackCode.SEQUENCE_QUIZ);
                } catch (Exception e) {}
            }
        }
        // Options are cleared whether or not they matched, so the same answer or start is not
        // performed a second time.
        options = null;
    }

    /**
     * fromPullToRefresh picks the indicator: a pull uses the swipe spinner, and any other call
     * shows the loading bar. onNext only stores the lists, and the UI refresh runs in doFinally,
     * so after an error the previous lists are redrawn.
     */
    private void updateData(boolean fromPullToRefresh) {
        if (!fromPullToRefresh) loadingBar.setVisibility(View.VISIBLE);
        manageObservable(
                Duels.refreshDuels(sequenceQuiz())
                        .flatMap(ModelHelper.responseJsonObjectExtractor)
                        .doFinally(stopLoadingUi(fromPullToRefresh))
                        .subscribeWith(new SimpleDisposableObserver<JSONObject>() {
                            @Override
                            public void onNext(JSONObject quizData) {
                                receivedDuelData = JSONUtils.jsonArrayToList(quizData.optJSONArray("received"));
                                sentDuelData = JSONUtils.jsonArrayToList(quizData.optJSONArray("sent"));
                            }
                        })
        );
    }

    /**
     * doFinally runs this after completion, error or disposal. When loadingBar is null, all UI
     * work, including updateUI, is skipped. The swipe spinner is stopped whatever triggered the
     * load.
     */
    private Action stopLoadingUi(final boolean fromPullToRefresh) {
        return new Action() {
            @Override
            public void run() throws Exception {
                if (loadingBar != null) {
                    if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                    if (!fromPullToRefresh) loadingBar.setVisibility(View.GONE);
                    updateUI();
                }
            }
        };
    }

    private void updateUI() {
        adapter.setData(receivedDuelData, sentDuelData, sequenceQuiz());
        // One row or none counts as no data. For example, a count of 1 still shows the
        // placeholder, while 2 hides it.
        if (adapter.getItemCount() <= 1) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Confirmation dialog for the opponent found by the random search. The duel is created and the
     * QuizDuelStartedRandom event tracked only when the positive button is tapped; the negative
     * button has no action attached.
     */
    private void startDuelWithOpponent(final JSONObject opponentData) {
        DialogUtils.Builder()
                .iconLottie(R.raw.animation_battle)
                .title("SequenceQuizViewController.alert.startChallenge.random.title", trainingLanguage)
                .message("SequenceQuizViewController.alert.startChallenge.random.message", trainingLanguage)
                .positive("globals.challenge", trainingLanguage)
                .positiveAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DuelManager.createDuel(sequenceQuiz(), opponentData, BackstackCode.SEQUENCE_QUIZ);
                        Map<String, String> properties = CollectionUtils.orderedMapFromPairs(
                                "training", sequenceQuiz().getTraining().getUid(),
                                "sequence", sequenceQuiz().getUid()
                        );
                        EventsTrackingManager.sharedInstance().trackEvent("QuizDuelStartedRandom", "Action", properties, false);
                    }
                })
                .negative("globals.later", trainingLanguage)
                .buildAndShow();
    }

    /**
     * The processing dialog opens before the request, and doFinally hides it on success, error or
     * disposal. Any error shows the standard duel error alert instead of the confirmation dialog.
     */
    private void executeStartRandomDuel() {
        DialogUtils.sharedInstance().showProcessing(
                getContext(),
                LocalizationManager.sharedInstance().localizedString("globals.loading", trainingLanguage)
        );
        manageObservable(
                Duels.findRandomOpponent(sequenceQuiz())
                        .flatMap(ModelHelper.responseJsonObjectExtractor)
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                DialogUtils.sharedInstance().hideProcessing();
                            }
                        })
                        .subscribeWith(new SimpleDisposableObserver<JSONObject>() {
                            @Override
                            public void onNext(JSONObject opponent) {
                                startDuelWithOpponent(opponent);
                            }

                            @Override
                            public void onError(Throwable e) {
                                AlertsUtils.alertError(
                                        LocalizationManager.sharedInstance().localizedString(
                                                "SequenceQuizViewController.duel.standard.error.message", trainingLanguage
                                        )
                                );
                            }
                        })
        );
    }

    /**
     * Does nothing when there is no sequence. With live enabled, the live-session check receives
     * the action plus a fallback that navigates back; without live, the action runs at once.
     */
    private void executeIfLiveIsActive(final Runnable runnable) {
        if (sequence == null) return;
        if (sequence.isLiveEnabled()) {
            manageObservable(
                    LiveSessionUtils.liveSessionActive(
                            getContext(),
                            sequence,
                            runnable,
                            new
                                    Runnable() {
                                        @Override
                                        public void run() {
                                            NavigationUtils.goBack();
                                        }
                                    }
                    )
            );
        } else {
            runnable.run();
        }
    }

    /**
     * Default EventBus thread mode, so the handler runs on the thread that posted the header
     * button event.
     */
    @Subscribe
    public void onEvent(SequenceQuizDuelButtonsHeaderView.QuizRandomClickEvent event) {
        executeIfLiveIsActive(
                new Runnable() {
                    @Override
                    public void run() {
                        executeStartRandomDuel();
                    }
                }
        );
    }

    @Subscribe
    public void onEvent(SequenceQuizDuelButtonsHeaderView.QuizOpponentClickEvent event) {
        executeIfLiveIsActive(
                new Runnable() {
                    @Override
                    public void run() {
                        NavigationUtils.showFragment(SequenceQuizFriendsFragment.newInstance(sequenceQuiz()));
                    }
                }
        );
    }

    /**
     * Each poke gets its own observer, so messageKey starts as the generic network error every
     * time. A 429 response switches it to the too-many-pokes text. A successful poke shows
     * nothing.
     */
    @Subscribe
    public void onEvent(QuizPokeDialogFragment.QuizPokeEvent event) {
        manageObservable(
                Duels.pokeLearner(event.learnerID, sequence)
                        .subscribeWith(new DisposableHttpObserver<JSONObject>() {
                            String messageKey = "globals.standard.network.error.message";

                            @Override
                            public void onHttpError(HttpException error) {
                                if (error.code() == TOO_MANY_REQUESTS)
                                    messageKey = "PokePopupViewController.tooManyPoke.message";
                                AlertsUtils.alertError(localization.localizedString(messageKey, trainingLanguage));
                            }

                            @Override
                            public void onOtherError(Throwable throwable) {
                                AlertsUtils.alertError(localization.localizedString(messageKey, trainingLanguage));
                            }
                        })
        );
    }

    /**
     * Delivered on the main thread because updateData touches the loading bar and the list, while
     * push events may be posted from other threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushReceivedEvent event) {
        updateData(false);
    }

    //region SwipeRefreshLayout.OnRefreshListener
    @Override
    public void onRefresh() {
        // Only the swipe spinner is shown for this load; stopLoadingUi turns it off again when the
        // request finishes.
        swipeRefreshLayout.setRefreshing(true);
        updateData(true);
    }
//endregion
}
