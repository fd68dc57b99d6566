/*
 * Runs a live tag-cloud activity in which learners propose words and vote on them over a Socket.IO
 * connection. On each start, start() fetches a configuration holding the socket host, and
 * socketIOConnect opens a new socket and registers one listener per server event. On connect,
 * joinSession sends the learner's details, and the phase in its acknowledgement picks the screen:
 * brainstorming shows the word entry and list, ranking or sorting shows a sorted read-only list,
 * and closed shows a waiting screen. Server broadcasts and acknowledgements change the shared
 * suggestions list on the UI thread and push it to the adapter. User actions arrive through
 * EventBus while the fragment is resumed, and any failed acknowledgement or connection error
 * disconnects the socket and shows the retry view.
 */
package com.cylelix.lom.sequences.tagCloud.suggestions;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galrora.markupparser.MarkupParser;
import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceTagCloud;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.SortUtils;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.EmptyStateView;
import com.cylelix.lom.views.NoDataView;
import com.cylelix.lom.views.itemDecorators.DividerItemDecorator;
import com.cylelix.lom.wsTom.services.api.TagCloud;
import com.cylelix.lom.wsTom.tools.ModelHelper;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one tag-cloud sequence. The sequence is cast to SequenceTagCloud wherever anonymity
 * or completion is read, so it must be of that type.
 */
public class SequenceTagCloudSuggestionsFragment extends SequenceFragment {

    private static final String TAG = SequenceTagCloudSuggestionsFragment.class.getSimpleName();

    /**
     * Current connection. It is replaced on every socketIOConnect, disconnected in onStop and
     * showError, and used by every emit.
     */
    private Socket socket;
    /**
     * Read from the sequence in onViewCreated. Every built item gets showAvatar set to its
     * negation, so anonymous sessions hide avatars.
     */
    private boolean isAnonymous = false;

    /**
     * Cached from the current learner in onViewCreated. It is sent in every payload and compared
     * with each item's learner id to decide isOwnWord.
     */
    private String learnerID;
    /**
     * Avatar used for words this learner adds through addItem, so the acknowledgement's learner
     * object is not needed for the picture.
     */
    private String learnerAvatar;

    protected LocalizationManager localization;
    protected StyleManager configuration;
    protected AssetsManager assetsManager;
    protected StyleManager styleManager;

    @BindView(R.id.word_entry)
    SequenceTagCloudWordEntryView entryView;
    @BindView(R.id.connecting_view)
    SequenceTagCloudConnectingView connectingView;
    @BindView(R.id.loading_view)
    EmptyStateView loadingView;
    @BindView(R.id.no_data)
    NoDataView noDataView;
    @BindView(R.id.main_layout)
    LinearLayout mainLayout;

    @BindView(R.id.question)
    TextView questionTextView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Single list shared with the adapter through updateSuggestionsList. Broadcasts and
     * acknowledgements replace, prepend, update or remove entries in it, each inside
     * runOnUiThread.
     */
    private List<SequenceTagCloudWordData> suggestions;
    private SequenceTagCloudWordAdapter adapter;
    private String question;
    private MarkupParser questionParser;

    private static final String SESSION_ID_KEY = "liveSessionId";
    private static final String ACTIVITY_ID_KEY = "activityId";
    private static final String LEARNER_ID_KEY = "learnerId";
    private static final String AVATAR_KEY = "avatar";
    private static final String LEARNER_FIRSTNAME_KEY = "firstname";
    private static final String LEARNER_LASTNAME_KEY = "lastname";
    private static final String LEARNER_LOGIN_KEY = "login";
    private static final String PHASE_KEY = "phase";
    private static final String QUESTION_KEY = "question";
    private static final String ITEM_KEY = "item";
    private static final String BODY_KEY = "body";
    private static final String LEARNER_KEY = "learner";
    private static final String ID_KEY = "id";
    private static final String VOTES_COUNT_KEY = "votesCount";
    private static final String HAS_VOTED_KEY = "hasVoted";
    private static final String CODE_KEY = "code";
    private static final String HOST_KEY = "host";
    private static final String CREATED_KEY = "created";

