/*
 * Wraps one score band of a training game's end result, running from "from" to "to" inclusive. A
 * missing bound is stored as Integer.MIN_VALUE or Integer.MAX_VALUE and means that end is open.
 * range and matchesUserScore check for these sentinels before using the bounds. The result message
 * is styled through the parser configured for end results, using the sequence's style.
 */
package com.cylelix.lom.data.model.impl;

import android.text.SpannableString;

import com.cylelix.lom.data.model.definition.AbstractTrainingGameResult;
import com.cylelix.lom.data.model.realm.RealmTrainingGameResult;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

public class TrainingGameResult extends AbstractTrainingGameResult {

    public TrainingGameResult(RealmTrainingGameResult realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Missing bounds become sentinels so the record always has both fields. A null "from"
        // becomes Integer.MIN_VALUE and a null "to" becomes Integer.MAX_VALUE.
        Map<String, Object> newMap = new HashMap<>(map);
        if(newMap.get("from") == null){
            newMap.put("from", Integer.MIN_VALUE);
        }
        if(newMap.get("to") == null){
            newMap.put("to", Integer.MAX_VALUE);
        }

        return newMap;
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {

    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }

    /**
     * An open lower end measures from the game's quit threshold: to 50 with threshold 20 gives 30.
     * An open upper end measures up to max points: from 90 with max 80 gives max(-10, 1), which is
     * 1. A closed band gives to minus from without clamping, so 10..40 gives 30.
     */
    public int range(){
        if(getFrom() == Integer.MIN_VALUE){
            return Math.max(getTo() - getSequenceTrainingGame().getQuitThreshold(), 1);
        } else if(getTo() == Integer.MAX_VALUE) {
            return Math.max(getSequenceTrainingGame().getMaxPoints() - getFrom(), 1);
        }

        return getTo() - getFrom();
    }

    /**
     * Both bounds are inclusive, so the band 10..20 matches 10 and 20 but not 21. A band with both
     * ends open matches every score.
     */
    public boolean matchesUserScore(int userScore){
        if(getTo() != Integer.MAX_VALUE && getTo() < userScore){
            return false;
        }
        if(getFrom() != Integer.MIN_VALUE && getFrom() > userScore){
            return false;
        }

        if((getFrom() == Integer.MIN_VALUE && getTo() >= userScore) || (getTo() == Integer.MAX_VALUE && getFrom() <= userScore)
                || (getTo() != Integer.MAX_VALUE && getFrom() != Integer.MIN_VALUE && (getFrom() <= userScore && getTo() >= userScore))){
            return true;
        }

        return false;
    }

    /**
     * The message text is parsed with the end-result text configuration, styled by the game
     * sequence's style manager.
     */
    public SpannableString spannableMessage(){
        ParsersConfiguration parsersConfiguration = ParsersConfiguration.sharedInstance();

        return SpannableString.valueOf(parsersConfiguration
                .parserBasedOnTextConfigurationKey("sequence.trainingGame.end.result.text",
                        true, true,
                        StyleManager.styleManagerForSequence(getSequenceTrainingGame()))
                .spannableString(getMessage()));
    }
}
