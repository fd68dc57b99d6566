package com.cylelix.lom.sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.framework.utils.FileUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.sequences.webContent.SequenceWebContentFragment;
import com.cylelix.lom.utils.web.interfaces.DataWebInterface;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web content job: the activity tapped in the training's list opens its page, served from the
 * downloaded files by the app's local server with the ToM bridge; the page's calls to the data
 * interface (Robolectric's WebView runs no page: the test makes them) record the session, which is sent.
 */
public class WebContentJobsTest extends SequenceJobs {

    @Test
    public void webContentPageIsServedAndItsSessionSent() throws Exception {
        launch();
        logInAndOpenTraining("alice", "alice-pass", "training-onboarding");
        // The web content is the list's last row, below the screen: the learner scrolls down to it.
        RecyclerView list = current().findViewById(R.id.training_detail_recycler_view);
        // The list is filled after the screen shows; scrolling before that would go nowhere.
        idleUntil(() -> list.getAdapter().getItemCount() > 0, "the training's list");
        // The last row is at count − 1; for example, 5 rows give position 4.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idleUntilShown("Product sheet");
        // A moment after the scroll, or the tap could be dropped.
        settle();
        tap("Product sheet");
        idleUntil(() -> fragment() instanceof SequenceWebContentFragment, "the web content's screen");
        ShadowWebView webView = Shadows.shadowOf((WebView) current().findViewById(R.id.webView));
        String page;
        // Robolectric's WebView loads nothing, so the page is read from the local server at the
        // address the view was given.
        try (InputStream in = new URL(webView.getLastLoadedUrl()).openStream()) {
            page = FileUtils.stringContent(in);
        }
        // The bridge script must be in the head, before the page's own content.
        assertTrue(page, page.contains("<head><script type=\"text/javascript\" src=\"android_asset/ToM.min.js\"></script>"));
        assertTrue(page, page.contains("<h1>Product sheet</h1>"));

        // The calls of the page's script, the learner having tapped its button.
        DataWebInterface data = (DataWebInterface) webView.getJavascriptInterface("AndroidInterfaceData");
        // The calls come in the page's order: init, then the values, then send.
        assertTrue(data.init());
        // Each value is a JSON string with a key and a string value, numbers and booleans
        // included.
        data.set("{\"key\": \"location\", \"value\": \"sheet\"}");
        data.set("{\"key\": \"progress\", \"value\": \"100\"}");
        data.set("{\"key\": \"success\", \"value\": \"true\"}");
        data.set("{\"key\": \"points\", \"value\": \"10\"}");
        assertTrue(data.send());
        Session session = sessionBeingSent();
        // The points and progress come from the values set: 10 and 100.
        assertEquals(10, session.getPoints());
        assertEquals(100.0, session.getProgress(), 0);
        Sequence sequence = Sequence.sequenceForTraining("seq-web", "training-onboarding");
        // The session is then dropped once the server has it; success is read after that.
        awaitSessionSent(sequence);
        assertTrue(sequence.isSucceeded());
    }
}
