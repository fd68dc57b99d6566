/*
 * Words picker sequence that reuses the timed challenge status of a generic challenge built over
 * the same record, and returns its levels in play order.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractSequenceWordsPicker;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.sequences.challenge.SequenceChallengeStatusView;
import com.cylelix.lom.utils.SortUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SequenceWordsPicker extends AbstractSequenceWordsPicker {

    public SequenceWordsPicker(RealmSequence realmObject) {
        super(realmObject);
    }

    /**
     * The status of a timed challenge, where each correct word picked counts as one answer.
     */
    public SequenceChallengeStatusView.Configuration configurationForWordsPicker() {
        // A challenge wrapper over the same stored record supplies the base configuration; only
        // the answer count is replaced below.
        SequenceChallengeStatusView.Configuration configuration = new SequenceChallenge((RealmSequence) realmObject).configurationForChallenge();
        configuration.challengeCount = getTotalCorrectWordsCount();
        return configuration;
    }

    /**
     * The levels in play order, by ascending position.
     */
    public List<SequenceWordsPickerLevel> generateLevels() {
        // Sorted by position, so levels at positions 2, 0 and 1 come back in the order 0, 1, 2.
        List<SequenceWordsPickerLevel> levels = getLevels().list();
        Collections.sort(levels, new Comparator<SequenceWordsPickerLevel>() {
            @Override
            public int compare(SequenceWordsPickerLevel lhs, SequenceWordsPickerLevel rhs) {
                return SortUtils.compare(lhs.getPosition(), rhs.getPosition());
            }
        });
        return levels;
    }
}
