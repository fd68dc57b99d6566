/*
 * Drives the apps tab as the learner bob and checks where each item of its section leads. It waits
 * until all the items are listed, then taps them one at a time. One opens a training's detail
 * screen, one opens the in-app browser on the item's address, and one hands a mail app a zip of
 * the database. After each visit it goes back to the main screen, so the next item can be tapped.
 */
package com.cylelix.lom.apps;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.MultiMainActivity;
import com.cylelix.lom.R;
import com.cylelix.lom.SocialJobs;
import com.cylelix.lom.players.browser.InAppBrowserActivity;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;

import java.io.File;
import java.util.Arrays;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The apps tab: the utility section of the server's welcome, each of its items opening what it names. */
public class AppsJobsTest extends SocialJobs {

    @Test
    public void appsTabItemsOpenATrainingAPageAndMailTheDatabase() throws Exception {
        logInToMainScreen("bob", "bob-pass");
        // The list is looked up inside the apps fragment's own view, so the tab must be shown
        // first.
        RecyclerView apps = tab(APPS_TAB, AppsFragment.class).requireView().findViewById(R.id.recycler_view);
        // containsAll allows rows to show other texts as well. The wait repeats because the items
        // appear only once the server's welcome data has filled the list.
        idleUntil(() -> rowTexts(apps).containsAll(Arrays.asList("Tools", "Sales training", "Seller's guide", "Agenda", "Send the database")),
                "the section's items");

        tap("Sales training");
        awaitFragment(TrainingDetailFragment.class);
        idleUntilShown("Vendre avec assurance");

        // Back leaves the training detail, and awaitFragment confirms the apps list is the content
        // again before the next tap.
        current().onBackPressed();
        awaitFragment(AppsFragment.class);
        idleUntilShown("Seller's guide");
        tap("Seller's guide");
        WebView page = awaitScreen(InAppBrowserActivity.class).findViewById(R.id.webView);
        // Robolectric records the last address loaded into the WebView, which shows that the
        // item's address reached the browser.
        assertEquals("https://www.example.com/guide", Shadows.shadowOf(page).getLastLoadedUrl());
        current().finish();
        awaitScreen(MultiMainActivity.class);

        // The database item hands the mail app the database, in the archive attached.
        tap("Send the database");
        // The started intent is a chooser, with the mail intent carried inside it as EXTRA_INTENT.
        Intent mail = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("archive.zip", ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        // The archive is read back from the app's external "debug" files folder, under the same
        // name as the attached stream.
        ZipFile archive = new ZipFile(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("debug"), "archive.zip"));
        assertEquals("export.realm", ((FileHeader) archive.getFileHeaders().get(0)).getFileName());
    }
}
