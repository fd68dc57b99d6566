/*
 * Checks the wall tab against the server's sample feed: the articles and announcement, reading
 * one, liking, bookmarking and the bookmarks filter. Each test opens the wall, keeps its fragment
 * in a field, and reads rows from its list by their text. Actions are clicks on a row's views,
 * after which the test idles until the view or the refresh spinner shows the server answered. The
 * field must be fetched again whenever the activity is recreated, because list and pullToRefresh
 * reach the views through it.
 */
package com.cylelix.lom.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylelix.lom.R;
import com.cylelix.lom.SocialJobs;
import com.cylelix.lom.wall.details.WallArticleDetailFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;

/** The wall jobs: the feed from the server, reading an article, the actions on an item, the bookmarks filter. */
public class WallJobsTest extends SocialJobs {

    /**
     * Set by openWall and replaced after a recreate.
     */
    private WallFragment wall;

    @Test
    public void wallShowsTheArticlesAndTheAnnouncement() {
        openWall();

        // The announcement row is looked up first; the two article titles are then checked among
        // the texts of the rows the list holds.
        rowWith(list(), "New: Selling with confidence");
        List<String> texts = rowTexts(list());
        assertTrue(texts.toString(), texts.contains("Welcome to the sample academy"));
        assertTrue(texts.toString(), texts.contains("Five tips for quizzes"));
    }

    @Test
    public void wallShowsTheArticlesAgainAfterTheScreenIsRecreated() {
        openWall();
        rowWith(list(), "Five tips for quizzes");

        Activity before = current();
        before.recreate();
        // Recreating builds a new activity instance, so comparing references shows it happened;
        // the old fragment is gone, hence the new lookup.
        idleUntil(() -> current() != before, "the main screen to be recreated, as on a rotation");
        wall = awaitFragment(WallFragment.class);

        rowWith(list(), "Five tips for quizzes");
        assertTrue(rowTexts(list()).toString(), rowTexts(list()).contains("New: Selling with confidence"));
    }

    @Test
    public void learnerReadsAnArticle() {
        openWall();

        rowWith(list(), "Five tips for quizzes").performClick();

        awaitFragment(WallArticleDetailFragment.class);
        idleUntilShown("Read every answer, watch the timer, and challenge a colleague to a duel.");
        assertTrue(visibleTexts().contains("Five tips for quizzes"));
    }

    @Test
    public void learnerLikesAnArticle() {
        openWall();

        // After the click the like count should read 1; the refresh then reloads the feed, so the
        // second check sees the count the server kept and not only the local view.
        TextView like = rowWith(list(), "Five tips for quizzes").findViewById(R.id.likeView);
        like.performClick();
        idleUntil(() -> "1".contentEquals(like.getText()), "the like to count");

        pullToRefresh();
        assertEquals("1", ((TextView) rowWith(list(), "Five tips for quizzes").findViewById(R.id.likeView)).getText().toString());
    }

    @Test
    public void bookmarkedArticleIsAloneInTheBookmarksFilter() {
        openWall();

        ImageButton bookmark = rowWith(list(), "Five tips for quizzes").findViewById(R.id.bookmarkView);
        bookmark.performClick();
        // The bookmark state is read from the resource the button's drawable was created from; the
        // selected icon means the bookmark was saved.
        idleUntil(() -> Shadows.shadowOf(bookmark.getDrawable()).getCreatedFromResId() == R.drawable.ic_wall_bookmark_selected,
                "the server to keep the bookmark");
        // The bookmarks filter is started from a view on the activity, then the test waits for its
        // refresh spinner to stop.
        current().findViewById(R.id.action_bookmark).performClick();
        SwipeRefreshLayout layout = current().findViewById(R.id.swipeRefreshLayout);
        idleUntil(() -> !layout.isRefreshing(), "the bookmarks to load");

        // The filtered list must hold the bookmarked article and neither of the other items.
        rowWith(list(), "Five tips for quizzes");
        List<String> texts = rowTexts(list());
        assertFalse(texts.toString(), texts.contains("New: Selling with confidence"));
        assertFalse(texts.toString(), texts.contains("Welcome to the sample academy"));
    }

    private void openWall() {
        logInToMainScreen("alice", "alice-pass");
        wall = tab(WALL_TAB, WallFragment.class);
    }

    private RecyclerView list() {
        return wall.requireView().findViewById(R.id.recyclerView);
    }

    /** What a swipe down does: the wall's refresh listener, then the list once it has reloaded. */
    private void pullToRefresh() {
        SwipeRefreshLayout layout = wall.requireView().findViewById(R.id.swipeRefreshLayout);
        // Setting the spinner on before calling the listener mirrors the gesture, so the wait for
        // it to stop means the reload ended rather than never started.
        layout.setRefreshing(true);
        wall.onRefresh();
        idleUntil(() -> !layout.isRefreshing(), "the wall to reload");
    }
}
