/*
 * Builds and maintains a training's path: one dated, positioned Step per sequence, plus the
 * training's suggested step. Path generation walks sequences in order through
 * addSequencesToTrainingPath. That method spaces non-introduction steps by the training's step
 * period and can skip weekends. It carries the running day offset and position in a map, so
 * several calls can extend one continuous path. Other entry points append sequences, rebuild the
 * path from server data, move later steps when one is completed, replace profile-driven steps, or
 * regenerate future steps after a period change. Most of them end by setting the suggested step to
 * the first undone step.
 */
package com.cylelix.lom.utils.trainingPath;

import android.text.TextUtils;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.DateUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardExercise;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Profile;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceProfile;
import com.cylelix.lom.data.model.impl.SequenceProfiling;
import com.cylelix.lom.data.model.impl.Step;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.CardType;
import com.cylelix.lom.data.types.CoachingType;
import com.cylelix.lom.data.types.ImmutableList;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.data.types.StepType;
import com.cylelix.lom.events.UserSuggestedStepUpdatedEvent;
import com.cylelix.lom.utils.RealmQueryUtils;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

// Helper methods used to generate/refresh the training path / steps of a training
public class TrainingPathUtils {

    /**
     * These are the keys of the map that carries the running day offset and step position from one
     * call of addSequencesToTrainingPath to the next.
     */
    private static final String DAY_OFFSET_KEY = "dayOffset";
    private static final String POSITION_KEY = "position";


    private TrainingPathUtils() { }


    /* Generate / refresh steps */

    public static void generateInitialCourse(Training training) {
        generateInitialCourse(training, true);
    }

    public static void generateInitialCourse(Training training, boolean updateSequences) {
        generateInitialCourse(training, updateSequences, RealmManager.sharedInstance().getDefaultRealm());
    }

    /**
     * Sandbox trainings get no steps; otherwise every visible coaching adds its sequences, and the
     * caller must hold a write transaction on realm because Step entities are inserted.
     */
    public static void generateInitialCourse(Training training, boolean updateSequences, Realm realm) {
        if ( training.isSandbox() ) {
            return;
        }

        List<Coaching> coachings = training.getSortedCoachings(realm);

        Calendar currentDate = DateUtils.todayCleanedDate();
        // One map is shared by all coachings, so each coaching's steps continue the dates and
        // positions where the previous coaching stopped. It starts empty, so the first offset and
        // position come from integerFromObject's handling of a missing key.
        Map<String,Object> offsetInfo = new HashMap<>();

        for (Coaching coaching : coachings) {
            if (coaching.isVisible()) {
                addSequencesToTrainingPath(training, coaching.sortedSequences(realm), updateSequences, currentDate, offsetInfo, realm);
            }
        }

        training.setTrainingPathGenerated(true);
    }

