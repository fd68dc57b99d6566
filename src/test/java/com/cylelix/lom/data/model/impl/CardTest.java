/*
 * Runs card updates and memo dealing on the Realm that DatabaseTest empties for each test. The
 * @Before method commits a training "t1" and a coaching "c1" linked to it. Each sequence built by
 * sequence() is attached to that coaching, so Card.cardForSequence can find a card by card,
 * sequence and training uid. Card descriptions are plain maps built with map() and blocks() in the
 * shape the update reads. Each test opens and commits its own write transactions and reads outside
 * them.
 */
package com.cylelix.lom.data.model.impl;

import static org.junit.Assert.assertEquals;

import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmBlock;
import com.cylelix.lom.data.types.BlockType;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Cards as the database update builds them from cards.json, and how a memo sequence deals them. */
public class CardTest extends DatabaseTest {
    /**
     * Training the coaching points to; its uid "t1" is the third key of every Card.cardForSequence
     * lookup.
     */
    private Training training;
    /**
     * Coaching every test sequence is attached to, linking the sequences to the training.
     */
    private Coaching coaching;

    @Before
    public void insertCoaching() {
        // Realm only allows inserts and setters inside a write transaction, so the shared fixture
        // is built in one and committed before any test runs.
        realm.beginTransaction();
        training = EntitiesFactory.insertNewEntity("Training", realm);
        training.setUid("t1");
        coaching = EntitiesFactory.insertNewEntity("Coaching", realm);
        coaching.setUid("c1");
        coaching.setTraining(training);
        realm.commitTransaction();
    }

    /**
     * Reads the arguments in pairs as key then value, e.g. map("id", "s1", "type", "standard")
     * gives {id=s1, type=standard}. An odd count throws at keysAndValues[i + 1], and a non-String
     * key fails the cast.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Wraps block maps in a list under "data", the shape the cards' "blocks", "blocksRecto" and
     * "blocksVerso" entries take.
     */
    private static Map<String, Object> blocks(Map<String, Object>... blocks) {
        return map("data", Arrays.asList(blocks));
    }

    /**
     * Inserts a sequence from its description, links it to the coaching and only then configures
     * it from the same map. It writes to Realm, so callers must already be in a transaction.
     */
    private Sequence sequence(Map<String, Object> data) {
        Sequence sequence = Sequence.insertNewSequence(data, realm);
        sequence.setCoaching(coaching);
        sequence.configureWithMap(data, realm);
        return sequence;
    }

    @Test
    public void cardsAreBuiltAsTheirTypeWithTheirBlocksBannerFirstAndReplacedWhole() {
        realm.beginTransaction();
        // Positions are given out of list order (k1 at 2, k2 at 0, k3 at 1), so the expected k2,
        // k3, k1 shows sortedCards orders by position rather than by input order.
        Sequence sequence = sequence(map("id", "s1", "type", "standard"));
        List<Map> cards = Arrays.<Map>asList(
                map("id", "k1", "type", "info", "position", 2, "activity", map("text", "Step 1"),
                        "blocks", blocks(map("type", "title", "text", "Hello"), map("text", "Body"))),
                map("id", "k2", "type", "survey", "position", 0, "layout", "openText", "question", "Why?"),
                map("id", "k3", "type", "flash", "position", 1,
                        "blocksRecto", blocks(map("text", "Front")), "blocksVerso", blocks(map("text", "Back"))));
        sequence.updateSequenceCards(cards, realm);
        realm.commitTransaction();

        assertEquals(Arrays.asList("k2", "k3", "k1"), uids(sequence.sortedCards()));
        CardInfo info = (CardInfo) Card.cardForSequence("k1", "s1", "t1");
        List<Block> infoBlocks = info.getBlocks().list();
        // The info card's data lists only a title and a text block, yet three blocks come back: a
        // banner is put ahead of them, shifting the title to position 1 and the text to 2.
        assertEquals(Arrays.asList(BlockType.BANNER, BlockType.TITLE, BlockType.TEXT),
                Arrays.asList(infoBlocks.get(0).blockType(), infoBlocks.get(1).blockType(), infoBlocks.get(2).blockType()));
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(infoBlocks.get(0).getPosition(), infoBlocks.get(1).getPosition(), infoBlocks.get(2).getPosition()));
        // Search reads the blocks through the card's block link.
        assertEquals(3, info.getCardBlocks().size());
        assertEquals("k1", infoBlocks.get(2).getCard().getUid());
        // The survey's layout and question come from top-level keys of its card map, not from
        // blocks.
        CardSurvey survey = (CardSurvey) Card.cardForSequence("k2", "s1", "t1");
        assertEquals("openText", survey.layoutStringCode());
        assertEquals("Why?", survey.getQuestion());
        CardFlash flash = (CardFlash) Card.cardForSequence("k3", "s1", "t1");
        assertEquals("Back", flash.getBlocksVerso().get(0).getText());

