package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractSequenceTrainingGame;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequence;

import io.realm.Realm;

import java.util.List;
import java.util.Map;

public class SequenceTrainingGame extends AbstractSequenceTrainingGame {

    public SequenceTrainingGame(RealmSequence realmObject) {
        super(realmObject);
    }

    /**
     * The result levels are embedded in the sequence data and rebuilt on every configuration;
     * their position is their index in the data.
     */
    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Runs first so the sequence's own attributes are set before the results are linked.
        super.didConfigureWithMap(map, realm);

        // Old results are deleted first; otherwise each sync would add another set.
        for (TrainingGameResult result : getResults()) {
            result.delete();
        }
        List<Map<String, Object>> resultsData = (List<Map<String, Object>>) map.get(relationshipsMapping("results"));
        if (resultsData != null) {
            for (int i = 0; i < resultsData.size(); i++) {
                TrainingGameResult result = (TrainingGameResult) EntitiesFactory.insertNewEntity("TrainingGameResult", realm);
                result.configureWithMap(resultsData.get(i), realm);
                // The index in the server list becomes the position, so position order is server
                // order.
                result.setPosition(i);
                result.setSequenceTrainingGame(this);
            }
        }
    }

    /**
     * The first result, in position order, whose range holds the score; null when none does.
     */
    public TrainingGameResult resultForScore(int score) {
        TrainingGameResult scoreResult = null;
        for (TrainingGameResult result : getResults()) {
            // When several ranges hold the score, the lowest position wins, which is the earliest
            // in server order.
            if (result.matchesUserScore(score) && (scoreResult == null || result.getPosition() < scoreResult.getPosition())) {
                scoreResult = result;
            }
        }
        return scoreResult;
    }
}