    // for each non filtered sequences in the provided list, generates a step
    // this method should be performed inside a DB transaction
    private static void addSequencesToTrainingPath(Training training, List<Sequence> sequences, boolean updateSequences, Calendar fromDate, Map<String,Object> modificationInfo, Realm realm) {

        // The period is clamped to at least one day, so a zero or negative period cannot put every
        // non-introduction step on the same date.
        int generatedStepsPeriod = Math.max(training.getGeneratedStepsPeriod(), 1);
        boolean generateStepsDuringWeekEnd = training.isGenerateStepsDuringWeekEnd();

        int currentDayOffset = ValuesUtils.integerFromObject(modificationInfo.get(DAY_OFFSET_KEY));
        int currentPosition = ValuesUtils.integerFromObject(modificationInfo.get(POSITION_KEY));

        Set<Coaching> updatedCoachings = new HashSet<>();

        // Sequences are processed in list order, and that order decides both the dates and the
        // positions of their steps.
        for (Sequence sequence : sequences) {

            // Hidden sequences, live-enabled sequences and toolbox sequences that are not
            // profiling sequences get no step, and they use up no offset or position.
            if ( !sequence.isVisible() || ( sequence.getCoaching().coachingType() == CoachingType.TOOLBOX && sequence.sequenceType() != SequenceType.PROFILING ) || sequence.isLiveEnabled() ) {
                continue;
            }

            // remove current step in case we re-generate all steps
            if ( sequence.getStep() != null ) {
                // Deleting any existing step first keeps one step per sequence when the path is
                // generated again.
                sequence.getStep().delete();
            }

            // Each date is fromDate plus the running offset, not the previous step's date plus the
            // period. Example with period 2, weekends off and fromDate a Friday: the first step
            // falls on Friday at offset 0; offset 2 is a Sunday, so it moves to offset 3, Monday;
            // the next step then lands at offset 5, Wednesday.
            Calendar stepCalendar = DateUtils.addDays(fromDate, currentDayOffset);

            if ( !generateStepsDuringWeekEnd ) {
                Locale locale = Locale.getDefault();
                // The weekend skip raises the shared offset itself, so every later step counts
                // from the moved date rather than from the skipped one.
                while ( DateUtils.isWeekend(stepCalendar, locale) ) {
                    currentDayOffset++;
                    stepCalendar = DateUtils.addDays(fromDate, currentDayOffset);
                }
            }

            Step step = (Step) EntitiesFactory.insertNewEntity("Step", realm);
            step.setSequence(sequence);
            step.setTraining(training);
            step.setPosition(currentPosition);
            step.setDate(stepCalendar.getTime());
            step.refreshStepType();



            // Only the first step created while the training has no suggestion becomes the
            // suggested step; an existing suggestion is kept.
            if ( training.getSuggestedStep() == null ) {
                training.setSuggestedStep(step);
            }

            currentPosition += 1;

            if ( updateSequences ) {
                if ( sequence.getCoaching() != null ) {
                    updatedCoachings.add(sequence.getCoaching());
                }
                // The sequence is marked as being in the path only when updateSequences is set;
                // the regeneration after a period change passes false, because those sequences
                // were already in the path.
                sequence.addedToTrainingPath(realm);
            }

            // Introduction sequences do not advance the offset, so an introduction shares its date
            // with the step that follows it.
            if ( sequence.sequenceType() != SequenceType.INTRODUCTION ) {
                currentDayOffset += generatedStepsPeriod;
            }

        }

        // The final offset and position are written back so that the next call, for example for
        // the next coaching, continues the same path.
        modificationInfo.put(DAY_OFFSET_KEY, currentDayOffset);
        modificationInfo.put(POSITION_KEY, currentPosition);

        // Each touched coaching is notified once after the loop, and progress is refreshed once,
        // rather than once per sequence.
        if ( updateSequences ) {

            // update coachings after modifications
            for (Coaching coaching : updatedCoachings) {
                coaching.sequenceAddedToTrainingPath(realm);
            }

            // update progress here as it has become invalid with new step
            training.refreshProgress(realm);
        }

    }

    // append steps for the given sequences after the last step of the training path
    public static void refreshTrainingAgendaAddingSequences(Training training, List<Sequence> filteredSequences, Realm realm) {
        // Nothing happens for a sandbox training or an empty list, and in those cases no event is
        // posted.
        if ( training.isSandbox() ) {
            return;
        }

        if ( CollectionUtils.isEmpty(filteredSequences) ) {
            return;
        }

        // New steps go after the last existing step: their positions start at its position plus
        // one, or at 0 for an empty path.
        Step lastStep = Training.getLastTrainingStep(training, realm);
        Date lastStepDate = null;
        int currentPosition = 0;

        if ( lastStep != null ) {
            lastStepDate = lastStep.getDate();
            currentPosition = lastStep.getPosition() + 1;
        }

        Date date = DateUtils.getOnlyDate(new Date());
        Calendar currentDate = Calendar.getInstance();

        // Steps start from the later of today and the last step's date. For example, a last step
        // dated yesterday gives a start of today, and a last step dated next Tuesday gives that
        // Tuesday.
        if ( lastStepDate == null || lastStepDate.before(date) ) {
            currentDate.setTime(date);
        } else {
            currentDate.setTime(lastStepDate);
        }

        Map<String,Object> offsetInfo = new HashMap<>();
        offsetInfo.put(POSITION_KEY, currentPosition);

        addSequencesToTrainingPath(training, filteredSequences, true, currentDate, offsetInfo, realm);

        // Listeners are told that the suggested step may have changed, because
        // addSequencesToTrainingPath sets it when the training had none.
        EventBus.getDefault().post(new UserSuggestedStepUpdatedEvent());
    }

