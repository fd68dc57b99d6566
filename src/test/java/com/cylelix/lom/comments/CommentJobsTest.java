/*
 * Drives the comment jobs on the wall article "Five tips for quizzes" through the app's own
 * screens. Each test logs in through openComments, which opens the article's comments and waits
 * for their list to load. It then types into the input, long-presses rows for their action dialog
 * and answers the confirmations that follow. The field comments holds the comments screen in
 * front; a reply's thread replaces it. After most writes the test refreshes the list and waits
 * again, so what it checks comes back from the server.
 */
package com.cylelix.lom.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylelix.lom.R;
import com.cylelix.lom.SocialJobs;
import com.cylelix.lom.wall.WallFragment;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The comment jobs on a wall article: post, reply, like, edit, delete, report. */
public class CommentJobsTest extends SocialJobs {

    /**
     * Set by openComments and replaced by the thread's fragment in replyInTheThreadOfAComment;
     * list, send and awaitLoaded all read it, so they act on whichever comments screen it holds at
     * that moment.
     */
    private CommentsFragment comments;

    @Test
    public void learnerCommentsAnArticle() {
        openComments("alice", "alice-pass");

        send("Great tips, thanks!");

        rowWith(list(), "Great tips, thanks!");
        comments.onRefresh();
        awaitLoaded();
        // Exactly one match after the reload: if the reloaded list still held the local row beside
        // the server's copy, the count would be 2 and the test would fail.
        assertEquals(rowTexts(list()).toString(), 1, Collections.frequency(rowTexts(list()), "Great tips, thanks!"));
    }

    @Test
    public void learnerCommentsWithALinkAndItsPreviewStaysWhenSheEditsTheText() {
        openComments("alice", "alice-pass");
        CommentsInputView input = comments.requireView().findViewById(R.id.commentInputView);

        ((EditText) input.findViewById(R.id.inputView)).setText("Our guide: https://example.org/guides/quiz-guide.pdf");
        // The comment is only sent once the preview shows the file name, so the attachment goes
        // with the text; the assertion below checks the reloaded row still shows it.
        idleUntil(() -> textsOf(input).contains("quiz-guide.pdf"), "the link's preview once typing pauses");
        input.findViewById(R.id.sendButton).performClick();

        rowWith(list(), "Our guide: https://example.org/guides/quiz-guide.pdf");
        comments.onRefresh();
        awaitLoaded();
        assertTrue(rowTexts(list()).toString(), textsOf(rowWith(list(), "Our guide: https://example.org/guides/quiz-guide.pdf")).contains("quiz-guide.pdf"));

        // Only the text edited: the comment keeps its attachment.
        rowWith(list(), "Our guide: https://example.org/guides/quiz-guide.pdf").performLongClick();
        // The action is matched by equals, so its label must be given exactly as the dialog lists
        // it, here in upper case.
        choose("EDIT");
        send("The guide I read before every quiz");
        rowWith(list(), "The guide I read before every quiz");
        comments.onRefresh();
        awaitLoaded();
        assertTrue(rowTexts(list()).toString(), textsOf(rowWith(list(), "The guide I read before every quiz")).contains("quiz-guide.pdf"));
    }

    @Test
    public void learnerRepliesToAComment() {
        replyInTheThreadOfAComment();

        rowWith(list(), "The timer one.");
        assertTrue(rowTexts(list()).toString(), rowTexts(list()).contains("Which tip first?"));
    }

    @Test
    public void learnerLikesAComment() {
        openComments("alice", "alice-pass");
        send("Nice one");

        TextView like = rowWith(list(), "Nice one").findViewById(R.id.likeView);
        like.performClick();
        idleUntil(() -> "1".contentEquals(like.getText()), "the like to count");

        comments.onRefresh();
        awaitLoaded();
        assertEquals("1", ((TextView) rowWith(list(), "Nice one").findViewById(R.id.likeView)).getText().toString());
    }

