package com.cylelix.lom.search;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.R;
import com.cylelix.lom.SocialJobs;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;
import com.cylelix.lom.wall.details.WallArticleDetailFragment;

import org.junit.Test;
import org.robolectric.Shadows;

/** The search jobs: words of an article's text find it on the server, a training's title finds it in the app; their rows open them. */
public class SearchJobsTest extends SocialJobs {

    @Test
    public void learnerFindsAnArticleByItsTextAndOpensIt() {
        SearchFragment search = openSearch();

        ((EditText) search.requireView().findViewById(R.id.search)).setText("watch the timer");

        RecyclerView results = search.requireView().findViewById(R.id.recycler_view);
        // The article is found by words from its body, not from its title.
        rowWith(results, "Five tips for quizzes");
        tap("Five tips for quizzes");
        awaitFragment(WallArticleDetailFragment.class);
        idleUntilShown("Read every answer, watch the timer, and challenge a colleague to a duel.");
    }

    @Test
    public void learnerFindsATrainingByItsTitleAndOpensIt() {
        SearchFragment search = openSearch();

        ((EditText) search.requireView().findViewById(R.id.search)).setText("onboard");

        // Waits for the row before the tap, since the results come in after typing.
        rowWith(search.requireView().findViewById(R.id.recycler_view), "Onboarding");
        tap("Onboarding");
        awaitFragment(TrainingDetailFragment.class);
    }

    private SearchFragment openSearch() {
        logInToMainScreen("alice", "alice-pass");
        SearchFragment search = tab(SEARCH_TAB, SearchFragment.class);
        // The field listens once the main thread has run what the screen posted on opening.
        idleUntil(() -> Shadows.shadowOf(Looper.getMainLooper()).isIdle(), "the search screen to settle");
        return search;
    }
}