    // update steps with given list of data
    public static void refreshStepsWithData(Training training, List<Map<String, Object>> steps, Realm realm) {
        // An empty or null list only recomputes the suggestion, and every existing step is kept.
        if ( CollectionUtils.isEmpty(steps) ) {
            refreshSuggestedStep(training, realm);
            return;
        }

        if (!training.isTrainingPathGenerated()) {
            training.setTrainingPathGenerated(true);
        }

        // Every existing step starts out as stale and is keyed by its sequence uid. Steps without
        // a sequence are deleted at once because they cannot be matched.
        List<Step> existingSteps = Step.stepsForTraining(realm, training);

        // non saved steps are the steps that are not referenced anymore in the provided imported steps list
        Map<String, Step> nonSavedSteps = new HashMap<>();

        for (Step step : existingSteps) {
            if ( step.getSequence() == null ) {
                step.delete();
            } else {
                nonSavedSteps.put(step.getSequence().getUid(), step);
            }
        }

        String keySequence = Step.relationshipsKeyMapping("sequence");
        List<String> importedSequences = CollectionUtils.extractValuesFromMapList(keySequence, steps);

        if ( !importedSequences.isEmpty() ) {

            // Only sequences of this training are looked up, so imported entries that name other
            // sequences find nothing and are skipped.
            List<Sequence> sequences = Sequence.sequencesForTraining(importedSequences, training, realm);
            Map<String, Sequence> sequencesMapping = new HashMap<>();

            for ( Sequence sequence : sequences ) {
                sequencesMapping.put(sequence.getUid(), sequence);
            }

            for ( int i = 0; i < steps.size(); i++ ) {
                Map<String, Object> stepInfo = steps.get(i);
                // The sequence reference must be a String; an empty or missing one skips the
                // entry.
                String uid = (String) stepInfo.get(keySequence);

                if (TextUtils.isEmpty(uid)) {
                    // skipping invalid step
                    continue;
                }
                Sequence sequence = sequencesMapping.get(uid);


                if ( sequence != null && !sequence.isLiveEnabled() ) {
                    // A stale step for the same sequence is reused and taken out of the stale set;
                    // otherwise a new step is inserted. If the list names one sequence twice, the
                    // second entry gets a new step, because the first entry already removed the
                    // reused one from the map.
                    Step step = nonSavedSteps.get(uid);

                    if ( step == null ) {
                        step = (Step) EntitiesFactory.insertNewEntity("Step", realm);
                    } else {
                        nonSavedSteps.remove(uid);
                    }

                    step.configureWithMap(stepInfo, realm);
                    // The position is the entry's index in the imported list, skipped entries
                    // included, so positions can have gaps: valid entries 0 and 2 with entry 1
                    // skipped get positions 0 and 2.
                    step.setPosition(i);
                    step.setSequence(sequence);
                    step.setTraining(training);

                    step.refreshStepType();

                    // For an exercise step, each exercise card of its sequence is marked to be
                    // done exactly when the step is not done.
                    if ( step.stepType() == StepType.EXERCISE ) {
                        for ( Card card : step.getSequence().getCards() ) {
                            if ( card.cardType() == CardType.EXERCISE ) {
                                CardExercise cardExercise = (CardExercise) card;
                                cardExercise.setToBeDone(!step.isDone());
                            }
                        }
                    }

                }
            }

        }

        // at this point, we have to delete steps that reference sequences removed from api or no more in steps, or
        // sequences that do not match the training available ones. These elements are still in the collection because
        // of they have not been updated and used in this imported step
        //
        // We also need to remove sequence references of sequences that have the current nonSavedSteps referencing
        // them. Doing so, these steps are not deleted

        if ( nonSavedSteps.size() != 0 ) {

            // Stale steps whose sequence still belongs to this training are kept: their uids are
            // dropped from the map, so only steps of removed or foreign sequences are left to
            // delete.
            List<Sequence> toSavedSequences = EntitiesFactory.entitiesForCondition("Sequence", new EntitiesFactory.ConditionAction() {
                @Override
                public RealmQuery execute(RealmQuery query) {
                    query.equalTo("coaching.training.uid", training.getUid());
                    return RealmQueryUtils.in("uid", nonSavedSteps.keySet(), query);
                }
            }, realm);

            for ( Sequence sequence : toSavedSequences ) {
                nonSavedSteps.remove(sequence.getUid());
            }

        }

        // finally deleting remaining references
        for ( Step step : nonSavedSteps.values() ) {
            step.delete();
        }

        // The suggestion is always recomputed at the end, because the old suggested step may have
        // been deleted or marked done.
        refreshSuggestedStep(training, realm);
    }

    public static void refreshTrainingAgendaByCompletingSequence(Training training, Sequence sequence) {
        refreshTrainingAgendaByCompletingSequence(training, sequence, RealmManager.sharedInstance().getDefaultRealm());
    }


