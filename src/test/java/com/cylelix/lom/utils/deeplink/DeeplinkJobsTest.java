package com.cylelix.lom.utils.deeplink;

import android.content.Intent;
import android.net.Uri;

import com.cylelix.lom.DeeplinkActivity;
import com.cylelix.lom.SocialJobs;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The deep link jobs: a link opened from outside the app while a learner is logged in. */
public class DeeplinkJobsTest extends SocialJobs {

    @Test
    public void showContentLinkOpensTheTraining() {
        logInToMainScreen("alice", "alice-pass");

        Uri link = Uri.parse(RuntimeEnvironment.getApplication().getPackageName() + "://deeplink?name=showContent&training=training-onboarding");
        show(new Intent(Intent.ACTION_VIEW, link, RuntimeEnvironment.getApplication(), DeeplinkActivity.class));

        awaitFragment(TrainingDetailFragment.class);
        idleUntilShown("The basics in five short activities: cards, a memo, a quiz, a challenge and a game.");
    }
}
