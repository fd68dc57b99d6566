/*
 * Tests of the publisher screens reached from a training, each starting from a logged-in main
 * screen. NavigationUtils opens the training detail or the contact form directly, and
 * awaitFragment waits for the resulting fragment. The first test checks that the publisher's
 * description and both of its trainings are listed; the second checks that a sent message is
 * confirmed.
 */
package com.cylelix.lom.publisher;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.R;
import com.cylelix.lom.SocialJobs;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;
import com.cylelix.lom.utils.NavigationUtils;

import org.junit.Test;

/** The publisher jobs: from a training's page, its publisher's page with the publisher's trainings; writing to the publisher. */
public class PublisherJobsTest extends SocialJobs {

    @Test
    public void learnerOpensThePublisherOfATraining() {
        logInToMainScreen("alice", "alice-pass");
        // Opens the training detail directly, not through the training list.
        NavigationUtils.showTraining(current(), (Training) EntitiesFactory.entityForUID("Training", "training-onboarding"));
        TrainingDetailFragment detail = awaitFragment(TrainingDetailFragment.class);

        detail.requireView().findViewById(R.id.training_detail_publisher_layout).performClick();

        PublisherDetailFragment publisher = awaitFragment(PublisherDetailFragment.class);
        idleUntilShown("Publisher of the sample trainings.");
        RecyclerView trainings = publisher.requireView().findViewById(R.id.publisherRecyclerView);
        // Both the training opened and another training from the same publisher must appear in its
        // list.
        rowWith(trainings, "Vendre avec assurance");
        assertTrue(rowTexts(trainings).toString(), rowTexts(trainings).contains("Onboarding"));
    }

    @Test
    public void learnerWritesToThePublisherOfATraining() {
        logInToMainScreen("alice", "alice-pass");
        NavigationUtils.showPublisherContact((Training) EntitiesFactory.entityForUID("Training", "training-onboarding"));
        PublisherContactFragment contact = awaitFragment(PublisherContactFragment.class);

        ((EditText) contact.requireView().findViewById(R.id.publisherFormInformationEditText)).setText("Is there a French version?");
        // The message is typed before Send is pressed, so the form is sent with text.
        contact.requireView().findViewById(R.id.publisherFormSendButton).performClick();

        idleUntilShown(localized("PublisherContactViewController.form.sent.success"));
    }
}