    // Sequence was successfully executed / completed
    // perform update of step / path / suggested step
    public static void refreshTrainingAgendaByCompletingSequence(Training training, Sequence sequence, Realm realm) {
        // Completing a step shifts later undone steps back to close the gap left by this one,
        // except when this step is the suggested one and is dated today. The step is then marked
        // done and the sequence leaves the path. Only completing the suggested step moves the
        // suggestion on.
        if ( training.isSandbox() ) {
            return;
        }

        // Sequences without a step, or whose step is already done, leave the path unchanged, so
        // completing the same sequence twice has no further effect.
        if ( sequence.getStep() == null ) {
            return;
        }

        if ( sequence.getStep().isDone() ) {
            return;
        }

        if ( training.getSuggestedStep() == null ) {
            // The shift runs before toggleDone because shiftStepsAfter looks the step up among
            // undone steps; once the step is done it would not be found and nothing would move.
            shiftStepsAfter(training, sequence.getStep(), realm);
            sequence.getStep().toggleDone();
            sequence.removedFromTrainingPath();
        } else {

            Sequence suggestedSequence = training.getSuggestedStep().getSequence();
            if ( suggestedSequence != null && (sequence.getUid().equals(suggestedSequence.getUid())) ) {
                // Completing the suggested step on its own date keeps every later date; completing
                // it on another day shifts the later steps.
                if ( !DateUtils.isToday(sequence.getStep().getDate()) ) {
                    shiftStepsAfter(training, sequence.getStep(), realm);
                }
                sequence.getStep().toggleDone();
                sequence.removedFromTrainingPath();
                // Only this branch picks a new suggestion, the first undone step; the other
                // branches keep the current one, which stays null in the first branch.
                training.setSuggestedStep(computedNextStep(training));
            } else {
                shiftStepsAfter(training, sequence.getStep(), realm);
                sequence.getStep().toggleDone();
                sequence.removedFromTrainingPath();
            }

        }
    }

    // replace the steps of the profiling's profile sequences
    // with steps generated from the sequences of the given profiles
    public static void refreshTrainingAgendaWithProfiling(Training training, SequenceProfiling sequenceProfiling, List<SequenceProfile> sequenceProfiles) {
        // Sandbox trainings are left as they are. Otherwise the profiling's profile steps are
        // removed before generation, so that steps just generated for profiles the profiling
        // shares are not deleted again.
        if ( training.isSandbox() ) {
            return;
        }

        // first, remove profile sequences from existing steps
        removeProfilingFromTrainingAgenda(training, sequenceProfiling);

        // generate new course with profile sequences
        generateNewCourseWithProfiling(training, sequenceProfiling, sequenceProfiles);

        // refresh suggested step
        refreshSuggestedStep(training);
    }


    private static void generateNewCourseWithProfiling(Training training, SequenceProfiling sequenceProfiling, List<SequenceProfile> sequenceProfiles) {

        // This method works on the default realm, not on one passed in, so the caller must hold
        // that realm's write transaction for the inserts.
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();

        int generatedStepsPeriod = training.getGeneratedStepsPeriod();
        boolean generateStepsDuringWeekEnd = training.isGenerateStepsDuringWeekEnd();

        // The new steps start today at position 0, whatever other steps are still in the path.
        int currentPosition = 0;
        int currentDayOffset = 0;

        Calendar currentCalendar = Calendar.getInstance();
        Date date = DateUtils.getOnlyDate(new Date());
        currentCalendar.setTime(date);

        Set<Coaching> updatedCoachings = new HashSet<>();
        Map<String, Sequence> nonGeneratedSequences = new HashMap<>();

        // The caller's list is reversed in place, so the last given profile is generated first,
        // and a caller that reuses the list sees it reversed.
        Collections.reverse(sequenceProfiles);

        for ( SequenceProfile sequenceProfile : sequenceProfiles ) {

            for ( Sequence sequence : sequenceProfile.getProfile().getSequences() ) {

                // A sequence listed by several profiles gets only one step, taken from the first
                // profile in reversed order that lists it; uids are compared case-insensitively.
                if ( nonGeneratedSequences.containsKey(sequence.getUid().toLowerCase()) ) {
                    continue;
                }

                nonGeneratedSequences.put(sequence.getUid().toLowerCase(), sequence);

                Step step = (Step) EntitiesFactory.insertNewEntity("Step", realm);

                Calendar stepCalendar = DateUtils.addDays(currentCalendar, currentDayOffset);

                if ( !generateStepsDuringWeekEnd ) {
                    Locale locale = Locale.getDefault();
                    while ( DateUtils.isWeekend(stepCalendar, locale) ) {
                        currentDayOffset += 1;
                        stepCalendar = DateUtils.addDays(currentCalendar, currentDayOffset);
                    }
                }

                step.setTraining(training);
                step.setSequence(sequence);

                step.setPosition(currentPosition);
                step.setDate(stepCalendar.getTime());

                currentPosition += 1;

                step.refreshStepType();
                sequence.addedToTrainingPath(realm);
                if ( sequence.getCoaching() != null ) {
                    updatedCoachings.add(sequence.getCoaching());
                }

                // As in addSequencesToTrainingPath, an introduction does not advance the offset
                // and shares its date with the next step.
                if ( sequence.sequenceType() != SequenceType.INTRODUCTION ) {
                    currentDayOffset += generatedStepsPeriod;
                }

            }

        }

        for ( Coaching coaching : updatedCoachings ) {
            coaching.sequenceAddedToTrainingPath(realm);
        }

        // update progress here as it has become invalid with new step
        training.refreshProgress(realm);

    }

