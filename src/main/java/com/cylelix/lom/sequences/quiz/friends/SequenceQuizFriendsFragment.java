/*
 * Loads the learner's friends for the quiz's training, sorts them with the shared friends
 * comparator and lists them; tapping a row opens the duel creation dialog for that friend.
 * onViewCreated looks up the views, lets the base class style them, then starts a first load with
 * the loading bar, while a pull to refresh reloads without it. Each load replaces the adapter's
 * whole list, and when it ends, by success, error or disposal, the spinners stop and the empty
 * placeholder shows if no friends are listed.
 */
package com.cylelix.lom.sequences.quiz.friends;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.dialogs.quiz.duel.QuizDuelDialogFragment;
import com.cylelix.lom.sequences.quiz.AbstractQuizFragment;
import com.cylelix.lom.sequences.quiz.game.QuizOpponentView;
import com.cylelix.lom.utils.BackstackCode;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.views.NoDataView;
import com.cylelix.lom.wsTom.services.api.Friends;
import com.cylelix.lom.wsTom.tools.ModelHelper;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Picks a friend to challenge in a duel of the quiz: the learner's friends of the training, sorted
 * by name; a tap offers to start the duel. Pull to refresh the list.
 */
public class SequenceQuizFriendsFragment extends AbstractQuizFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private ProgressBar loadingBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NoDataView noDataView;

    /**
     * Created with the fragment rather than with the view, so it keeps the last loaded list if the
     * view is rebuilt.
     */
    private final FriendsAdapter adapter = new FriendsAdapter();

    public static SequenceQuizFriendsFragment newInstance(SequenceQuiz sequenceQuiz) {
        Bundle args = new Bundle();
        // Stores only the sequence and training uids, under keys inherited from the base class.
        args.putString(ARG_SEQUENCE_UID, sequenceQuiz.getUid());
        args.putString(ARG_TRAINING_UID, sequenceQuiz.getTraining().getUid());

        SequenceQuizFriendsFragment fragment = new SequenceQuizFriendsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The views are looked up before the base class applies the style.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recycler_view);
        loadingBar = view.findViewById(R.id.loading_bar);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        noDataView = view.findViewById(R.id.no_data);

        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        updateData(false);
    }

    @Override
    protected int getLayoutResource() {
        // Reuses the fragment_sequence_quiz_duel layout, which must hold the four ids looked up in
        // onViewCreated.
        return R.layout.fragment_sequence_quiz_duel;
    }

    @Override
    protected void configureStyle() {
        swipeRefreshLayout.setColorSchemeColors(style.colorForKey("pullToRefresh.arrow"));
        // Registers this fragment so a pull calls onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        // The placeholder image and localized text, taken in the training's language and from that
        // training's assets, show when the list is empty.
        noDataView.configure("ui/placeholders/no_opponents.png",
                localization.localizedString("OpponentsListViewController.noFriends.placeholder", trainingLanguage),
                AssetsManager.Companion.forID(trainingUid));
    }

    @Override
    public void onRefresh() {
        updateData(true);
    }

    /**
     * A pull to refresh shows its own spinner, so the loading bar only shows for other loads.
     */
    private void updateData(final boolean fromPullToRefresh) {
        if (!fromPullToRefresh) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        // Fetches the friend list, unwraps the response to its JSON array, and hands the
        // subscription to manageObservable.
        manageObservable(
                Friends.friendsList(sequenceQuiz())
                        .flatMap(ModelHelper.responseJsonArrayExtractor)
                        .doFinally(() -> {
                            // The views are gone when the answer comes after the view is destroyed.
                            if (loadingBar != null) {
                                // doFinally runs on success, error and disposal alike, so an error
                                // also stops the spinners, and the placeholder then follows
                                // whatever list was shown before.
                                swipeRefreshLayout.setRefreshing(false);
                                loadingBar.setVisibility(View.GONE);
                                noDataView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                            }
                        })
                        .subscribeWith(new SimpleDisposableObserver<JSONArray>() {
                            @Override
                            public void onNext(JSONArray friends) {
                                // Turns each JSON object into a map, the form the comparator and
                                // the adapter take.
                                List<Map<String, Object>> friendsData = JSONUtils.jsonArrayToList(friends);
                                Collections.sort(friendsData, ModelHelper.friendsComparator);
                                // Replaces rather than merges, so a refresh shows exactly the
                                // latest answer.
                                adapter.setFriends(friendsData);
                            }
                        })
        );
    }

    private void challenge(Map<String, Object> friend) {
        // The friend map is turned back into a JSON object, the form the dialog takes.
        NavigationUtils.showDialogFragment(QuizDuelDialogFragment.newInstanceForCreation(JSONUtils.javaMapToJSONObject(friend), sequenceQuiz(), BackstackCode.SEQUENCE_QUIZ));
    }

    /**
     * Has a single row type: each friend is drawn by a QuizOpponentView built in code.
     */
    private class FriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Map<String, Object>> friends = new ArrayList<>();

        void setFriends(List<Map<String, Object>> friends) {
            // Keeps the given list itself, not a copy, and redraws every row.
            this.friends = friends;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            QuizOpponentView view = new QuizOpponentView(parent.getContext());
            // Stretches the row to the list's width; its height follows its content.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Final so the click listener below can capture it.
            final Map<String, Object> friend = friends.get(position);
            ((QuizOpponentView) holder.itemView).bind(style, sequenceQuiz(), JSONUtils.javaMapToJSONObject(friend));
            // The listener is set again on each bind, so a recycled row challenges the friend it
            // now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    challenge(friend);
                }
            });
        }

        @Override
        public int getItemCount() {
            return friends.size();
        }
    }
}