    private static final String JOIN_SESSION = "join-session";

    private static final String ADD_ITEM = "add-item";
    private static final String DELETE_ITEM = "delete-item";
    private static final String VOTE_ITEM = "vote-item";
    private static final String UNVOTE_ITEM = "unvote-item";
    private static final String GET_ITEMS = "get-items";

    private static final String TIMER_START = "timer-start";
    private static final String TIMER_STOP = "timer-stop";
    private static final String SESSION_ENDED = "session-end";
    private static final String SESSION_RESET = "session-reset";
    private static final String ACTIVITY_CLOSED = "activity-close";
    private static final String SESSION_PHASE_CLOSED_VALUE = "closed";
    private static final String SESSION_PHASE_BRAINSTORMING_VALUE = "brainstorming";
    private static final String SESSION_PHASE_SORTING_VALUE = "sorting";
    private static final String SESSION_PHASE_RANKING_VALUE = "ranking";

    private static final String ITEM_ADDED = "item-added";
    private static final String ITEM_DELETED = "item-deleted";
    private static final String ITEM_VOTED = "item-voted";
    private static final String ITEM_UNVOTED = "item-unvoted";

    /**
     * Response code that addItem treats as a duplicate word. It is in the 2xx range, so hasError
     * accepts it and the duplicate branch in addItem is reached.
     */
    private static final int DUPLICATE_ENTRY_CODE = 205;

    /**
     * Convenience overload with no options bundle.
     */
    public static SequenceTagCloudSuggestionsFragment newInstance(@NonNull Sequence sequence) {
        return newInstance(sequence, null);
    }

    /**
     * Packs the sequence and training uids into the fragment arguments. The options bundle is
     * stored only when it is non-null, so a null leaves no options entry.
     */
    public static SequenceTagCloudSuggestionsFragment newInstance(@NonNull Sequence sequence, Bundle options) {
        Bundle args = new Bundle();
        args.putString("arg_sequence_uid", sequence.getUid());
        args.putString("arg_training_uid", sequence.getTraining().getUid());
        if (null != options) {
            args.putBundle("arg_options", options);
        }
        SequenceTagCloudSuggestionsFragment fragment = new SequenceTagCloudSuggestionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The suggestions list is created once per fragment instance here, not per view, so it
        // survives view recreation along with the adapter.
        super.onCreate(savedInstanceState);
        localization = LocalizationManager.sharedInstance();
        configuration = StyleManager.sharedInstance();
        assetsManager = AssetsManager.Companion.forTraining(sequence.getTraining());
        styleManager = StyleManager.sharedInstance();
        suggestions = new ArrayList<>();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_tag_cloud_suggestions;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Learner data is cached when the view is built, because the socket callbacks compare and
        // send these values later without reloading the learner.
        isAnonymous = sequenceTagCloud().isAnonymousEnabled();
        learnerID = Learner.currentLearner().getUid();
        learnerAvatar = Learner.currentLearner().getAvatarImage();
        // The adapter is kept across view recreation; a new view only reattaches the existing
        // adapter to the new RecyclerView.
        if (adapter == null)
            adapter = new SequenceTagCloudWordAdapter(styleManager, assetsManager, sequence);
        int spacing = getResources().getDimensionPixelSize(R.dimen.sequence_tag_cloud_list_item_spacing);
        // A transparent drawable of spacing by spacing pixels, used as the divider, leaves an
        // empty gap of that height between rows instead of a visible line.
        GradientDrawable spacingDrawable = new GradientDrawable();
        spacingDrawable.setColor(Color.TRANSPARENT);
        spacingDrawable.setSize(spacing, spacing);
        DividerItemDecorator decorator = new DividerItemDecorator(getContext(), spacingDrawable, 0, false, false);
        recyclerView.addItemDecoration(decorator);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The connecting screen stays up until joinSession's acknowledgement, or a broadcast,
        // switches to another screen.
        showConnectingScreen(localization.localizedString("globals.connecting", trainingLanguage));

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start fetches the configuration again and opens a fresh socket, pairing with the
        // disconnect in onStop.
        start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Entry, click and delete events from the child views reach the @Subscribe methods only
        // between onResume and onPause.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        // The socket is null if the configuration request has not yet returned a host, so it is
        // checked before disconnecting.
        if (null != socket) {
            socket.disconnect();
        }
        super.onStop();
    }

