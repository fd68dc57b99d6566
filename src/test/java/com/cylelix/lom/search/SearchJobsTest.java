package com.cylelix.lom.search;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.R;
import com.cylelix.lom.SocialJobs;
import com.cylelix.lom.wall.details.WallArticleDetailFragment;

import org.junit.Test;
import org.robolectric.Shadows;

/** The search jobs: words of an article's text find it on the server, and its row opens it. */
public class SearchJobsTest extends SocialJobs {

    @Test
    public void learnerFindsAnArticleByItsTextAndOpensIt() {
        logInToMainScreen("alice", "alice-pass");
        SearchFragment search = tab(SEARCH_TAB, SearchFragment.class);
        // The field listens once the main thread has run what the screen posted on opening.
        idleUntil(() -> Shadows.shadowOf(Looper.getMainLooper()).isIdle(), "the search screen to settle");

        ((EditText) search.requireView().findViewById(R.id.search)).setText("watch the timer");

        RecyclerView results = search.requireView().findViewById(R.id.recycler_view);
        // The row is a ripple layout that hands its click listener to its content, which a tap clicks.
        ((ViewGroup) rowWith(results, "Five tips for quizzes")).getChildAt(0).performClick();
        awaitFragment(WallArticleDetailFragment.class);
        idleUntilShown("Read every answer, watch the timer, and challenge a colleague to a duel.");
    }
}
