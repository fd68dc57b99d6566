/*
 * Wraps a stored step record as an entity tied to one sequence and one training. Configuring from
 * a server map turns its "date" in seconds into a Date, and stepServerData turns the date back
 * into seconds when it builds the outgoing map. The step type is derived from the sequence's type
 * and cards through refreshStepType. Static helpers query a Realm for one training's steps and
 * turn the results into entities through EntitiesFactory. Two comparators order lists by date,
 * then sequence type, sequence position and coaching position.
 */
package com.cylelix.lom.data.model.impl;

import android.text.TextUtils;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.definition.AbstractStep;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmStep;
import com.cylelix.lom.data.types.CardType;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.data.types.StepType;
import com.cylelix.lom.utils.SortUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Step extends AbstractStep {

    /**
     * A record loaded with a null or empty uid gets a random UUID string, so each Step built here
     * leaves with a non-empty uid.
     */
    public Step(RealmStep realmObject) {
        super(realmObject);

        if (TextUtils.isEmpty(getUid())) {
            setUid(UUID.randomUUID().toString());
        }
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        return new HashMap<>(map);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        // The server sends seconds and Date wants milliseconds, so 1500000000 becomes
        // 1500000000000 ms.
        long timestamp = 1000l * ValuesUtils.longFromObject(map.get("date"));
        setDate(new Date(timestamp));
    }

    public boolean isFirst() {
        return getPosition() == 0;
    }

    /**
     * EXERCISE only when all three hold: the sequence is a toolbox, it has exactly one card, and
     * that card is an exercise. Any other case gives STANDARD. The sequence is dereferenced
     * without a null check, so it must be set.
     */
    public void refreshStepType() {
        if (getSequence().sequenceType() == SequenceType.TOOLBOX && getSequence().getCardsCount() == 1 && getSequence().getCards().first().getType() == CardType.EXERCISE.getIntValue()) {
            setType(StepType.EXERCISE.getIntValue());
        } else {
            setType(StepType.STANDARD.getIntValue());
        }
    }

    public StepType stepType() {
        return StepType.fromInteger(getType());
    }

    public void toggleDone() {
        setDone(!isDone());
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }

    /**
     * Returns null for a step with no sequence. "level" is the coaching uid, or null when there is
     * no coaching. The date goes back to whole seconds by integer division, so 1500000000999 ms
     * becomes 1500000000.
     */
    public Map<String, Object> stepServerData() {
        if (getSequence() == null) {
            return null;
        }
        Map<String, Object> data = new HashMap<>();
        if(getSequence().getCoaching() == null)
            data.put("level", null);
        else
            data.put("level", getSequence().getCoaching().getUid());
        data.put("activityId", getSequence().getUid());
        data.put("title", getSequence().getTitle());
        data.put("date", getDate().getTime() / 1000L);
        data.put("done", isDone());
        data.put("success", getSequence().isSucceeded());
        // Sends the StepType's value, not the integer stored on the record.
        data.put("type", StepType.fromInteger(getType()).getValue());
        return data;
    }

    /**
     * Sorts in place, oldest date first. Equal dates fall back to sequence type, then sequence
     * position, then coaching position. The later keys are used only when both steps have a
     * sequence and, for the last key, both sequences have a coaching. Otherwise the last
     * comparison, which is 0, is returned.
     */
    public static void sortStepsList(List<Step> steps) {
        Collections.sort(steps, new Comparator<Step>() {
            @Override
            public int compare(Step lhs, Step rhs) {
                int date = SortUtils.compare(lhs.getDate().getTime(), rhs.getDate().getTime());
                if (date == 0) {
                    if (lhs.getSequence() != null && rhs.getSequence() != null) {
                        int sequenceType = SortUtils.compare(lhs.getSequence().getType(), rhs.getSequence().getType());
                        if (sequenceType == 0) {
                            int position = SortUtils.compare(lhs.getSequence().getPosition(), rhs.getSequence().getPosition());
                            if (position == 0) {
                                if (lhs.getSequence().getCoaching() != null && rhs.getSequence().getCoaching() != null) {
                                    return SortUtils.compare(lhs.getSequence().getCoaching().getPosition(), rhs.getSequence().getCoaching().getPosition());
                                }
                                return position;
                            }
                            return position;
                        }
                        return sequenceType;
                    }
                    return date;
                }
                return date;
            }
        });
    }

    /**
     * Uses the same keys as sortStepsList with each pair of arguments swapped, so every key sorts
     * in descending order, newest date first.
     */
    public static void reversedSortStepsList(List<Step> steps) {
        Collections.sort(steps, new Comparator<Step>() {
            @Override
            public int compare(Step lhs, Step rhs) {
                int date = SortUtils.compare(rhs.getDate().getTime(), lhs.getDate().getTime());
                if (date == 0) {
                    if (lhs.getSequence() != null && rhs.getSequence() != null) {
                        int sequenceType = SortUtils.compare(rhs.getSequence().getType(), lhs.getSequence().getType());
                        if (sequenceType == 0) {
                            int position = SortUtils.compare(rhs.getSequence().getPosition(), lhs.getSequence().getPosition());
                            if (position == 0) {
                                if (lhs.getSequence().getCoaching() != null && rhs.getSequence().getCoaching() != null) {
                                    return SortUtils.compare(rhs.getSequence().getCoaching().getPosition(), lhs.getSequence().getCoaching().getPosition());
                                }
                                return position;
                            }
                            return position;
                        }
                        return sequenceType;
                    }
                    return date;
                }
                return date;
            }
        });
    }

    @Override
    public String toString() {
        // Needs a sequence, since its title is read without a null check.
        return getSequence().getTitle();
    }

    /**
     * Only undone steps of this training whose sequence type is not TOOLBOX.
     */
    public static List<Step> stepsNotDoneAndNotToolboxForTraining(Realm realm, Training training) {

        RealmResults<RealmStep> realmSteps = realm.where(REALM_CLASS)
                .equalTo("training.uid", training.getUid())
                .equalTo("done", false)
                .notEqualTo("sequence.type", SequenceType.TOOLBOX.getIntValue())
                .findAll();

        return (List<Step>) EntitiesFactory.entitiesForRealmObjects(realmSteps);
    }

    /**
     * Only undone steps of this training that still link to a sequence.
     */
    public static List<Step> stepsNotDoneForTrainingWithAttachedSequence(Realm realm, Training training) {
        RealmResults<RealmStep> realmSteps = realm.where(REALM_CLASS)
                .isNotNull("sequence")
                .equalTo("training.uid", training.getUid())
                .equalTo("done", false)
                .findAll();

        return (List<Step>) EntitiesFactory.entitiesForRealmObjects(realmSteps);
    }

    public static List<Step> stepsForTraining(Realm realm, Training training) {
        RealmResults<RealmStep> realmSteps = realm.where(REALM_CLASS)
                .equalTo("training.uid", training.getUid())
                .findAll();

        return (List<Step>) EntitiesFactory.entitiesForRealmObjects(realmSteps);
    }
}
