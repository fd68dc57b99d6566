/*
 * Base card entity. The concrete subclass is chosen from the "type" field when a card is inserted.
 * Configuration stores the type and layout as int codes, and subclasses override layoutCode to map
 * their layouts. insertBlocks creates ordered Block entities linked back to the card, and
 * insertBlocksWithBanner can first prepend a banner block built from the payload's "activity"
 * section. The card reaches its training through its sequence, and both equality and Realm lookup
 * match on card, sequence and training uids.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.framework.utils.StringUtils;
import com.cylelix.lom.data.model.definition.AbstractCard;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.BlockType;
import com.cylelix.lom.data.types.CardType;
import com.cylelix.lom.data.types.SequenceType;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Card extends AbstractCard {

    public static final String DATA_KEY = "data";
    private static final String TEXT_KEY = "text";
    private static final String COLOR_KEY = "color";
    private static final String ACTIVITY_KEY = "activity";

    /**
     * The card type string picks the entity subclass to insert. The new card is not configured
     * from the data here.
     */
    public static Card insertNewCard(Map<String, Object> data, Realm realm) {
        String typeString = (String) data.get("type");
        String entityName = CardType.fromString(typeString).getEntityName();
        return (Card) EntitiesFactory.insertNewEntity(entityName, realm);
    }

    public Card(RealmCard realmObject) {
        super(realmObject);
    }

    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        return new HashMap<>(map);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        setType(CardType.fromString((String) map.get("type")).getIntValue());
        setLayout(layoutCode((String) map.get("layout")));
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }

    /**
     * The base mapping returns 0 for every layout. Subclasses such as CardQuiz override it.
     */
    public int layoutCode(String layout) {
        return 0;
    }

    public String layoutStringCode() { return null; }

    public List<Block> insertBlocks(List<Map<String, Object>> data, Realm realm) {
        // Null input gives null rather than an empty list.
        if (data == null) {
            return null;
        }

        List<Block> blocks = new ArrayList<>(data.size());
        int i = 0;
        for (Map<String, Object> dataItem : data) {
            Block item = (Block) EntitiesFactory.insertNewEntity("Block", realm);
            item.configureWithMap(dataItem, realm);
            // Position is the index in the input list, so the third item gets 2.
            item.setPosition(i);
            item.setCard(this);
            blocks.add(item);
            i++;
        }
        return blocks;
    }

    @SuppressWarnings("unchecked")
    public List<Block> insertBlocksWithBanner(List<Map<String, Object>> data, Map<String, Object> fullPayload, Realm realm) {
        // A banner is added only when activity.text is non-empty. Its color is optional.
        Map<String, Object> cardAttributes = (Map<String, Object>) fullPayload.get(ACTIVITY_KEY);
        if (cardAttributes != null) {
            String text = (String) cardAttributes.get(TEXT_KEY);
            if (text != null && text.length() > 0) {
                // Copies the list so the caller's list is not changed. Null data still gets a list
                // holding only the banner.
                List<Map<String, Object>> dataWithBanner = data != null ? new ArrayList<>(data) : new ArrayList<Map<String, Object>>();
                Map<String, Object> banner = new HashMap<>();
                banner.put(TEXT_KEY, StringUtils.stringByCleaningHTMLEntities(text));
                String backgroundColorString = (String) cardAttributes.get(COLOR_KEY);
                if (backgroundColorString != null && backgroundColorString.length() > 0) {
                    banner.put("background", backgroundColorString);
                }
                banner.put("type", BlockType.BANNER.getValue());
                // Put at index 0, the banner gets position 0 and every other block moves down by
                // one.
                dataWithBanner.add(0, banner);
                data = dataWithBanner;
            }
        }
        return insertBlocks(data, realm);
    }

    public void markAsDisplayed() {
        // The early return means the sequence's viewed count goes up only once per card until
        // reset clears the flag.
        if (isDisplayed()) {
            return;
        }
        setDisplayed(true);
        getSequence().incrementViewedCardsCount();
    }

    public CardType cardType() {
        return CardType.fromInteger(getType());
    }

    public void reset() {
        setDisplayed(false);
    }

    public Training getTraining() {
        // A toolbox sequence uses its coaching's training when it has a coaching, and otherwise
        // its toolbox category's training. Any other sequence must have a coaching.
        if (getSequence().getType() == SequenceType.TOOLBOX.getIntValue()) {
            if (getSequence().getCoaching() != null) {

                return getSequence().getCoaching().getTraining();
            }
            SequenceToolbox sequenceToolbox = (SequenceToolbox) getSequence();
            return sequenceToolbox.getToolboxCategory().getTraining();
        } else {
            return getSequence().getCoaching().getTraining();
        }
    }

    public static Card cardForSequence(String cardUid, String sequenceUid, String trainingUid) {
        // Matches the training through the coaching or category path for toolbox sequences and
        // through the coaching path for the others, as getTraining() does.
        RealmObject findFirstObject = RealmManager.sharedInstance().getDefaultRealm().where(RealmCard.class).equalTo("uid", cardUid).equalTo("sequence.uid", sequenceUid).beginGroup().beginGroup().equalTo("sequence.type", SequenceType.TOOLBOX.getIntValue()).beginGroup().equalTo("sequence.coaching.training.uid", trainingUid).or().equalTo("sequence.toolboxCategory.training.uid", trainingUid).endGroup().endGroup().or().beginGroup().notEqualTo("sequence.type", SequenceType.TOOLBOX.getIntValue()).equalTo("sequence.coaching.training.uid", trainingUid).endGroup().endGroup().findFirst();
        // Returns null when no card matches all three uids.
        if (findFirstObject == null) {
            return null;
        }
        return (Card) EntitiesFactory.entityForRealmObject(findFirstObject);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Card card = (Card) o;

        // Two cards are equal when they match on card uid, sequence uid and training uid.
        if (!getUid().equals(card.getUid())) return false;
        if (!getSequence().getUid().equals(card.getSequence().getUid())) return false;
        if (!getTraining().getUid().equals(card.getTraining().getUid())) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Combines uid, type, sequence uid and training uid with the usual multiplier of 31. Null
        // uids add 0.
        result = 31 * result + (getUid() != null ? getUid().hashCode() : 0);
        result = 31 * result + getType();
        result = 31 * result + (getSequence().getUid() != null ? getSequence().getUid().hashCode() : 0);
        result = 31 * result + ((getTraining() != null && getTraining().getUid() != null) ? getTraining().getUid().hashCode() : 0);
        return result;
    }
}
