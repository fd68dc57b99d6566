package com.cylelix.lom.utils.messages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.cylelix.lom.MultiMainActivity;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.sequences.SequenceJobs;
import com.cylelix.lom.sequences.challenge.SequenceChallengeFragment;
import com.cylelix.lom.trainingDetail.TrainingDetailFragment;

import org.junit.Test;

/** The main screen's queued pop-ups: one posted while another shows comes after it. */
public class MessageJobsTest extends SequenceJobs {

    @Test
    public void shakeWhileAPopUpShowsProposesAnActivityOnceThePopUpIsDismissed() {
        // The first activity played unlocks shake and learn, with a pop-up on the training's screen.
        Sequence challenge = openSequence("bob", "bob-pass", "training-onboarding", "seq-challenge");
        // The licence refusal's dialog, shown first, holds the queued pop-ups back.
        idleUntilShown(localized("MainActivity.licenceNotFound.message"));
        // The licence dialog is dismissed first; the unlocked pop-up comes after it.
        tap(localized("globals.ok"));
        tap("Start");
        idleUntilShown("Which question is open?");
        tap("What do you need it for?");
        idleUntilShown("When do you talk about the price?");
        tap("First thing.");
        // The session must be sent before she goes back to the training.
        awaitSessionSent(challenge);
        current().onBackPressed();
        idleUntil(() -> fragment() instanceof TrainingDetailFragment, "the training's detail");
        // The pop-up shows its title in upper case.
        String unlocked = localized("MessageDescriptionActivityUnlocked.title").toUpperCase();
        idleUntilShown(unlocked);

        // A shake while it shows: its proposal comes once the pop-up is dismissed, and the pop-up does not come back.
        ((MultiMainActivity) current()).hearShake();
        // This OK dismisses the unlocked pop-up; the shake's proposal then takes its place.
        tap(localized("globals.ok"));
        idleUntilShown(localized("MessageDescriptionShake.startRandomActivity.title").toUpperCase());
        assertFalse(visibleTexts().contains(unlocked));
        tap(localized("globals.launch"));
        // The challenge is the only activity played, so the one proposed.
        idleUntil(() -> fragment() instanceof SequenceChallengeFragment, "the challenge proposed");
        // No message is left in the queue.
        assertNull(MessageQueue.sharedInstance().peekLastMessage());
    }
}
