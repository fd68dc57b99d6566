/*
 * Imports a small fixed training through TrainingContent and checks the Realm entities it yields,
 * with links followed both ways. The content() builder is also used by SequenceRulesTest, and any
 * file it leaves unset stays an empty JSON array. The first test imports once as a download and
 * walks coachings, sequences, cards, quiz, profiles, unlock conditions and toolbox categories. The
 * second test imports into the same uid twice, a download then an update with a changed sequences
 * file. It checks that timestamps decide which stored entries are replaced and that entries
 * missing from the update are removed.
 */
package com.cylelix.lom.data.model;

import com.cylelix.lom.AppTest;
import com.cylelix.lom.data.dataUpdate.UpdateType;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardInfo;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.CoachingToolbox;
import com.cylelix.lom.data.model.impl.Profile;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.model.impl.ToolboxCategory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The job: a training's database files imported through the app's update step give the
 * training's coachings, sequences, cards, blocks, quiz, toolbox, profiles and unlock conditions,
 * linked both ways.
 */
public class TrainingDatabaseImportTest extends AppTest {

    /**
     * The content has coachings c1 (standard) and c2 (toolbox). Intro s1 holds cards k1 and k2.
     * Quiz s2 takes its question from quiz_s2, named by its file value, and is tied to profile p1
     * and locked by u1 until s1 is done. Sheet s3 has no coaching, holds card k3, and is filed
     * under category tb1, whose child is tb2.
     */
    static TrainingContent content() {
        return new TrainingContent()
                .with("profiles", "[{'id':'p1','title':'Curious','text':'Likes to learn','timestamp':1}]")
                .with("coachings", "[{'id':'c1','type':'standard','title':'Module 1','position':0,'visible':true,'timestamp':1},"
                        + "{'id':'c2','type':'toolbox','title':'Toolbox','position':1,'visible':true,'timestamp':1}]")
                .with("sequences", "[{'id':'s1','type':'standard','coaching':'c1','title':'Intro','position':0,'visible':true,'timestamp':1},"
                        + "{'id':'s2','type':'quizGame','coaching':'c1','title':'Quiz','position':1,'visible':true,'timestamp':1,"
                        + "'file':'quiz_s2.json','profiles':['p1'],'successThreshold':1,'quizMode':'solo','drawMethod':'sorted'},"
                        + "{'id':'s3','type':'toolbox','title':'Sheet','visible':true,'timestamp':1}]")
                .with("quiz_s2", "[{'id':'q1','question':'2+2?','answer1':'4','answer2':'3','answer3':'5'}]")
                .with("toolbox", "[{'id':'tb1','title':'Sheets','coaching':'c2','sequences':['s3'],'children':['tb2']},"
                        + "{'id':'tb2','title':'More'}]")
                .with("cards", "[{'id':'k1','type':'info','sequence':'s1','position':0,'blocks':{'data':[{'type':'title','text':'Hello'},{'type':'text','text':'Body'}]}},"
                        + "{'id':'k2','type':'info','sequence':'s1','position':1,'blocks':{'data':[{'type':'text','text':'More'}]}},"
                        + "{'id':'k3','type':'info','sequence':'s3','position':0,'blocks':{'data':[{'type':'text','text':'Sheet'}]}}]")
                .with("unlockConditions", "[{'id':'u1','type':'default','sequences':['s1'],'unlockedSequence':'s2','timestamp':1}]");
    }