    @Test
    public void learnerEditsThenDeletesHerComment() {
        openComments("alice", "alice-pass");
        send("Nice one");

        rowWith(list(), "Nice one").performLongClick();
        choose("EDIT");
        send("Nice one, edited");
        rowWith(list(), "Nice one, edited");

        rowWith(list(), "Nice one, edited").performLongClick();
        choose("DELETE");
        confirm("Yes");
        // The row has to leave the list before the refresh, so the reload checks the server's
        // state, not a deletion still on its way.
        idleUntil(() -> !rowTexts(list()).contains("Nice one, edited"), "the comment to go");
        comments.onRefresh();
        awaitLoaded();
        assertFalse(rowTexts(list()).toString(), rowTexts(list()).contains("Nice one, edited"));
    }

    @Test
    public void learnerDeletesHerOnlyReplyAndTheCommentStays() {
        // Holds the article's comments screen, the one the thread was opened from.
        CommentsFragment activity = replyInTheThreadOfAComment();

        rowWith(list(), "The timer one.").performLongClick();
        choose("DELETE");
        confirm("Yes");
        idleUntilShown(localized("wall.comment.deleted"));
        current().onBackPressed();
        comments = awaitFragment(CommentsFragment.class);
        // Compared by identity: after Back, the article's comments screen in front must be that
        // same instance, not a new one.
        assertTrue(comments == activity);
        rowWith(list(), "Which tip first?");
    }

    @Test
    public void learnerReportsAnotherLearnersComment() {
        // The comment is made on the server before Alice logs in, so it is already there when her
        // comments first load.
        server().wall().comment("bob", "comm-quiz-tips", "Cheap watches at my shop");
        openComments("alice", "alice-pass");

        rowWith(list(), "Cheap watches at my shop").performLongClick();
        choose("REPORT");
        confirm(localized("globals.send"));

        idleUntilShown(localized("alert.reportedComment"));
    }

    /** Alice comments, opens her comment's thread and replies there; returns the screen the thread came from. */
    private CommentsFragment replyInTheThreadOfAComment() {
        openComments("alice", "alice-pass");
        send("Which tip first?");

        // Kept before the reply button is tapped, so the wait below can tell when fragment() has
        // become the thread's screen.
        CommentsFragment activity = comments;
        rowWith(list(), "Which tip first?").findViewById(R.id.answerView).performClick();
        idleUntil(() -> fragment() != activity, "the thread to open");
        comments = awaitFragment(CommentsFragment.class);
        awaitLoaded();
        idleUntil(() -> comments.requireView().findViewById(R.id.inputView).hasFocus(), "the keyboard to open");
        send("The timer one.");
        return activity;
    }

    /** Taps a button of the dialog the app opens. */
    private void confirm(String button) {
        // Matched in any case, as tap matches, since a dialog may show its buttons in upper case.
        idleUntil(() -> visibleTexts().stream().anyMatch(button::equalsIgnoreCase), "the dialog's " + button);
        tap(button);
    }

    private void openComments(String login, String password) {
        logInToMainScreen(login, password);
        WallFragment wall = tab(WALL_TAB, WallFragment.class);
        rowWith(wall.requireView().findViewById(R.id.recyclerView), "Five tips for quizzes").findViewById(R.id.commentView).performClick();
        comments = awaitFragment(CommentsFragment.class);
        awaitLoaded();
    }

    /** Waits for the list to load, as a learner waits for it before writing. */
    private void awaitLoaded() {
        SwipeRefreshLayout layout = comments.requireView().findViewById(R.id.swipeRefreshLayout);
        // The refresh indicator is the signal: the list counts as loaded once it stops spinning,
        // and a load that never set it passes at once.
        idleUntil(() -> !layout.isRefreshing(), "the comments to load");
    }

    private void send(String message) {
        CommentsInputView input = comments.requireView().findViewById(R.id.commentInputView);
        ((EditText) input.findViewById(R.id.inputView)).setText(message);
        input.findViewById(R.id.sendButton).performClick();
    }

    private void choose(String action) {
        // Takes the dialog opened last, which must be an AlertDialog with a list, as the
        // long-press menu is.
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            if (action.equals(actions.getAdapter().getItem(i))) {
                // getChildAt counts the rows laid out on screen, so i is the matching row only
                // while the list shows its first item at the top.
                actions.performItemClick(actions.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("No " + action);
    }

    private RecyclerView list() {
        return comments.requireView().findViewById(R.id.recyclerView);
    }
}
