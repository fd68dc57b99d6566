/*
 * Exercise card whose blocks are rebuilt on each configuration and whose to-be-done flag drives
 * the training agenda. Completing or cancelling a pending exercise clears the flag and refreshes
 * the agenda for its sequence.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.model.definition.AbstractCardExercise;
import com.cylelix.lom.data.model.realm.RealmCard;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.trainingPath.TrainingPathUtils;

import io.realm.Realm;

import java.util.List;
import java.util.Map;

public class CardExercise extends AbstractCardExercise {

    public CardExercise(RealmCard realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Existing blocks are deleted first, so blocks from an earlier configuration do not stay
        // stored.
        for (Block block : getBlocks()) {
            block.delete();
        }
        return super.willConfigureWithMap(map, realm);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        super.didConfigureWithMap(map, realm);

        Map<String, Object> blocks = (Map<String, Object>) map.get(relationshipsMapping("blocks"));
        // The "blocks" relationship entry must be present, since its data is read without a null
        // check.
        setBlocks(insertBlocksWithBanner((List<Map<String, Object>>) blocks.get(DATA_KEY), map, realm));
    }

    public void cancelExercise() {
        // Does nothing unless the exercise is pending. Unlike markExerciseAsDone, it opens no
        // transaction itself.
        if (!isToBeDone()) return;

        setToBeDone(false);
        TrainingPathUtils.refreshTrainingAgendaByCompletingSequence(getTraining(), getSequence());
    }

    public void markExerciseAsToBeDone() {
        setToBeDone(true);
    }

    public void markExerciseAsDone() {
        if (!isToBeDone()) return;

        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        // The flag change and the agenda refresh are committed together. The tracker is told only
        // after the commit.
        realm.beginTransaction();
        setToBeDone(false);
        TrainingPathUtils.refreshTrainingAgendaByCompletingSequence(getTraining(), getSequence());
        realm.commitTransaction();

        ActivitiesTracker.INSTANCE.exerciseCompleted(this);
    }

    @Override
    public void reset() {
        super.reset();
        setToBeDone(false);
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }
}