        realm.beginTransaction();
        // subList(1, 3) keeps k2 and k3 and leaves out k1, so this update replaces the card set
        // with two cards. The two blocks that remain are the flash card's recto and verso.
        sequence.updateSequenceCards(cards.subList(1, 3), realm);
        realm.commitTransaction();
        assertEquals(2, sequence.getCardsCount());
        // The deleted information card took its three blocks along.
        assertEquals(2, realm.where(RealmBlock.class).count());
    }

    @Test
    public void memoCardsTakeTurnsUncheckedFirstAndCheckingCountsOnceForTheNotionAndTheSequence() {
        realm.beginTransaction();
        Notion notion = EntitiesFactory.insertNewEntity("Notion", realm);
        notion.setUid("n1");
        notion.setTraining(training);
        // The memo sequence names notion n1 in sequenceNotions, and both memo cards name it in
        // relatedSequenceNotions.
        SequenceMemo memo = (SequenceMemo) sequence(map("id", "s1", "type", "memo", "sequenceNotions", Arrays.asList("n1")));
        memo.updateSequenceCards(Arrays.<Map>asList(
                map("id", "m1", "type", "memo", "position", 0, "relatedSequenceNotions", Arrays.asList("n1")),
                map("id", "m2", "type", "memo", "position", 1, "relatedSequenceNotions", Arrays.asList("n1"))), realm);
        // Runs after the cards are in place; the notion's card count of 2 is only asserted after
        // this call.
        memo.finalizeConfiguration(realm);
        realm.commitTransaction();

        assertEquals(2, notion.getCardsCount());
        List<String> dealt = new ArrayList<>();
        // Deals three times, bumping presentedCount after each draw in its own transaction. Trace
        // of the expected order: counts 0/0 give m1 (position 0), 1/0 give m2, 1/1 give m1 again.
        for (int i = 0; i < 3; i++) {
            CardMemo next = CardMemo.nextCardMemoForSequence(realm, memo);
            realm.beginTransaction();
            next.setPresentedCount(next.getPresentedCount() + 1);
            realm.commitTransaction();
            dealt.add(next.getUid());
        }
        assertEquals(Arrays.asList("m1", "m2", "m1"), dealt);

        CardMemo first = (CardMemo) Card.cardForSequence("m1", "s1", "t1");
        realm.beginTransaction();
        // Checking the same card twice must count once: both checked totals end at 1, not 2.
        first.updateCheckedStatus(true);
        first.updateCheckedStatus(true);
        realm.commitTransaction();
        assertEquals(1, memo.getCheckedCards());
        assertEquals(1, notion.getCheckedCards());
        // m1 has been presented twice and m2 once, but the checked card now comes last.
        assertEquals("m2", CardMemo.nextCardMemoForSequence(realm, memo).getUid());

        realm.beginTransaction();
        // Unchecking takes the count back off both the sequence and the notion.
        first.updateCheckedStatus(false);
        realm.commitTransaction();
        assertEquals(0, memo.getCheckedCards());
        assertEquals(0, notion.getCheckedCards());
    }
}
