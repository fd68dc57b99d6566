/*
 * Drives the notification screen end to end through SocialJobs helpers: server().wall() posts
 * comments as named users, the learner logs in, and the wall's banner or NavigationUtils opens
 * NotificationsFragment. Two tests share openNotificationsOfAReply, which posts Alice's question
 * and Bob's reply before she logs in. The muting test instead opens the article's thread and
 * follows it off before Bob's reply is posted. Each step waits for a fragment, a text or the end
 * of a refresh, not for a fixed time.
 */
package com.cylelix.lom.wall.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylelix.lom.R;
import com.cylelix.lom.SocialJobs;
import com.cylelix.lom.comments.CommentsFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.wall.WallFragment;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Shadows;

/** The notification jobs: the wall's banner counts them, the list shows them, one opens its thread; all marked read; none from a muted article. */
public class NotificationJobsTest extends SocialJobs {

    @Test
    public void learnerOpensAReplyToHerCommentFromTheNotifications() {
        NotificationsFragment notifications = openNotificationsOfAReply();
        RecyclerView list = notifications.requireView().findViewById(R.id.recyclerView);
        // The notification row is found by its visible text; clicking it should lead to the thread
        // of Alice's comment.
        rowWith(list, "Bob Durand replied to your comment").performClick();

        CommentsFragment thread = awaitFragment(CommentsFragment.class);
        RecyclerView replies = thread.requireView().findViewById(R.id.recyclerView);
        // The returned row is not used; the call is only here to look up Bob's reply in the
        // thread.
        rowWith(replies, "The timer one.");
        // The row texts serve as the failure message, so a missing question shows what the thread
        // did list.
        assertTrue(rowTexts(replies).toString(), rowTexts(replies).contains("Which tip first?"));
    }

    @Test
    public void learnerMarksAllHerNotificationsRead() {
        openNotificationsOfAReply();

        // Mark-all-read sits in the options menu, so it is clicked on the current activity's menu
        // through Robolectric rather than on a view.
        Shadows.shadowOf(current()).clickMenuItem(R.id.action_allRead);

        // The banner falling back to its zero-count title is the sign that every notification is
        // now read.
        idleUntilShown(localized("wall.notification.banner.title.zero"));
    }

    @Test
    public void learnerWhoMutedAnArticleGetsNoNotificationOfIt() {
        // The call returns the new comment's id, which Bob's reply below takes as its parent.
        String question = server().wall().comment("alice", "comm-quiz-tips", "Which tip first?");
        logInToMainScreen("alice", "alice-pass");
        WallFragment wall = tab(WALL_TAB, WallFragment.class);
        // The comment button of the article's row, found by the article title, opens its comments.
        rowWith(wall.requireView().findViewById(R.id.recyclerView), "Five tips for quizzes").findViewById(R.id.commentView).performClick();
        awaitFragment(CommentsFragment.class);

        Shadows.shadowOf(current()).clickMenuItem(R.id.action_follow);
        // Waiting for the disabled text makes sure the mute is in place before Bob replies.
        idleUntilShown(localized("wall.notification.disabled"));
        server().wall().comment("bob", question, "The timer one.");

        NavigationUtils.showNotifications();
        NotificationsFragment notifications = awaitFragment(NotificationsFragment.class);
        SwipeRefreshLayout loading = notifications.requireView().findViewById(R.id.swipeRefreshLayout);
        // Without this wait the count below could be taken from the list before it has loaded.
        idleUntil(() -> !loading.isRefreshing(), "the notifications to load");
        RecyclerView list = notifications.requireView().findViewById(R.id.recyclerView);
        assertEquals(rowTexts(list).toString(), 0, list.getAdapter().getItemCount());
    }

    /** Bob replies to Alice's comment; she opens her notifications from the wall's banner, which counts one. */
    private NotificationsFragment openNotificationsOfAReply() {
        String question = server().wall().comment("alice", "comm-quiz-tips", "Which tip first?");
        server().wall().comment("bob", question, "The timer one.");
        logInToMainScreen("alice", "alice-pass");
        WallFragment wall = tab(WALL_TAB, WallFragment.class);

        // The one-count banner title with NUMBER set to "1", so the row is only found when the
        // banner counts exactly one.
        String banner = LocalizationManager.sharedInstance().localizedStringWithPlaceholders(
                "wall.notification.banner.title.one", Collections.singletonMap("NUMBER", "1"));
        rowWith(wall.requireView().findViewById(R.id.recyclerView), banner).performClick();
        return awaitFragment(NotificationsFragment.class);
    }
}
