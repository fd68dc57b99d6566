/*
 * Drives the app as a logged-in learner who opens links from outside: each test builds a view
 * intent aimed at the deep link screen, shows it, then waits for the screen or fragment the link
 * should lead to. The link's action sits in the query's name parameter: showContent opens a
 * training's detail, and qrcode first passes through a camera permission screen before the
 * scanner. The inherited helpers log in, show intents and idle until a screen, fragment or text
 * appears.
 */
package com.cylelix.lom.utils.deeplink;

import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.budiyev.android.codescanner.CodeScanner;
import com.cylelix.lom.DeeplinkActivity;
import com.cylelix.lom.MultiMainActivity;
import com.cylelix.lom.SocialJobs;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;
import com.cylelix.lom.utils.qrcode.QRCodeFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The deep link jobs: a link opened from outside the app while a learner is logged in. */
public class DeeplinkJobsTest extends SocialJobs {

    @Test
    public void showContentLinkOpensTheTraining() {
        logInToMainScreen("alice", "alice-pass");

        show(link("name=showContent&training=training-onboarding"));

        awaitFragment(TrainingDetailFragment.class);
        idleUntilShown("The basics in five short activities: cards, a memo, a quiz, a challenge and a game.");
    }

    @Test
    public void showContentLinkCannotSayItComesFromTheLogin() {
        logInToMainScreen("alice", "alice-pass");

        // The extra options_origin value claims the link came from the login; the training must
        // still open, yet the claim must not make it accessible.
        show(link("name=showContent&training=training-onboarding&options_origin=options_origin_from_login"));

        awaitFragment(TrainingDetailFragment.class);
        idleUntilShown("The basics in five short activities: cards, a memo, a quiz, a challenge and a game.");
        Training training = (Training) EntitiesFactory.entityForUID("Training", "training-onboarding");
        assertFalse(training.isAccessible());
    }

    @Test
    public void qrCodeLinkAsksForTheCameraThenOpensTheCodeScanned() {
        logInToMainScreen("alice", "alice-pass");

        // The camera refused: no scanner, the main screen goes on.
        show(link("name=qrcode"));
        // After a refusal the main screen must come back, and the fragment check proves no scanner
        // was pushed.
        answerCameraRequest(false);
        awaitScreen(MultiMainActivity.class);
        assertFalse(fragment() instanceof QRCodeFragment);

        // Granted: the scanner opens the content of the code it reads.
        show(link("name=qrcode"));
        answerCameraRequest(true);
        idleUntil(() -> fragment() instanceof QRCodeFragment && fragment().isResumed(), "the scanner");
        // The scanned text is the full data string of a showContent link, so the scanner's result
        // should lead to the same detail screen as an outside link.
        String code = link("name=showContent&training=training-onboarding").getDataString();
        // The result carries only the text and the format, with no raw bytes and no result points.
        CodeScanner.deliverResult(new Result(code, null, null, BarcodeFormat.QR_CODE));

        awaitFragment(TrainingDetailFragment.class);
        idleUntilShown("The basics in five short activities: cards, a memo, a quiz, a challenge and a game.");
    }

    private static Intent link(String query) {
        Uri link = Uri.parse(RuntimeEnvironment.getApplication().getPackageName() + "://deeplink?" + query);
        return new Intent(Intent.ACTION_VIEW, link, RuntimeEnvironment.getApplication(), DeeplinkActivity.class);
    }

    /** Answers the camera request of the permission screen in front, as the host's dialog would. */
    private void answerCameraRequest(boolean grant) {
        DexterActivity request = awaitScreen(DexterActivity.class);
        if (grant) {
            // The grant is set on the application before the callback, so any permission check
            // made while handling the answer sees the camera as granted.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // Answers with the request code of the last permission the screen asked for, so the result
        // matches its pending request.
        int requestCode = Shadows.shadowOf(request).getLastRequestedPermission().requestCode;
        request.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }
}