    @Override
    protected void configureStyle() {
        // The parser built here is used later by updateQuestion to render the question markup in
        // the same text style.
        questionParser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.tagCloud.question.text", false, false, "bigTitle");
        styleManager.configureTextView(questionTextView, "sequence.tagCloud.question.text", "bigTitle");
        questionTextView.setBackgroundColor(styleManager.colorForKey("sequence.tagCloud.question.background"));
        recyclerView.setBackgroundColor(styleManager.colorForKey("sequence.tagCloud.suggestions.background"));
        // Offline placeholder whose retry button calls start(), which refetches the configuration
        // and opens a new socket after showError has disconnected the old one.
        noDataView.configure("ui/placeholders/offline.png",
                localization.localizedString("globals.standard.network.error.message"),
                null,
                localization.localizedString("globals.retry", trainingLanguage),
                new Runnable() {
                    public void run() {
                        start();
                    }
                }, AssetsManager.Companion.forTraining(sequence.getTraining()));

        styleManager.configureButton(noDataView.getNoDataButton(), "sequence.tagCloud.suggestions.retry.button");
    }

    private void socketIOConnect(String host) {
        // forceNew gives each call its own connection instead of reusing a cached one, and
        // reconnection lets the client retry after drops. Each reconnect fires "connect" again, so
        // connectListener rejoins the session.
        try {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            options.reconnection = true;
            options.timeout = 10000;
            // The options built above are passed to IO.socket, so forceNew, reconnection and
            // timeout apply to this socket.
            socket = IO.socket(host, options);
            // Handlers are registered before connect() so no early event is missed. Both vote
            // broadcasts share one handler, and a connect timeout is handled like a connect error.
            socket.on("connect", connectListener);
            socket.on("disconnect", disconnectListener);
            socket.on("error", errorListener);
            socket.on("connect_error", connectErrorListener);
            socket.on("connect_timeout", connectErrorListener);
            socket.on(TIMER_START, timerStartListener);
            socket.on(TIMER_STOP, timerStopListener);
            socket.on(SESSION_ENDED, endSessionListener);
            socket.on(SESSION_RESET, resetSessionListener);
            socket.on(JOIN_SESSION, joinSessionListener);
            socket.on(ACTIVITY_CLOSED, activityClosedListener);
            socket.on(ITEM_ADDED, itemAddedListener);
            socket.on(ITEM_DELETED, itemDeletedListener);
            socket.on(ITEM_VOTED, itemVoteUpdatedListener);
            socket.on(ITEM_UNVOTED, itemVoteUpdatedListener);
            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "Can not connect to the socket : malformed URI: " + e.getMessage());
        }
    }

    private void start() {
        // The configuration response goes through ModelHelper's extractor to get a JSONObject. The
        // subscription is passed to manageObservable, and a host in it leads to a socket
        // connection.
        manageObservable(TagCloud.getConfiguration(sequence)
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .subscribeWith(new SimpleDisposableObserver<JSONObject>() {
                    @Override
                    public void onNext(JSONObject conf) {
                        // Without a host, the live session cannot be reached, so the retry screen
                        // is shown. A network failure raises an alert and also shows the retry
                        // screen.
                        if (conf.has(HOST_KEY)) {
                            String host = conf.optString(HOST_KEY);
                            socketIOConnect(host);
                        } else {
                            showError();
                        }
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        AlertsUtils.alertError(localization.localizedString("globals.standard.network.error.message"));
                        showError();
                    }
                })
        );
    }

    /**
     * Socket.IO callbacks run off the main thread, so joinSession is posted to the UI thread.
     * Joining happens on the first connect and again after every reconnection.
     */
    Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (socket.connected()) {
                LogUtils.d(TAG, "Socket connected " + Arrays.toString(args));
                getActivity().runOnUiThread(() -> joinSession());
            }
        }
    };

    /**
     * A disconnect is only logged. Screen changes after a drop come from the error handlers or
     * later broadcasts.
     */
    Emitter.Listener disconnectListener = args -> LogUtils.d(TAG, "Socket disconnected " + Arrays.toString(args));

    /**
     * A failed or timed-out connection disconnects the socket through showError, which also stops
     * automatic reconnection, and leaves the retry view up.
     */
    Emitter.Listener connectErrorListener = args -> {
        LogUtils.e(TAG, "Connect error " + Arrays.toString(args));
        showError();
    };

    Emitter.Listener errorListener = args -> {
        LogUtils.e(TAG, "Error " + Arrays.toString(args));
        showError();
    };

    /**
     * A join broadcast empties the list without refreshing the adapter. The next fetch or item
     * event rebuilds it.
     */
    Emitter.Listener joinSessionListener = args -> {
        LogUtils.d(TAG, "Session joined " + Arrays.toString(args));
        // The list is only changed on the UI thread.
        getActivity().runOnUiThread(() -> suggestions.clear());
    };

    /**
     * Session end and reset both show the waiting screen. The list is refilled by the next timer
     * start or join.
     */
    Emitter.Listener endSessionListener = args -> {
        LogUtils.d(TAG, "Session ended " + Arrays.toString(args));
        getActivity().runOnUiThread(() -> showWaitingScreen());
    };

    Emitter.Listener resetSessionListener = args -> {
        LogUtils.d(TAG, "Session reset " + Arrays.toString(args));
        getActivity().runOnUiThread(() -> showWaitingScreen());
    };

    /**
     * Closing the activity on the server side leaves this screen.
     */
    Emitter.Listener activityClosedListener = args -> {
        LogUtils.d(TAG, "Activity closed " + Arrays.toString(args));
        NavigationUtils.goBack();
    };

    /**
     * Broadcast for a newly added word. An item without a learner object is treated as a trainer
     * word and marked isResults, so onSuggestionClicked ignores clicks on it. A learner's word
     * counts as the reader's own when its learnerId equals learnerID; for example, an id "a1" with
     * learnerID "a1" gives isOwnWord true. New words start at zero votes and go to the top of the
     * list.
     */
    Emitter.Listener itemAddedListener = args -> {
        LogUtils.d(TAG, "Item added " + Arrays.toString(args));
        JSONObject item = (JSONObject) args[0];
        JSONObject learner = item.optJSONObject(LEARNER_KEY);
        SequenceTagCloudWordData data = new SequenceTagCloudWordData();
        data.id = item.optString(ID_KEY);
        data.word = item.optString(ITEM_KEY);
        data.likesCount = 0;
        data.isResults = false;
        data.showAvatar = !isAnonymous;
        data.created = item.optLong(CREATED_KEY);
        if (learner == null) {
            data.avatar = null;
            data.isOwnWord = false;
            data.isResults = true;
            data.isFromTrainer = true;
        } else {
            data.avatar = item.optJSONObject(LEARNER_KEY).optString(AVATAR_KEY);
            data.isOwnWord = learnerID.equals(item.optJSONObject(LEARNER_KEY).optString(LEARNER_ID_KEY));
            data.isFromTrainer = false;
        }
        getActivity().runOnUiThread(() -> {
            suggestions.add(0, data);
            updateSuggestionsList();
        });
    };

    /**
     * Both vote and unvote broadcasts carry the item's new total. Only likesCount of the first
     * entry with that id is changed; isLiked is set by voteItem's acknowledgement instead. An
     * unknown id changes nothing but still refreshes the list.
     */
    Emitter.Listener itemVoteUpdatedListener = args -> {
        LogUtils.d(TAG, "Item votes updated " + Arrays.toString(args));
        JSONObject voteResult = (JSONObject) args[0];
        String id = voteResult.optString(ID_KEY);
        int votes = voteResult.optInt(VOTES_COUNT_KEY);
        getActivity().runOnUiThread(() -> {
            for (SequenceTagCloudWordData data : suggestions) {
                if (id.equals(data.id)) {
                    data.likesCount = votes;
                    break;
                }
            }

            updateSuggestionsList();
        });
    };

    /**
     * Broadcast deletion uses the same removal path as the user's own deleteItem acknowledgement.
     */
    Emitter.Listener itemDeletedListener = args -> {
        LogUtils.d(TAG, "Item deleted " + Arrays.toString(args));
        JSONObject deleteResult = (JSONObject) args[0];
        removeSuggestion(deleteResult.optString(ID_KEY));
    };

    /**
     * Removes the first entry with the given id. The break right after remove is required, because
     * continuing the for-each over the ArrayList after a removal would throw
     * ConcurrentModificationException. An id not in the list only refreshes the adapter.
     */
    private void removeSuggestion(String id) {
        getActivity().runOnUiThread(() -> {
            for (SequenceTagCloudWordData data : suggestions) {
                if (id.equals(data.id)) {
                    suggestions.remove(data);
                    break;
                }
            }

            updateSuggestionsList();
        });
    }

    /**
     * A timer start carries the question payload. It updates the question and switches to
     * brainstorming, which refetches all items.
     */
    Emitter.Listener timerStartListener = args -> {
        LogUtils.d(TAG, "Timer started " + Arrays.toString(args));
        getActivity().runOnUiThread(() -> {
            configureQuestion((JSONObject) args[0]);
            showBrainstorming();
        });
    };

    /**
     * A timer stop ends input and switches to the ranking view, which refetches items as sorted
     * results.
     */
    Emitter.Listener timerStopListener = args -> {
        LogUtils.d(TAG, "Timer stopped " + Arrays.toString(args));
        getActivity().runOnUiThread(() -> {
            showRanking();
        });
    };

    /**
     * A null or empty question hides the header entirely instead of showing an empty bar.
     */
    private void updateQuestion() {
        if (TextUtils.isEmpty(question)) {
            questionTextView.setVisibility(View.GONE);
        } else {
            questionTextView.setVisibility(View.VISIBLE);
            styleManager.configureTextViewWithParser(questionTextView, question, questionParser);
        }
    }

    /**
     * Base payload for every emit: the learner, this sequence as the activity, and the training's
     * live session. Callers add their own keys on top of it.
     */
    private JSONObject defaultJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put(LEARNER_ID_KEY, learnerID);
            json.put(ACTIVITY_ID_KEY, sequence.getUid());
            json.put(SESSION_ID_KEY, sequence.getTraining().getLiveSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Sends the learner's identity with the base payload. The acknowledgement body holds the
     * question and the current phase. A phase matching none of the checks, including a missing one
     * that defaults to "", leaves the current screen, normally the connecting screen, unchanged.
     */
    private void joinSession() {
        try {
            Learner learner = Learner.currentLearner();
            JSONObject json = defaultJSON();
            json.put(AVATAR_KEY, learner.getAvatarImage());
            json.put(LEARNER_FIRSTNAME_KEY, learner.getFirstname());
            json.put(LEARNER_LASTNAME_KEY, learner.getLastname());
            json.put(LEARNER_LOGIN_KEY, learner.getLogin());
            socket.emit(JOIN_SESSION, json, (Ack) args -> {
                LogUtils.d(TAG, "Session joined " + Arrays.toString(args));
                if (hasError(args)) {
                    showError();
                } else {
                    JSONObject config = ((JSONObject) args[0]).optJSONObject(BODY_KEY);
                    getActivity().runOnUiThread(() -> {
                        configureQuestion(config);
                        String phase = config.optString(PHASE_KEY, "");
                        if (SESSION_PHASE_BRAINSTORMING_VALUE.equals(phase)) {
                            showBrainstorming();
                        }
                        if (SESSION_PHASE_RANKING_VALUE.equals(phase) || SESSION_PHASE_SORTING_VALUE.equals(phase)) {
                            showRanking();
                        }
                        if (SESSION_PHASE_CLOSED_VALUE.equals(phase)) {
                            showWaitingScreen();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "Error while joining session: " + e.getMessage());
        }
    }

    /**
     * Replaces the whole list with the server's items. isResults is copied onto every item, so in
     * results mode no item can be voted on, and hasVoted becomes isLiked. The list is sorted only
     * in results mode; otherwise the server's order is kept. An empty or missing body leaves an
     * empty list.
     */
    private void getSuggestions(boolean isResults) {
        JSONObject json = defaultJSON();
        socket.emit(GET_ITEMS, json, (Ack) args -> {
            LogUtils.d(TAG, "Get items " + Arrays.toString(args));
            if (hasError(args)) {
                showError();
            } else {
                getActivity().runOnUiThread(() -> {
                    suggestions.clear();
                    JSONArray items = ((JSONObject) args[0]).optJSONArray(BODY_KEY);
                    if (items != null && items.length() > 0) {
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject object = items.optJSONObject(i);
                            JSONObject learner = object.optJSONObject(LEARNER_KEY);
                            SequenceTagCloudWordData data = new SequenceTagCloudWordData();
                            data.id = object.optString(ID_KEY);
                            data.word = object.optString(ITEM_KEY);
                            data.likesCount = object.optInt(VOTES_COUNT_KEY);
                            data.isResults = isResults;
                            data.showAvatar = !isAnonymous;
                            data.isLiked = object.optBoolean(HAS_VOTED_KEY);
                            data.created = object.optLong(CREATED_KEY);
                            if (learner == null) {
                                data.avatar = null;
                                data.isOwnWord = false;
                                data.isFromTrainer = true;
                            } else {
                                data.avatar = object.optJSONObject(LEARNER_KEY).optString(AVATAR_KEY);
                                data.isOwnWord = learnerID.equals(object.optJSONObject(LEARNER_KEY).optString(LEARNER_ID_KEY));
                                data.isFromTrainer = false;
                            }
                            suggestions.add(data);
                        }
                    }
                    if (isResults) {
                        // Operands are swapped for the trainer, vote and created keys, which
                        // reverses SortUtils' ordering for those keys, while the word key keeps
                        // it. For example, two learner words with 3 votes each fall through to the
                        // case-insensitive word comparison, and created is reached only when the
                        // words also match.
                        Collections.sort(suggestions, (data1, data2) -> {
                            // trainer suggestions are first
                            int res = SortUtils.compare(data2.isFromTrainer, data1.isFromTrainer);

                            // then they are sorted by vote count
                            if (res == 0)
                                res = SortUtils.compare(data2.likesCount, data1.likesCount);

                            // then by alphabetic order
                            if (res == 0)
                                res = SortUtils.compareIgnoreCase(data1.word, data2.word);

                            // fallback
                            if (res == 0)
                                res = SortUtils.compare(data2.created, data1.created);

                            return res;
                        });
                    }
                    updateSuggestionsList();
                });
            }
        });

    }

    /**
     * Sends the typed word. On the duplicate code, the whole list is refetched in brainstorming
     * mode instead of adding a second copy. Otherwise the acknowledged item is built with this
     * learner's cached avatar and placed at the top.
     */
    private void addItem(String item) {
        try {
            JSONObject json = defaultJSON();
            json.put(ITEM_KEY, item);
            socket.emit(ADD_ITEM, json, (Ack) args -> {
                LogUtils.d(TAG, "Item added by user " + Arrays.toString(args));
                if (hasError(args)) {
                    showError();
                } else {
                    JSONObject response = (JSONObject) args[0];
                    JSONObject object = response.optJSONObject(BODY_KEY);
                    JSONObject learner = object.optJSONObject(LEARNER_KEY);
                    if (response.optInt(CODE_KEY) == DUPLICATE_ENTRY_CODE) {
                        // Duplicate entry: retrieve all items for this session
                        getActivity().runOnUiThread(() -> getSuggestions(false));
                    } else {
                        SequenceTagCloudWordData data = new SequenceTagCloudWordData();
                        data.id = object.optString(ID_KEY);
                        data.word = object.optString(ITEM_KEY);
                        data.likesCount = object.optInt(VOTES_COUNT_KEY);
                        data.isResults = false;
                        data.avatar = learnerAvatar;
                        data.showAvatar = !isAnonymous;
                        data.isOwnWord = learnerID.equals(learner.optString(LEARNER_ID_KEY));
                        data.created = object.optLong(CREATED_KEY);
                        data.isFromTrainer = false;
                        getActivity().runOnUiThread(() -> {
                            suggestions.add(0, data); // on top of the list
                            updateSuggestionsList();
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "Error while retrieving items: " + e.getMessage());
        }
    }

    /**
     * The flag picks the event: true emits vote-item and false emits unvote-item.
     * onSuggestionClicked passes the negation of isLiked, so each click toggles. Only isLiked is
     * set on success; vote totals come from the broadcast.
     */
    private void voteItem(String id, boolean isLiking) {
        try {
            JSONObject json = defaultJSON();
            json.put(ID_KEY, id);
            socket.emit(isLiking ? VOTE_ITEM : UNVOTE_ITEM, json, (Ack) args -> {
                LogUtils.d(TAG, "Item voted by user " + Arrays.toString(args));
                if (hasError(args)) {
                    showError();
                } else {
                    getActivity().runOnUiThread(() -> {
                        for (SequenceTagCloudWordData data : suggestions) {
                            if (id.equals(data.id)) {
                                data.isLiked = isLiking;
                                break;
                            }
                        }
                        updateSuggestionsList();
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "Error while voting for item: " + e.getMessage());
        }
    }

    /**
     * The item leaves the list only after the server acknowledges success. A failed
     * acknowledgement shows the error view and keeps the item.
     */
    private void deleteItem(String id) {
        try {
            JSONObject json = defaultJSON();
            json.put(ID_KEY, id);
            socket.emit(DELETE_ITEM, json, (Ack) args -> {
                LogUtils.d(TAG, "Item deleted by user " + Arrays.toString(args));
                if (hasError(args)) {
                    showError();
                } else {
                    removeSuggestion(id);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "Error while voting for item: " + e.getMessage());
        }
    }

    /**
     * The question text is nested under the same key twice, as in
     * {"question":{"question":"text"}}. A payload without the outer object keeps the previous
     * question.
     */
    private void configureQuestion(@NonNull JSONObject json) {
        JSONObject questionObject = json.optJSONObject(QUESTION_KEY);
        if (null != questionObject) {
            question = questionObject.optString(QUESTION_KEY);
            updateQuestion();
        }
    }

    /**
     * Pushes the whole list to the adapter and re-renders the question. Activity.runOnUiThread
     * runs at once when already on the UI thread and posts otherwise, so callers on either thread
     * can use it.
     */
    private void updateSuggestionsList() {
        getActivity().runOnUiThread(() -> {
            updateQuestion();
            adapter.setData(suggestions);
        });
    }

    /**
     * Disconnecting first stops further events and reconnect attempts while the retry view is
     * shown. Each show method sets all four panels so that exactly one is visible.
     */
    private void showError() {
        if (null != socket) {
            socket.disconnect();
        }
        getActivity().runOnUiThread(() -> {
            noDataView.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            connectingView.setVisibility(View.GONE);
        });
    }

    private void showConnectingScreen(String message) {
        getActivity().runOnUiThread(() -> {
            noDataView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            connectingView.setVisibility(View.VISIBLE);
            connectingView.configure(styleManager, message);
            loadingView.setVisibility(View.GONE);
        });
    }

    /**
     * Waiting state between sessions, shown on session end or reset or when the joined phase is
     * closed.
     */
    private void showWaitingScreen() {
        getActivity().runOnUiThread(() -> {
            noDataView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            connectingView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.configure(styleManager, assetsManager, "ui/tagCloud/waiting.png", localization.localizedString("TagCloudViewController.waiting.caption", trainingLanguage));
        });
    }

    /**
     * Same layout as the waiting screen, with the loading-result caption.
     */
    private void showProcessingScreen() {
        getActivity().runOnUiThread(() -> {
            noDataView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            connectingView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.configure(styleManager, assetsManager, "ui/tagCloud/waiting.png", localization.localizedString("TagCloudViewController.loadingResult.caption", trainingLanguage));
        });
    }

    /**
     * Brainstorming shows the entry view and fetches votable items. Reaching this phase counts the
     * activity as done.
     */
    private void showBrainstorming() {
        showList(false);
        getSuggestions(false);
        markActivityAsCompleted();
    }

    /**
     * Ranking hides entry and fetches sorted results. Like brainstorming, reaching it marks the
     * activity completed.
     */
    private void showRanking() {
        showList(true);
        getSuggestions(true);
        markActivityAsCompleted();
    }

    /**
     * In results mode the keyboard is hidden before the entry view is removed, so it does not stay
     * open over a hidden field. Brainstorming reconfigures the entry view each time it is shown.
     */
    private void showList(boolean showResults) {
        getActivity().runOnUiThread(() -> {
            noDataView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            connectingView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            if (showResults) {
                UIUtils.hideSoftKeyboard(entryView);
                entryView.setVisibility(View.GONE);
            } else {
                entryView.setVisibility(View.VISIBLE);
                entryView.configure(sequence, styleManager, assetsManager, Learner.currentLearner());
            }
        });
    }

    /**
     * MAIN thread mode delivers these events on the UI thread, so emits start there and
     * acknowledgements return on the socket thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuggestionSent(SequenceTagCloudWordEntryView.SequenceTagCloudWordSentEvent event) {
        addItem(event.word);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuggestionClicked(SequenceTagCloudWordAdapter.SequenceTagCloudSuggestionClickedEvent event) {
        // Result items and trainer words carry isResults and cannot be voted on. Own words are
        // skipped as well.
        if (event.data.isResults)
            return;

        if (!event.data.isOwnWord) {
            voteItem(event.data.id, !event.data.isLiked);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuggestionDeleted(SequenceTagCloudWordItemView.SequenceTagCloudSuggestionDeletedEvent event) {
        // Deletion is sent for the clicked item's id; removal waits for the server
        // acknowledgement.
        deleteItem(event.data.id);
    }

    /**
     * Integer division keeps the hundreds digit, so only 2xx codes pass. For example, 205 / 100 =
     * 2 succeeds, 404 / 100 = 4 fails, and a missing code reads as 0 through optInt, giving 0,
     * which also fails.
     */
    private boolean hasError(Object... args) {
        JSONObject response = (JSONObject) args[0];
        int code = response.optInt(CODE_KEY);
        return code / 100 != 2;
    }

    private SequenceTagCloud sequenceTagCloud() {
        return (SequenceTagCloud) sequence;
    }

    /**
     * Realm writes must happen inside a transaction. The completed check means later phase changes
     * do not keep incrementing the viewed count.
     */
    private void markActivityAsCompleted() {
        if (!sequenceTagCloud().isCompleted()) {
            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
            sequenceTagCloud().incrementViewedCardsCount();
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
        }
    }

    @Override
    public boolean allowMessageQueuePopups() {
        return false;
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceTagCloud";
    }
}
