/*
 * Robolectric tests of the Realm behaviour the app's data code depends on: a cancelled transaction
 * is rolled back, queries follow links and lists, and results kept open stay live while other
 * instances open and close. The setup opens RealmManager's realms before each test and keeps the
 * default Realm in a field. Each test then writes entities through EntitiesFactory inside a
 * transaction and reads them back through the model classes' static queries. Writes must stay
 * between beginTransaction and commitTransaction or cancelTransaction.
 */
package com.cylelix.lom.data.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceToolbox;
import com.cylelix.lom.data.model.impl.ToolboxCategory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.utils.placeholders.strategies.Metadata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * The rules of the store that the app's data code rests on, through its entities and queries on
 * RealmManager's default Realm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealmStoreRulesTest {

    private Context context;
    /**
     * The default Realm that all three tests write to and query, fetched again before each test.
     */
    private Realm realm;

    @Before
    public void openDefaultRealm() {
        context = RuntimeEnvironment.getApplication();
        RealmManager.initialize(context);
        Realm.init(context);
        // The default Realm is fetched only after openRealms has run on the initialized manager.
        RealmManager.sharedInstance().openRealms();
        realm = RealmManager.sharedInstance().getDefaultRealm();
    }

    /**
     * Must be called inside an open transaction. The uid doubles as the title, which is why the
     * rollback test expects the title "t1" again.
     */
    private Training insertTraining(String uid) {
        Training training = EntitiesFactory.insertNewEntity("Training", realm);
        training.setUid(uid);
        training.setTitle(uid);
        return training;
    }

    /** A cancelled transaction undoes what it created and changed, as SessionDataManager expects. */
    @Test
    public void cancelledTransactionLeavesNothingBehind() {
        realm.beginTransaction();
        Training training = insertTraining("t1");
        // Committing here makes the training outlive the later cancel, so its rolled-back title
        // and badge list can still be read.
        realm.commitTransaction();

        realm.beginTransaction();
        Badge badge = EntitiesFactory.insertNewEntity("Badge", realm);
        badge.setTraining(training);
        // A change to an object that was already committed; the cancel must restore its title
        // "t1".
        training.setTitle("changed");
        realm.cancelTransaction();

        assertFalse(realm.isInTransaction());
        assertEquals("t1", training.getTitle());
        assertTrue(training.getBadges().isEmpty());
        // The badge was created only inside the cancelled transaction, so its Realm object no
        // longer exists.
        assertFalse(badge.isRealmObjectValid());
        assertTrue(Badge.allBadges(realm).isEmpty());
    }

    /** Conditions through links (a null link only matches isNull) and lists, with groups and sorts. */
    @Test
    public void queriesFollowLinksAndLists() {
        realm.beginTransaction();
        RealmLearner learner = realm.createObject(RealmLearner.class);
        learner.setUid("learner");
        Training downloaded = insertTraining("downloaded");
        // Both trainings are recommended and only the learner link differs, so the single result
        // expected below pins the query to the training with no learner.
        downloaded.setRecommended(true);
        ((RealmTraining) downloaded.getRealmObject()).setLearner(learner);
        Training recommended = insertTraining("recommended");
        recommended.setRecommended(true);
        ToolboxCategory category = EntitiesFactory.insertNewEntity("ToolboxCategory", realm);
        category.setTraining(downloaded);
        downloaded.setAccessible(true);
        Sequence toolbox = EntitiesFactory.insertNewEntity("Sequence", realm);
        // The chain block → card → toolbox sequence → category → accessible training is what the
        // full-text search has to walk through.
        toolbox.setType(SequenceType.TOOLBOX.getIntValue());
        toolbox.setTitle("Toolbox");
        toolbox.setToolboxCategory(category);
        Card card = EntitiesFactory.insertNewEntity("Card", realm);
        card.setSequence(toolbox);
        Block block = EntitiesFactory.insertNewEntity("Block", realm);
        block.setText("How to negotiate");
        block.setCard(card);
        realm.commitTransaction();

        RealmResults<RealmTraining> recommendations = Training.recommendedRealmTrainingsForLearner(realm);
        assertEquals(1, recommendations.size());
        assertSame(recommended.getRealmObject(), recommendations.first());
        // An upper-case query finds "How to negotiate", so the search must ignore case; "sell"
        // appears nowhere and finds nothing.
        assertEquals(1, SequenceToolbox.fullTextSearch("NEGOTIATE", realm).size());
        assertEquals(0, SequenceToolbox.fullTextSearch("sell", realm).size());
    }

    /**
     * A helper that opens and closes its own instance leaves the default Realm open, and results
     * kept by a screen follow later commits.
     */
    @Test
    public void keptResultsFollowCommitsWhileOtherInstancesClose() {
        // The results are taken and listened to before any write, so the count and the change
        // counter can only move through a later commit.
        RealmResults<RealmTraining> all = Training.allRealmTrainings(realm);
        final int[] changes = {0};
        all.addChangeListener(results -> changes[0]++);

        assertEquals("title", new Metadata().getValue(context, "title", null, null));

        realm.beginTransaction();
        insertTraining("t1");
        realm.commitTransaction();

        assertFalse(realm.isClosed());
        assertEquals(1, all.size());
        // One commit gives exactly one change notification.
        assertEquals(1, changes[0]);
    }
}
