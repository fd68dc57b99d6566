/*
 * Wraps a coaching record inside a training: it stores the coaching type from a map, tracks
 * progress across the coaching's sequences, evaluates unlock conditions, and offers Realm queries
 * for coachings and their sequences. Progress moves upward: a sequence change calls
 * sequenceProgressUpdated, which recomputes progress from the visible sequences, reports
 * completion the first time it becomes true, and then notifies the owning training. Locking
 * depends on the unlock conditions, and canBeLaunch either starts an unlock strategy driven by a
 * user action or shows the lock reason. Sequence queries match on both the coaching uid and the
 * training uid.
 */
package com.cylelix.lom.data.model.impl;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.lom.data.dataUpdate.UpdateStatus;
import com.cylelix.lom.data.model.SortDescriptor;
import com.cylelix.lom.data.model.definition.AbstractCoaching;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmCoaching;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.CoachingType;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.RealmQueryUtils;
import com.cylelix.lom.utils.SortUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Coaching extends AbstractCoaching
{
    /**
     * The map's "type" string selects the entity name through CoachingType, so the factory creates
     * the matching subclass, which is then cast to Coaching.
     */
    public static Coaching insertNewCoaching(Map<String, Object> map, Realm realm)
    {
        String type = (String) map.get("type");
        String entityName = CoachingType.fromString(type).getEntityName();
        return (Coaching)EntitiesFactory.insertNewEntity(entityName, realm);
    }

    public Coaching(RealmCoaching realmObject)
    {
        super(realmObject);
    }

    //region Overrides
    @Override
    public void didConvertObjectToMap(Map<String, Object> map)
    {
        // no op
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm)
    {
        // Only the type is stored here, converted from its string form to its integer value, and
        // the superclass is not called.
        String typeString = (String) map.get("type");
        setType(CoachingType.fromString(typeString).getIntValue());
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm)
    {
        // Returns a shallow copy of the map, so later changes to the result do not touch the
        // caller's map.
        return new HashMap<>(map);
    }

    public void finalizeConfiguration(Realm realm)
    {
        // The realm argument is not used, and only the introduction flag is recomputed.
        configureIntroductionDisplay();
    }
    //endregion

    //region Public Methods
    public Exception lockReason()
    {
        // Returns the reason of the first untriggered condition in stored order, which can differ
        // from the type-sorted order in getSortedUnlockConditions. Returns null when every
        // condition is triggered or when there are none.
        for (UnlockCondition condition : getUnlockConditions())
        {
            if (!condition.isTriggered())
                return condition.lockReason();
        }
        return null;
    }

    /**
     * True when every condition is triggered, which includes the case of an empty condition list.
     */
    public boolean canBeUnlocked()
    {
        for (UnlockCondition condition : getUnlockConditions())
        {
            if (!condition.isTriggered())
                return false;
        }
        return true;
    }

    /**
     * Clears completion and force-resets the triggered conditions, but does not recompute the
     * progress value itself.
     */
    public void reset()
    {
        for (Sequence sequence : getSequences())
            sequence.reset();
        setCompleted(false);

        for (UnlockCondition unlockCondition : getTriggeredUnlockConditions())
            unlockCondition.forceReset();

        configureIntroductionDisplay();
    }

    public void sequenceProgressUpdated()
    {
        // The old state is captured before the refresh, so the completion event fires only on the
        // change from not completed to completed, not on every update of a finished coaching.
        boolean wasCompleted = isCompleted();
        refreshProgress();
        if (isCompleted() && !wasCompleted)
            EventsTrackingManager.sharedInstance().trackCoachingCompleted(this);
        // The training is notified only after this coaching's new progress and completion have
        // been stored.
        getTraining().coachingProgressUpdated();
    }

    public void checkTriggeredUnlockConditions(Realm realm)
    {
        for (UnlockCondition unlockCondition : getTriggeredUnlockConditions())
            unlockCondition.checkUnlockCondition(realm);
    }

    public void refreshProgress()
    {
        // Uses the shared default realm, for callers that do not hold a realm of their own.
        Realm defaultRealm = RealmManager.sharedInstance().getDefaultRealm();
        refreshProgress(defaultRealm);
    }

    public void refreshProgress(Realm realm)
    {
        // Progress is the average of the viewed-to-total card ratios of the visible sequences. For
        // example, sequences at 3/4 and 1/2 give (0.75 + 0.5) / 2 = 0.625.
        double sum = 0;
        double div = 0;
        for (Sequence sequence : visibleSequences(realm))
        {
            // sequences without cards do not count towards progress
            if (sequence.getCardsCount() == 0)
                continue;

            sum += sequence.getViewedCardsCount() / (double) sequence.getCardsCount();
            div += 1d;
        }

        // If no visible sequence has cards, div is 0 and 0.0/0.0 gives NaN, so progress becomes
        // NaN and completed becomes false.
        double progress = sum / div;
        setProgress(progress);
        // Completion needs exactly 1.0, which means every counted sequence has all of its cards
        // viewed.
        setCompleted(progress == 1d);
    }
    //endregion

    public void sequenceAddedToTrainingPath(Realm realm)
    {
        // Completion is cleared first, and refreshProgress then sets it again from the recomputed
        // progress.
        setCompleted(false);
        this.refreshProgress(realm);
    }

    private void configureIntroductionDisplay()
    {
        // The introduction is shown only when the description is neither null nor empty.
        boolean shouldDisplayIntroduction = !TextUtils.isEmpty(getCoachingDescription());
        setShouldDisplayIntroduction(shouldDisplayIntroduction);
    }

    public static List<Coaching> visiblesCoachingsRequest()
    {
        // Returns visible coachings from the default realm, ordered by ascending position.
        RealmResults results = RealmManager.sharedInstance().getDefaultRealm()
                .where(REALM_CLASS)
                .equalTo("visible", true)
                .sort("position", Sort.ASCENDING)
                .findAll();
        return EntitiesFactory.entitiesForRealmObjects(results);
    }

    public static List<Coaching> unlockedNonCompletedCoachingsRequest(boolean standard, Realm realm)
    {
        RealmQuery request = unlockedNonCompletedCoachingsQuery(standard, realm);
        // Runs the query below and orders the results with this class's sort descriptors before
        // wrapping them as entities.
        return EntitiesFactory.entitiesForRealmObjects(SortDescriptor.sort(request.findAll(), sortDescriptors()));
    }

    public static RealmQuery unlockedNonCompletedCoachingsQuery(boolean standard, Realm realm)
    {
        RealmQuery query = realm
                .where(REALM_CLASS)
                .equalTo("visible", true)
                .equalTo("locked", false)
                .equalTo("completed", false);
        // When standard is false, only STANDARD coachings are kept; when it is true, no type
        // filter is applied.
        if (!standard)
        {
            query.equalTo("type", CoachingType.STANDARD.getIntValue());
        }
        return query;
    }

    public Boolean isAccessible()
    {
        // The checks run in this order: the training must be accessible, it must have no pending
        // update when multi-training is enabled, and the coaching must not be locked.
        boolean accessible = getTraining().isAccessible();
        if (!accessible)
            return false;
        else if (ConfigurationManager.sharedInstance().multiTrainingEnabled() && getTraining().isUpdateAvailable())
            return false;
        else if (isLocked())
            return false;
        return true;
    }

    public String coachingPresentationMessage()
    {
        // Builds markup with the title in bold, then a line break, then the description.
        return "<b>" + getTitle() + "</>" + "<br/>" + getCoachingDescription();
    }

    public CoachingType coachingType()
    {
        return CoachingType.fromInteger(getType());
    }

    public UpdateStatus updateStatus()
    {
        return UpdateStatus.updateStatusFromInteger(getStatus());
    }

    /**
     * Returns true at once when the coaching is not locked. Otherwise it looks for the first
     * untriggered condition that can be unlocked by a user action and starts its strategy, and
     * success then opens the coaching through the callback. The method itself still returns false.
     * If no such condition exists, it shows the lock reason as an alert.
     */
    public boolean canBeLaunch(final Context context)
    {
        if (!isLocked())
            return true;

        boolean shouldDisplayUnlockAlert = true;
        for (UnlockCondition unlockCondition : getUnlockConditions())
        {
            boolean triggered = unlockCondition.isTriggered();
            if (triggered || !unlockCondition.canBeUnlockedOnUserAction())
                continue;

            shouldDisplayUnlockAlert = false;
            UnlockConditionManager.sharedInstance().executeStrategyOnUserAction(unlockCondition, context, new UnlockConditionManager.UnlockConditionSuccessAction()
            {
                @Override
                public void executeSuccessAction()
                {
                    NavigationUtils.showCoaching(context, Coaching.this);
                }
            }, new UnlockConditionManager.UnlockConditionFailureAction()
            {
                @Override
                public void executeFailureAction(Exception reason)
                {
                    // no op
                }
            }, null);
            // Only one user-action strategy is started per call, even if several conditions would
            // qualify.
            break;

        }
        if (shouldDisplayUnlockAlert)
        {
            Exception lockReason = lockReason();
            if (lockReason != null)
                AlertsUtils.alertInfo(lockReason.getMessage());
        }
        return false;
    }

    public SpannableString spannableCoachingDescription()
    {
        String configurationKey = "coaching.objectives.text";
        return SpannableString.valueOf(ParsersConfiguration.sharedInstance()
                .parserBasedOnTextConfigurationKey(configurationKey, false, false, StyleManager.styleManagerForTraining(getTraining()))
                .spannableString(getCoachingDescription()));
    }

    public List<UnlockCondition> getSortedUnlockConditions()
    {
        // Sorts a copy, so the order of the stored condition list is left unchanged.
        List<UnlockCondition> originalConditions = new ArrayList<>(getUnlockConditions().list());
        Collections.sort(originalConditions, new Comparator<UnlockCondition>()
        {
            @Override
            public int compare(UnlockCondition lhs, UnlockCondition rhs)
            {
                // The arguments are swapped (rhs before lhs), so the conditions come out in
                // descending order of type.
                return SortUtils.compare(rhs.getType(), lhs.getType());
            }
        });
        return originalConditions;
    }

    public UnlockCondition getFirstBlockingUnlockCondition()
    {
        // Returns the first untriggered condition in descending type order, or null when all are
        // triggered.
        List<UnlockCondition> conditions = getSortedUnlockConditions();
        for (UnlockCondition condition : conditions)
        {
            if (!condition.isTriggered())
                return condition;
        }
        return null;
    }

    public static Coaching coachingForTraining(String uid, String trainingId)
    {
        Realm defaultRealm = RealmManager.sharedInstance().getDefaultRealm();
        // findFirst returns null when no coaching matches the uid inside that training, and that
        // null is passed on to the caller.
        RealmCoaching result = defaultRealm.where(RealmCoaching.class)
                .equalTo("uid", uid)
                .equalTo("training.uid", trainingId)
                .findFirst();
        if (result == null)
            return null;
        return (Coaching) EntitiesFactory.entityForRealmObject(result);
    }

    public static List<Coaching> coachingsWithUpdateStatusNotDefaultForTraining(Realm realm, Training training)
    {
        // Collects the coachings of the training whose update status is anything other than
        // Default.
        RealmResults result = realm.where(REALM_CLASS)
                .notEqualTo("status", UpdateStatus.Default.getIntValue())
                .equalTo("training.uid", training.getUid())
                .findAll();
        return EntitiesFactory.entitiesForRealmObjects(result);
    }

    public static boolean containsNonSucceededScoredActivities(Realm realm, Coaching coaching)
    {
        // True when the coaching has at least one sequence of a scored activity type that has not
        // been succeeded; the entity list is built only to test whether it is empty.
        RealmQuery query = realm
                .where(Sequence.REALM_CLASS)
                .equalTo("coaching.uid", coaching.getUid())
                .equalTo("coaching.training.uid", coaching.getTraining().getUid());
        RealmResults results = RealmQueryUtils
                .inInt("type", SequenceType.scoredActivityTypes(), query)
                .equalTo("succeeded", false)
                .findAll();
        List<Sequence> sequences = EntitiesFactory.entitiesForRealmObjects(results);
        return !sequences.isEmpty();
    }

    public static List<Coaching> certifyingCoachings(Realm realm, Training training)
    {
        RealmResults result = realm.where(REALM_CLASS)
                .equalTo("certification", true)
                .equalTo("training.uid", training.getUid())
                .findAll();
        return EntitiesFactory.entitiesForRealmObjects(result);
    }

    public List<Sequence> visibleSequences(Realm realm)
    {
        // Visible sequences in no particular order; refreshProgress uses this list.
        RealmResults results = realm.where(Sequence.REALM_CLASS)
                .equalTo("coaching.uid", getUid())
                .equalTo("coaching.training.uid", getTraining().getUid())
                .equalTo("visible", true)
                .findAll();
        return EntitiesFactory.entitiesForRealmObjects(results);
    }

    public List<Sequence> sortedSequences(Realm realm)
    {
        // Includes invisible sequences, ordered by ascending position.
        RealmResults results = realm.where(Sequence.REALM_CLASS)
                .equalTo("coaching.uid", getUid())
                .equalTo("coaching.training.uid", getTraining().getUid())
                .sort("position", Sort.ASCENDING)
                .findAll();
        return EntitiesFactory.entitiesForRealmObjects(results);
    }

    public List<Sequence> visiblesTrackedSequencesRequest() {
        // Always uses the default realm and excludes TOOLBOX sequences from the visible ones.
        RealmResults results =  RealmManager.sharedInstance().getDefaultRealm().where(Sequence.REALM_CLASS)
                .equalTo("coaching.uid", getUid())
                .equalTo("coaching.training.uid", getTraining().getUid())
                .equalTo("visible", true)
                .notEqualTo("type", SequenceType.TOOLBOX.getIntValue())
                .findAll();
        return EntitiesFactory.entitiesForRealmObjects(results);
    }

    public int unlockedSequencesRequestCount(Realm realm) {
        // Counts the visible, unlocked sequences without wrapping them as entities.
        RealmResults results = realm.where(Sequence.REALM_CLASS)
                .equalTo("coaching.uid", getUid())
                .equalTo("coaching.training.uid", getTraining().getUid())
                .equalTo("visible", true)
                .equalTo("locked", false)
                .findAll();
        return results.size();
    }

    public List<Sequence> unlockedSequencesRequest(Realm realm) {
        // Uses the same filter as the count above, with the results ordered by the Sequence sort
        // descriptors.
        RealmResults results = realm.where(Sequence.REALM_CLASS)
                .equalTo("coaching.uid", getUid())
                .equalTo("coaching.training.uid", getTraining().getUid())
                .equalTo("visible", true)
                .equalTo("locked", false)
                .findAll();
        return EntitiesFactory.entitiesForRealmObjects(SortDescriptor.sort(results, Sequence.sortDescriptors()));
    }
}