    @Test
    public void theDatabaseFilesGiveTheTrainingItsContentAndRelations() throws Exception {
        // The first import of T1, as a download.
        Training training = content().importInto("T1", UpdateType.Download);
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();

        List<Coaching> coachings = training.getSortedCoachings(realm);
        // Coachings are sorted by position: c1 at 0, then c2 at 1.
        assertEquals(Arrays.asList("c1", "c2"), uids(coachings));
        // A coaching of type toolbox is built as a CoachingToolbox.
        assertTrue(coachings.get(1) instanceof CoachingToolbox);
        assertTrue(coachings.get(0).isFirstCoaching());

        Sequence intro = Sequence.sequenceForTraining("s1", "T1");
        assertEquals("Intro", intro.getTitle());
        assertEquals(coachings.get(0), intro.getCoaching());
        assertTrue(intro.isFirstSequence());
        // Cards come back sorted by position, and the count agrees with them.
        assertEquals(Arrays.asList("k1", "k2"), uids(intro.sortedCards()));
        assertEquals(2, intro.getCardsCount());
        CardInfo firstCard = (CardInfo) intro.sortedCards().get(0);
        assertEquals(intro, firstCard.getSequence());
        // The first card's two blocks are its title and its text.
        assertEquals(2, firstCard.getBlocks().size());

        SequenceQuiz quiz = (SequenceQuiz) Sequence.sequenceForTraining("s2", "T1");
        SequenceQuizQuestion question = quiz.getQuestions().get(0);
        // The three answers come from answer1 to answer3, and answer1 ("4") is the right one.
        assertEquals(3, question.getAnswers().size());
        assertEquals("4", question.getRightAnswer().getCaption());
        Profile profile = quiz.getProfiles().get(0);
        assertEquals("Likes to learn", profile.getProfileDescription());
        // The profile lists the quiz back, so the link holds both ways.
        assertTrue(profile.getSequences().list().contains(quiz));

        // The condition waits for the intro and locks the quiz; the intro triggers it.
        UnlockCondition condition = quiz.getUnlockConditions().get(0);
        // u1 is reached from the quiz it locks and from the intro it waits on, and both lead to
        // the same condition.
        assertEquals(condition, intro.getTriggeredUnlockConditions().get(0));
        assertEquals(training, condition.getTraining());
        // The intro is not completed yet, so the quiz is both locked and inaccessible.
        assertTrue(quiz.isLocked());
        assertFalse(quiz.isAccessible());

        // Only tb1 has no parent, because tb2 is listed as its child, so the loop keeps the root
        // category.
        ToolboxCategory sheets = null;
        for (ToolboxCategory category : training.getToolboxCategories()) {
            if (category.getParent() == null) {
                sheets = category;
            }
        }
        assertEquals("tb1", sheets.getUid());
        assertEquals(coachings.get(1), sheets.getCoaching());
        assertEquals("tb2", sheets.getChildren().get(0).getUid());
        assertEquals(sheets, sheets.getChildren().get(0).getParent());
        Sequence sheet = sheets.getSequences().get(0);
        assertEquals("s3", sheet.getUid());
        // s3 names no coaching, so it is reached only through its toolbox category.
        assertNull(sheet.getCoaching());
        assertEquals(1, sheet.getCards().size());
    }

    @Test
    public void anUpdateAppliesNewerEntriesAndDeletesRemovedOnes() throws Exception {
        // The full content goes into T2 first, so the update below has stored entries to compare
        // against.
        content().importInto("T2", UpdateType.Download);

        // The update's sequences file drops s3. It raises s1's timestamp from 1 to 2, and renames
        // s2 while keeping its timestamp at 1. Every other file is the same as in the first
        // import.
        content().with("sequences", "[{'id':'s1','type':'standard','coaching':'c1','title':'Welcome','position':0,'visible':true,'timestamp':2},"
                + "{'id':'s2','type':'quizGame','coaching':'c1','title':'Renamed','position':1,'visible':true,'timestamp':1,"
                + "'file':'quiz_s2.json','profiles':['p1']}]")
                .importInto("T2", UpdateType.Update);

        assertEquals("Welcome", Sequence.sequenceForTraining("s1", "T2").getTitle());
        // Same timestamp: the stored entry is kept as it is.
        assertEquals("Quiz", Sequence.sequenceForTraining("s2", "T2").getTitle());
        // s3 is absent from the updated sequences file, so it is deleted.
        assertNull(Sequence.sequenceForTraining("s3", "T2"));
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        // The cards file still lists k3, but k3 belongs to the removed s3, and no row for it is
        // left.
        assertEquals(0, realm.where(Card.REALM_CLASS).equalTo("uid", "k3").count());
    }

    /**
     * Collects uids in the list's own order, so order matters in the comparisons that use them.
     */
    static List<String> uids(List<? extends RootObject> entities) {
        List<String> uids = new ArrayList<>();
        for (RootObject entity : entities) {
            uids.add(entity.getUid());
        }
        return uids;
    }
}
