/*
 * Checks the rules that later jobs rely on. Each test imports TrainingDatabaseImportTest's content
 * under its own training uid and looks its sequences up by that uid. Every Realm write is made
 * inside a begin/commit pair on the default Realm, and the checks read the committed state. The
 * last test sorts plain unmanaged category objects with no import at all.
 */
package com.cylelix.lom.data.model;

import com.cylelix.lom.AppTest;
import com.cylelix.lom.data.dataUpdate.UpdateType;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Step;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmTrainingCategory;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.trainingPath.TrainingPathUtils;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on: a sequence's accessibility under its unlock conditions and its
 * step's date, the progress of a training, and sort orders.
 */
public class SequenceRulesTest extends AppTest {

    @Test
    public void viewingCardsMovesTheProgressAndCompletingASequenceUnlocksTheOneItConditions() throws Exception {
        Training training = TrainingDatabaseImportTest.content().importInto("T3", UpdateType.Download);
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        Sequence intro = Sequence.sequenceForTraining("s1", "T3");
        Sequence quiz = Sequence.sequenceForTraining("s2", "T3");

        realm.beginTransaction();
        intro.incrementViewedCardsCount();
        realm.commitTransaction();
        // The mean of the viewed ratios: intro 1 of 2, quiz 0 of 1.
        assertEquals(0.25, training.getProgress(), 1e-9);
        // One of the intro's two cards viewed is not enough to complete it.
        assertFalse(intro.isCompleted());

        realm.beginTransaction();
        intro.incrementViewedCardsCount();
        // u1 waits on s1 and unlocks s2. Checking it in the same transaction as the second view
        // unlocks the quiz. The progress then becomes (2/2 + 0/1) / 2 = 0.5.
        intro.checkTriggeredUnlockConditions(realm);
        realm.commitTransaction();
        assertTrue(intro.isCompleted());
        assertEquals(0.5, training.getProgress(), 1e-9);
        assertFalse(quiz.isLocked());
        assertTrue(quiz.isAccessible());
        // The unlocked sequences are listed in order: the intro, then the quiz just opened.
        assertEquals(Arrays.asList("s1", "s2"), TrainingDatabaseImportTest.uids(intro.getCoaching().unlockedSequencesRequest(realm)));
    }

    @Test
    public void withMicroLearningASequenceOpensOnceItsStepDateHasPassed() throws Exception {
        // With no unlock conditions left, only the quiz's step date decides whether it is
        // accessible.
        Training training = TrainingDatabaseImportTest.content()
                .with("unlockConditions", "[]")
                .importInto("T4", UpdateType.Download);
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        Sequence intro = Sequence.sequenceForTraining("s1", "T4");
        Sequence quiz = Sequence.sequenceForTraining("s2", "T4");

        realm.beginTransaction();
        // The training is switched to micro-learning with a generated path before a step is tied
        // to the quiz.
        training.setMicroLearningEnabled(true);
        training.setTrainingPathGenerated(true);
        Step step = EntitiesFactory.insertNewEntity("Step", realm);
        step.setTraining(training);
        step.setSequence(quiz);
        // 86400000 ms is one day, so the step falls due tomorrow.
        step.setDate(new Date(System.currentTimeMillis() + 86400000L));
        realm.commitTransaction();
        assertFalse(quiz.isAccessible());
        // The first sequence of the first coaching is always open.
        assertTrue(intro.isAccessible());

        realm.beginTransaction();
        // The same step, reached through the quiz, is moved to one second in the past.
        quiz.getStep().setDate(new Date(System.currentTimeMillis() - 1000L));
        realm.commitTransaction();
        assertTrue(quiz.isAccessible());
    }

    @Test
    public void aTrainingPathStepSentToTheServerIsReadBackFromItsProgressData() throws Exception {
        Training training = TrainingDatabaseImportTest.content().importInto("T5", UpdateType.Download);
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        Sequence quiz = Sequence.sequenceForTraining("s2", "T5");

        realm.beginTransaction();
        Step step = EntitiesFactory.insertNewEntity("Step", realm);
        step.setTraining(training);
        step.setSequence(quiz);
        step.setDate(new Date(1700000000000L));
        // The step's server map is taken before the step is deleted. The step can then come back
        // only from that map through refreshStepsWithData.
        Map<String, Object> sent = step.stepServerData();
        step.delete();
        // The steps of the progress data are the ones the app sent.
        TrainingPathUtils.refreshStepsWithData(training, Collections.singletonList(sent), realm);
        realm.commitTransaction();
        // The exact millisecond date comes back, so the round trip loses no precision.
        assertEquals(new Date(1700000000000L), quiz.getStep().getDate());
    }

    @Test
    public void sortDescriptorsPutNullFirstIgnoreCaseAndBreakTiesWithTheNextKey() {
        List<RealmTrainingCategory> categories = new ArrayList<>();
        // Rows of {title, position}, which become the categories at indexes 0 to 3.
        for (Object[] values : new Object[][]{{"b", 1}, {null, 2}, {"A", 3}, {"b", 0}}) {
            RealmTrainingCategory category = new RealmTrainingCategory();
            category.setTitle((String) values[0]);
            category.setPosition((Integer) values[1]);
            categories.add(category);
        }

        // Title ascending puts null first and "A" before "b", ignoring case. The two "b" rows tie
        // on title and are ordered by position descending: index 0 (position 1) before index 3
        // (position 0). The result is 1, 2, 0, 3.
        List<RealmObject> ascending = SortDescriptor.sort(categories, Arrays.asList(
                new SortDescriptor("title", true), new SortDescriptor("position", false)));
        assertEquals(Arrays.<RealmObject>asList(categories.get(1), categories.get(2), categories.get(0), categories.get(3)), ascending);

        // Positions 3, 2, 1, 0 give indexes 2, 1, 0, 3.
        List<RealmObject> descending = SortDescriptor.sort(categories, Arrays.asList(new SortDescriptor("position", false)));
        assertEquals(Arrays.<RealmObject>asList(categories.get(2), categories.get(1), categories.get(0), categories.get(3)), descending);
    }
}