    // from course agenda, delete the steps of the sequences of the profiling's profiles
    private static void removeProfilingFromTrainingAgenda(Training training, SequenceProfiling sequenceProfiling) {

        // This list holds the Profile objects of the profiling's profiles, not their uids.
        List<Profile> profileUids = new ArrayList<>();

        for ( SequenceProfile sequenceProfile : sequenceProfiling.getSequenceProfiles() ) {
            profileUids.add(sequenceProfile.getProfile());
        }


        RealmQuery sequenceQuery = RealmManager.sharedInstance().getDefaultRealm().where(Sequence.REALM_CLASS);
        ImmutableList<Sequence> immutableSequences = null;

        for ( Profile profile : profileUids ) {

            ImmutableList<Sequence> sequences = profile.getSequences();

            if ( sequences.isEmpty() ) {
                continue;
            }


            // immutableSequences becomes non-null once a profile has added conditions, so or() is
            // placed only between groups and never before the first condition.
            if ( immutableSequences != null ) {
                sequenceQuery.or();
            }

            for ( int i = 0 ; i < sequences.size(); i++ ) {
                if ( i > 0 ) {
                    sequenceQuery.or();
                }
                sequenceQuery.equalTo("profiles.uid", profile.getUid());
            }
            immutableSequences = sequences;

        }

        // With no profile having sequences the query would have no condition, so nothing is removed.
        if ( immutableSequences == null ) {
            return;
        }

        RealmResults realmSequences = sequenceQuery.findAll();
        List<String> sequenceUids = new ArrayList<>();

        // The raw results are read as RealmSequence to collect the uids of the matching sequences.
        for ( RealmSequence realmSequence : (RealmResults<RealmSequence>) realmSequences ) {
            sequenceUids.add(realmSequence.getUid());
        }

        RealmQuery stepQuery = RealmManager.sharedInstance().getDefaultRealm().where(Step.REALM_CLASS);

        // prepare query
        for ( int i = 0 ; i < sequenceUids.size(); i++ ) {
            // The step query matches any step whose sequence uid is one of the collected uids,
            // joined with or() between conditions.
            if ( i > 0 ) {
                stepQuery.or();
            }
            stepQuery.equalTo("sequence.uid",sequenceUids.get(i));
        }

        RealmResults results = stepQuery.findAll();

        List<Step> steps = EntitiesFactory.entitiesForRealmObjects(results);

        // Each sequence is marked as out of the path before deleteAllFromRealm runs, because
        // deleted Realm objects can no longer be read.
        for ( Step step : steps ) {
            step.getSequence().removedFromTrainingPath();
        }

        results.deleteAllFromRealm();

    }

