/*
 * Gap-fill sequence: fills in or migrates default asset paths, builds the challenge status-view
 * configuration from style keys, and picks the sentences for a session. generateSentences reads
 * the stored draw method and dispatches to one of three strategies. The sorted strategy takes
 * sentences in position order. The randomized strategy takes the least-presented sentences and
 * shuffles them. The first-sorted strategy uses position order only during the first session.
 */
package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.lom.data.model.definition.AbstractSequenceGapFill;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.types.DrawMethodType;
import com.cylelix.lom.sequences.challenge.SequenceChallengeStatusView;
import com.cylelix.lom.utils.SortUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import io.realm.Realm;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SequenceGapFill extends AbstractSequenceGapFill {

    public SequenceGapFill(RealmSequence sequence) {
        super(sequence);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object>map, Realm realm) {
        return super.willConfigureWithMap(map, realm);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        super.didConfigureWithMap(map, realm);
    }
    /**
     * Only empty paths get a default; TextUtils.isEmpty is true for both null and "", so an asset
     * path that was already set is never overwritten.
     */
    @Override
    public void configureDefaultAssets() {
        super.configureDefaultAssets();

        if (TextUtils.isEmpty(getBackgroundImage())) {
            setBackgroundImage("ui/gameGapfill/background.jpg");
        }

        if (TextUtils.isEmpty(getCursorImage())) {
            setCursorImage("ui/gameGapfill/rocket.png");
        }

        if (TextUtils.isEmpty(getFallingImage())) {
            setFallingImage("ui/gameGapfill/parachute.png");
        }
    }

    /**
     * Fills an empty background, then rewrites the falling and cursor images only when they
     * exactly equal the old "ui/gapfill/" paths, so any custom path is left as it is.
     */
    @Override
    public void migrateDefaultAssets() {
        super.migrateDefaultAssets();

        if (TextUtils.isEmpty(getBackgroundImage())) {
            setBackgroundImage("ui/gameGapfill/background.jpg");
        }

        if ("ui/gapfill/parachute.png".equals(getFallingImage())) {
            setFallingImage("ui/gameGapfill/parachute.png");
        }

        if ("ui/gapfill/rocket.png".equals(getCursorImage())) {
            setCursorImage("ui/gameGapfill/rocket.png");
        }
    }

    /**
     * The card count is fixed at 1 whatever the number of sentences.
     */
    @Override
    public void finalizeConfiguration(Realm realm) {
        setCardsCount(1);
    }

    /**
     * Counts, duration and threshold come from the sequence, and colors are resolved through the
     * sequence's StyleManager. targetProgressViewBackgroundColor reuses the progress border key,
     * and the two timer text styles are stored as keys rather than resolved values.
     */
    public SequenceChallengeStatusView.Configuration configurationForGapFill(){
        SequenceChallengeStatusView.Configuration configuration = new SequenceChallengeStatusView.Configuration();
        StyleManager styleManager = StyleManager.styleManagerForSequence(this);

        configuration.challengeCount = getQuestionsCount();
        configuration.challengeDuration = getDuration();
        configuration.successThreshold = getSuccessThreshold();

        //configure color
        configuration.challengeStatusLayoutBackgroundColor = styleManager.colorForKey("sequence.challenge.status.background");
        configuration.progressTimerProgressColor = styleManager.colorForKey("sequence.challenge.timer.progress");
        configuration.progressTimerStrokeColor = styleManager.colorForKey("sequence.challenge.timer.border");
        configuration.progressTimerBackgroundColor = styleManager.colorForKey("sequence.challenge.timer.background");

        configuration.progressBarBorderColor = styleManager.colorForKey("sequence.challenge.progress.border");
        configuration.progressBarTrackColor = styleManager.colorForKey("sequence.challenge.progress.track");
        configuration.progressBarProgressColor = styleManager.colorForKey("sequence.challenge.progress.progression");
        configuration.targetProgressViewBackgroundColor = styleManager.colorForKey("sequence.challenge.progress.border");
        configuration.rightAnswerColor = styleManager.colorForKey("sequence.challenge.progress.rightAnswer");
        configuration.wrongAnswerColor = styleManager.colorForKey("sequence.challenge.progress.wrongAnswer");
        configuration.successColor = styleManager.colorForKey("sequence.challenge.progress.success");

        //configure text style
        configuration.timerTextNormalStyle = "sequence.challenge.timer.normal.text";
        configuration.timerTextNearFinishedStyle = "sequence.challenge.timer.finishedSoon.text";

        return configuration;
    }

    /**
     * Maps the stored draw-method value to its enum through DrawMethodType.forValue.
     */
    public DrawMethodType drawMethodType(){
        return DrawMethodType.forValue(getDrawMethod());
    }

    /**
     * Sorts the list returned by getSentences().list() in place, in ascending position order as
     * defined by SortUtils.compare.
     */
    private List<SequenceGapFillSentence> sortedSentences(){
        List<SequenceGapFillSentence> sentences = getSentences().list();

        Collections.sort(sentences, new Comparator<SequenceGapFillSentence>(){
            @Override
            public int compare(SequenceGapFillSentence sentence1, SequenceGapFillSentence sentence2){
                return SortUtils.compare(sentence1.getPosition(),sentence2.getPosition());
            }
        });

        return sentences;
    }


    /**
     * Any draw method not matched by a case leaves the switch and falls through to the randomized
     * strategy.
     */
    public List<SequenceGapFillSentence> generateSentences(){
        switch (drawMethodType()){
            case SORTED:
                return generateSortedSentences();
            case RANDOMIZE:
                return generateRandomizedSentences();
            case FIRST_SORTED:
                return generateFirstSortedSentences();
        }

        // by default
        return generateRandomizedSentences();
    }

    /**
     * Takes at most getQuestionsCount() sentences, for example the first 4 by position out of 10
     * when 4 questions are asked. The result is a subList view over the sorted list.
     */
    private List<SequenceGapFillSentence> generateSortedSentences(){
        return sortedSentences().subList(0,Math.min(getQuestionsCount(),getSentences().size()));
    }

    private List<SequenceGapFillSentence> generateFirstSortedSentences(){
        if (isFirstSession()){
            return generateSortedSentences();
        }
        else {
            return generateRandomizedSentences();
        }
    }

    /**
     * Orders by fewest presentations first, then by isRightAnswered, then by position, so the
     * least-seen sentences are chosen deterministically.
     */
    private List<SequenceGapFillSentence> generateRandomizedSentences(){
        List<SequenceGapFillSentence> sentences = getSentences().list();

        Collections.sort(sentences, new Comparator<SequenceGapFillSentence>() {
            @Override
            public int compare(SequenceGapFillSentence s1, SequenceGapFillSentence s2) {
                int compareValue = SortUtils.compare(s1.getPresentedCount(), s2.getPresentedCount());
                if (compareValue==0){
                    compareValue = SortUtils.compare(s1.isRightAnswered(), s2.isRightAnswered());
                    if (compareValue==0){
                        compareValue = SortUtils.compare(s1.getPosition(), s2.getPosition());
                    }
                }
                return compareValue;
            }
        });
        // Only the selected slice is shuffled, so the set of sentences is fixed while their order
        // is random. For example, with presented counts 0, 0, 1, 2 and 2 questions, the two
        // never-presented sentences are returned in random order.
        List<SequenceGapFillSentence> lowestDiffusedSentences = sentences.subList(0,Math.min(getSentences().size(),getQuestionsCount()));
        Collections.shuffle(lowestDiffusedSentences);
        return lowestDiffusedSentences;
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> objectMap) {

    }

}
