/*
 * Quiz card holding question, answer and comment blocks, plus related sequences. Reconfiguring
 * deletes all three block lists and rebuilds them. Answers are sorted by the training's current
 * language unless the layout is slider. userDidAnswer records whether the quiz was answered right.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.definition.AbstractCardQuiz;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.CardQuizLayoutType;
import com.cylelix.lom.utils.databaseGeneration.AnswersBlockSorting;

import io.realm.Realm;

import java.util.List;
import java.util.Map;

public class CardQuiz extends AbstractCardQuiz {

    public CardQuiz(RealmCard realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // All three old block lists are deleted so re-imported data replaces them.
        for (Block block : getBlocksQuestion()) {
            block.delete();
        }
        for (Block block : getBlocksAnswers()) {
            block.delete();
        }
        for (Block block : getBlocksComment()) {
            block.delete();
        }
        return super.willConfigureWithMap(map, realm);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        super.didConfigureWithMap(map, realm);
        Map<String, Object> blocks;

        blocks = (Map<String, Object>) map.get(relationshipsMapping("blocksQuestion"));
        setBlocksQuestion(insertBlocksWithBanner((List<Map<String, Object>>) blocks.get(DATA_KEY), map, realm));

        blocks = (Map<String, Object>) map.get(relationshipsMapping("blocksAnswers"));
        List<Map<String, Object>> answerData = (List<Map<String, Object>>) blocks.get(DATA_KEY);
        // Slider answers keep their given order. Other layouts sort answers for the training's
        // current language.
        if (CardQuizLayoutType.fromInteger(getLayout()) == CardQuizLayoutType.SLIDER) {
            setBlocksAnswers(insertBlocks(answerData, realm));
        } else {
            setBlocksAnswers(insertBlocks(AnswersBlockSorting.sortedAnswersBlocks(answerData, getTraining().getCurrentLanguageCode()), realm));
        }

        blocks = (Map<String, Object>) map.get(relationshipsMapping("blocksComment"));
        // Comment blocks are optional, unlike question and answer blocks.
        if (blocks != null) {
            setBlocksComment(insertBlocks((List<Map<String, Object>>) blocks.get(DATA_KEY), realm));
        }

        List<String> uids = (List<String>) map.get(relationshipsKeyMapping("relatedSequences"));
        // Related sequences are resolved from uids in the given Realm.
        List<Sequence> relatedSequences = (List<Sequence>) EntitiesFactory.entitiesForUIDs("Sequence", uids, realm);
        setRelatedSequences(relatedSequences);
    }

    public boolean userDidAnswer(BlockInterface answer) {
        // Once a right answer is stored, later answers leave it unchanged. A wrong answer can
        // still be replaced by a right one. The return value always reflects this answer.
        if (!isRightAnswered()) {
            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
            setRightAnswered(answer.isRight());
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
        }
        return answer.isRight();
    }

    @Override
    public String layoutStringCode() {
        return CardQuizLayoutType.fromInteger(getLayout()).getValue();
    }

    @Override
    public int layoutCode(String layout) {
        // Maps the layout string to the quiz layout's int code, which replaces the base class's
        // constant 0.
        return CardQuizLayoutType.fromString(layout).getIntValue();
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }
}
