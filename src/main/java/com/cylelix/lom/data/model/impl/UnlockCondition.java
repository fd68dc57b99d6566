/*
 * Wraps one stored unlock condition and acts on the coaching or sequence it unlocks. Questions
 * that depend on the condition's type go to a strategy that UnlockConditionManager picks for this
 * condition: whether it can be reset, whether it can be unlocked on user action, whether it needs
 * an authenticated user, and why it stays locked. Reset and unlock change the triggered flag and
 * the target's locked state. Progress of the parent coaching or training is recomputed when a
 * target is relocked or a sequence is unlocked. Overloads without a Realm use the default Realm
 * from RealmManager, and the static methods query stored conditions and wrap them through
 * EntitiesFactory.
 */
package com.cylelix.lom.data.model.impl;

import com.cylelix.lom.data.model.definition.AbstractUnlockCondition;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmUnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnlockCondition extends AbstractUnlockCondition {

    public UnlockCondition(RealmUnlockCondition realmObject) {
        super(realmObject);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Returns a copy, so entries added or changed in the returned map do not alter the
        // caller's map.
        return new HashMap<>(map);
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {}

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        // The map holds the type as a string; it is stored as its integer value, which
        // unlockConditionType() turns back into the enum.
        setType(UnlockConditionType.fromString((String)map.get("type")).getIntValue());
    }

    ///////////////////////////////////////////////////////////////////////////
    // Public methods
    ///////////////////////////////////////////////////////////////////////////

    public void reset() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        reset(realm);
    }

    public void reset(Realm realm){
        // The strategy for this type decides whether a normal reset is allowed; when it refuses,
        // nothing changes, not even the triggered flag.
        if(!canBeReset()){
            return;
        }
        forceReset(realm);
    }

    public void forceReset() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        forceReset(realm);
    }

    public void forceReset(Realm realm) {
        // The sequence is relocked only if it is currently unlocked, so resetting a condition
        // whose sequence is already locked causes no progress refresh for it.
        setTriggered(false);
        Sequence unlockedSequence = getUnlockedSequence();
        if (unlockedSequence != null && !unlockedSequence.isLocked()) {
            unlockedSequence.setLocked(true);
            final Coaching coaching = unlockedSequence.getCoaching();
            // Once the sequence is locked again, its coaching and training recompute progress with
            // the given Realm so their progress reflects the new lock state.
            if(coaching != null) {
                coaching.refreshProgress(realm);
            }

            Training training = unlockedSequence.getTraining();
            if(training != null) {
                training.refreshProgress(realm);
            }

        }

        // The coaching target is handled independently of the sequence, so a condition that points
        // at both relocks both.
        Coaching unlockedCoaching = getUnlockedCoaching();
        if (unlockedCoaching != null && !unlockedCoaching.isLocked()) {
            unlockedCoaching.setLocked(true);
            unlockedCoaching.refreshProgress(realm);

            Training training = unlockedCoaching.getTraining();
            if(training != null) {
                training.refreshProgress(realm);
            }
        }
    }

    public void checkUnlockCondition(Realm realm) {
        // The strategy selected for this condition performs the check against the given Realm.
        UnlockConditionManager.sharedInstance().strategyForUnlockCondition(this).checkUnlockCondition(this, realm);
    }

    public void forceUnlock() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        forceUnlock(realm);
    }

    public void forceUnlock(Realm realm){
        // The condition is marked triggered first, even when neither target is allowed to unlock.
        setTriggered(true);
        // A coaching is unlocked whenever canBeUnlocked allows it, without checking its current
        // lock state and without a progress refresh here.
        if (getUnlockedCoaching() != null && getUnlockedCoaching().canBeUnlocked()) {
            getUnlockedCoaching().setLocked(false);
        }
        final Sequence unlockedSequence = getUnlockedSequence();
        // A sequence is unlocked only if it is locked and allowed to unlock, and then only its
        // coaching refreshes progress.
        if (unlockedSequence != null && unlockedSequence.isLocked() && unlockedSequence.canBeUnlocked()) {
            unlockedSequence.setLocked(false);
            Coaching coaching = unlockedSequence.getCoaching();
            if(coaching != null) {
                coaching.refreshProgress(realm);
            }
        }
    }

    public boolean canBeUnlockedOnUserAction() {
        return UnlockConditionManager.sharedInstance().strategyForUnlockCondition(this).canBeUnlockedOnUserAction(this);
    }

    public boolean userMustBeAuthenticated() {
        return UnlockConditionManager.sharedInstance().strategyForUnlockCondition(this).userMustBeAuthenticated(this);
    }

    public boolean canBeReset(){
        return UnlockConditionManager.sharedInstance().strategyForUnlockCondition(this).canBeReset(this);
    }

    public Exception lockReason() {
        return UnlockConditionManager.sharedInstance().strategyForUnlockCondition(this).lockReason(this);
    }

    public UnlockConditionType unlockConditionType() {
        return UnlockConditionType.fromInteger(getType());
    }

    ///////////////////////////////////////////////////////////////////////////
    // Static methods
    ///////////////////////////////////////////////////////////////////////////

    public static void checkDateUnlockConditions() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        // All date conditions are checked inside one write transaction on the default Realm,
        // committed once after the loop.
        realm.beginTransaction();
        List<UnlockCondition> unlockConditions = EntitiesFactory.entitiesForCondition("UnlockCondition", new EntitiesFactory.ConditionAction() {
            @Override
            public RealmQuery execute(RealmQuery query) {
                // Restricts the query to conditions of DATE type.
                return query.equalTo("type", UnlockConditionType.DATE.getIntValue());
            }
        }, realm);

        for (UnlockCondition unlockCondition : unlockConditions) {
            unlockCondition.checkUnlockCondition(realm);
        }
        realm.commitTransaction();
    }

    public static List<UnlockCondition> purchaseNotTriggeredLockCondition(Realm realm, Training training) {
        // Matches PURCHASE conditions of the given training, compared by uid, that have not been
        // triggered yet.
        RealmQuery<RealmUnlockCondition> query = realm.where(REALM_CLASS)
                .equalTo("training.uid", training.getUid())
                .equalTo("type", UnlockConditionType.PURCHASE.getIntValue())
                .equalTo("triggered", false);

        return EntitiesFactory.entitiesForRealmObjects(query.findAll());
    }

    public static List<UnlockCondition> unlockConditionsForTraining(Realm realm, Training training) {
        // Returns every condition linked to the training by uid, whatever its type or triggered
        // state.
        RealmQuery<RealmUnlockCondition> query = realm.where(REALM_CLASS).equalTo("training.uid", training.getUid());

        return EntitiesFactory.entitiesForRealmObjects(query.findAll());
    }

}