    /**
     * Only undone, non-toolbox steps take part in the shift; sandbox trainings are skipped.
     */
    public static void shiftStepsAfter(Training training, Step step, Realm realm) {
        if (training.isSandbox()) {
            return;
        }

        List<Step> steps = Step.stepsNotDoneAndNotToolboxForTraining(realm, training);

        int currentStepIndex = -1;
        for ( int i = 0 ; i < steps.size(); i++ ) {
            Step currentStep = steps.get(i);
            if ( currentStep.getUid().equalsIgnoreCase(step.getUid()) ) {
                currentStepIndex = i;
                break;
            }
        }

        // Nothing moves when the step is not among the undone steps, or when it is the last of
        // them.
        if ( currentStepIndex == -1 || currentStepIndex >= steps.size() - 1 ) {
            return;
        }

        // For the first undone step, the gap is measured from the current time.
        Date previousStepDate = new Date();

        if ( currentStepIndex > 0 ) {
            previousStepDate = steps.get(currentStepIndex - 1).getDate();
        }

        // number of whole days between the previous step (or now) and the current step
        int deltaForDays = (int)( (steps.get(currentStepIndex).getDate().getTime() - previousStepDate.getTime()) / 86400000L);

        // No shift happens when the step is not at least one whole day after the previous one, or
        // when the next step has exactly its date. Example: previous step on the 3rd and this step
        // on the 6th give a delta of 3, so a later step on the 8th moves to the 5th. The integer
        // division drops partial days.
        if ( deltaForDays <= 0  || steps.get(currentStepIndex + 1).getDate().equals(step.getDate()) ) {
            return;
        }

        List<Step> stepsToUpdate = steps.subList(currentStepIndex + 1, steps.size());

        for ( Step currentStep : stepsToUpdate ) {
            currentStep.setDate(DateUtils.addDays(currentStep.getDate(), -deltaForDays));
        }
    }

    /* Suggested step */

    public static void refreshSuggestedStep(Training training) {
        refreshSuggestedStep(training, RealmManager.sharedInstance().getDefaultRealm());
    }

    /**
     * Sandbox trainings keep their suggestion; otherwise it becomes the first undone step with a
     * sequence, or null.
     */
    public static void refreshSuggestedStep(Training training, Realm realm) {
        if ( training.isSandbox() ) {
            return;
        }

        training.setSuggestedStep(computedNextStep(training, realm));
    }

    /* Regenerate course path when the period of steps generation is updated */

    // we remove future steps (i.e from today), and regenerate them starting with the date of the first removed step
    public static void refreshTrainingAgendaWithUpdatedPeriod(Training training, Realm realm) {
        if (training.isSandbox()) {
            return;
        }

        // Steps are compared with today's cleaned date, so steps dated today count as future steps
        // and are regenerated.
        Calendar today = DateUtils.todayCleanedDate();

        List<Sequence> sequencesToReinsert = new ArrayList<>();
        Date minimumDate = null;
        List<Step> stepsToRemove = new ArrayList<>();
        Step latestStep = null;

        // minimumDate comes from the first future step in getSortedSteps order and latestStep from
        // the last, so the regenerated path starts where the old future steps started.
        for (Step step : training.getSortedSteps()) {
            if ( !step.getDate().before(today.getTime()) ) {
                stepsToRemove.add(step);

                // Steps without a sequence are removed, but nothing is regenerated for them.
                if ( step.getSequence() != null ) {
                    sequencesToReinsert.add(step.getSequence());
                }

                if ( minimumDate == null ) {
                    minimumDate = step.getDate();
                }

                latestStep = step;

            }
        }

        if ( sequencesToReinsert.isEmpty() ) {
            return;
        }

        // fall back to today if no start date was found
        if ( minimumDate == null ) {
            minimumDate = today.getTime();
        }

        // Regenerated steps get positions after the last removed one; for example, removed
        // positions 4 to 6 give new positions from 7 up.
        int startPosition = ( latestStep == null ) ? 0 : latestStep.getPosition() + 1;

        Map<String, Object> modificationInfo = new HashMap<>();
        modificationInfo.put(POSITION_KEY, startPosition);

        // remove steps
        for ( Step step : stepsToRemove ) {
            step.delete();
        }

        // regenerate sequences
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(minimumDate);

        // updateSequences is false, so sequence state, coachings and progress are not touched
        // again. The dates are spaced from minimumDate using the training's current period.
        addSequencesToTrainingPath(training, sequencesToReinsert, false, calendar, modificationInfo, realm);
    }


    /* Utils */

    private static Step computedNextStep(Training training) {
        return computedNextStep(training, RealmManager.sharedInstance().getDefaultRealm());
    }

    private static Step computedNextStep(Training training, Realm realm) {
        // The next step is the first undone step with a sequence after sortStepsList, or null when
        // none is left.
        List<Step> steps = Step.stepsNotDoneForTrainingWithAttachedSequence(realm, training);
        Step.sortStepsList(steps);

        return (steps.isEmpty()) ? null : steps.get(0);
    }

}
