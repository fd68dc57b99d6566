/*
 * Applies a downloaded training update to the local Realm database inside one asynchronous
 * transaction. startProcess runs startDatabaseUpdateProcess on a background realm. That method
 * reads one JSON array per entity, taken from the download folder or else from the training's
 * bundled assets for its current language, and passes each array through the generic updateEntity
 * routine in a fixed order: profiles, notions, coachings, sequences, toolbox, cards, games, tips,
 * then unlock conditions. Each entity's objects are kept in databaseUpdateProcessObjectsCache,
 * which later steps use to turn relationship UIDs into objects, so an entity must be synchronized
 * before any entity that points to it. Afterwards sequences, coachings, certification, locks,
 * progress and the training path are refreshed, and the cache is dropped.
 */
package com.cylelix.lom.data.dataUpdate.steps;

import android.text.TextUtils;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.DataUtils;
import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.dataUpdate.UpdateStatus;
import com.cylelix.lom.data.dataUpdate.UpdateType;
import com.cylelix.lom.data.model.RootObject;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.CoachingToolbox;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Notion;
import com.cylelix.lom.data.model.impl.Profile;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceGapFill;
import com.cylelix.lom.data.model.impl.SequenceGapFillSentence;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.SequenceWordsPicker;
import com.cylelix.lom.data.model.impl.SequenceWordsPickerLevel;
import com.cylelix.lom.data.model.impl.Tip;
import com.cylelix.lom.data.model.impl.ToolboxCategory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingUpdate;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.CoachingType;
import com.cylelix.lom.data.types.SequenceType;
import com.cylelix.lom.data.types.TrainingUpdateStatus;
import com.cylelix.lom.utils.SortUtils;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.trainingPath.TrainingPathUtils;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * One step of the training update flow; the outcome is reported through onStepCompletion or
 * onStepFailure from the background transaction callbacks.
 */
public class UpdateManagerDatabaseUpdateStep extends UpdateManagerStep
{
    private static final String TAG = UpdateManagerDatabaseUpdateStep.class.getSimpleName();
    /**
     * Maps an entity name to the JSON file holding its data; dataForEntityName returns null for
     * any name not listed here.
     */
    private Map<String, String> keysMap;
    /**
     * A coaching or sequence entry whose "status" equals this value is neither inserted nor
     * reconfigured, so an existing object with that UID is left unchecked and removed.
     */
    private static final String DISABLED_VALUE = "disabled";
    private static final String STATUS_KEY = "status";
    /**
     * Quiz sequence entries name the JSON file of their questions under this key.
     */
    private static final String FILE_KEY = "file";

    /**
     * Searched first for data files, which are stored there under a hashed name built by
     * diskDataFilename.
     */
    private File downloadFolder;
    private String trainingUID;
    /**
     * Language segment used in every data path; startDatabaseUpdateProcess may replace it when the
     * training no longer offers that language.
     */
    private String updatedTrainingCurrentLanguageCode;
    /**
     * Download configures every kept object and does not mark inserted objects as New; any other
     * type marks inserts New and reconfigures only objects whose timestamp requires it.
     */
    private UpdateType updateType;
    /**
     * Kept so that cancelProcess and the failure path inside the transaction can cancel the
     * running task.
     */
    private RealmAsyncTask async;
    private AssetsManager assetsManager;
    /**
     * Entity name to (UID to object) for the current run; it exists only while
     * startDatabaseUpdateProcess runs and is null before and after.
     */
    private Map<String, Map<String,RootObject>> databaseUpdateProcessObjectsCache;
    /**
     * UIDs of sequences inserted in this run, used at the end to add only those sequences to the
     * training path.
     */
    private List<String> addedSequencesUIDs;

    /**
     * Copies the training UID, language code and download folder so the background transaction can
     * look the training up again by UID in its own realm.
     */
    public UpdateManagerDatabaseUpdateStep(TrainingUpdate update, UpdateType updateType)
    {
        super(update);

        Training training = update.getTraining();
        this.updateType = updateType;
        this.trainingUID = training.getUid();
        this.downloadFolder = update.downloadFolder();
        this.assetsManager = AssetsManager.Companion.forTraining(training);
        this.updatedTrainingCurrentLanguageCode = training.getCurrentLanguageCode();

        // keysMap is an instance field and is always null at this point, so every instance builds
        // its own map.
        if (keysMap == null)
        {
            keysMap = new HashMap<>();
            keysMap.put("Card", "cards.json");
            keysMap.put("Sequence", "sequences.json");
            keysMap.put("Coaching", "coachings.json");
            keysMap.put("Profile", "profiles.json");
            keysMap.put("Notion", "notions.json");
            keysMap.put("ToolboxCategory", "toolbox.json");
            keysMap.put("Tip", "tips.json");
            keysMap.put("UnlockCondition", "unlockConditions.json");
            keysMap.put("SequenceGapFillSentence", "gapFillGame.json");
            keysMap.put("SequenceWordsPickerLevel", "wordsPickerGame.json");
        }
    }

    @Override
    public void startProcess()
    {
        // The whole update runs as one transaction on a background thread; the success callback
        // reports completion and the error callback reports failure.
        async = RealmManager.sharedInstance().getDefaultRealm().executeTransactionAsync(bgRealm -> {
            try {
                startDatabaseUpdateProcess(bgRealm);
            }
            catch(Exception exception)
            {
                // An exception caught inside the transaction is reported here, and the async task
                // is then cancelled.
                onStepFailure(UpdateManagerDatabaseUpdateStep.this, exception);
                async.cancel();
            }
        }, () -> onStepCompletion(UpdateManagerDatabaseUpdateStep.this), exception -> onStepFailure(UpdateManagerDatabaseUpdateStep.this, exception));
    }

    @Override
    public void cancelProcess() {
        // Clearing the handle makes further cancel calls do nothing.
        if (async != null) {
            async.cancel();
            async = null;
        }
    }

    @Override
    public void executeCompletion(TrainingUpdate update)
    {
        // Marks the update record as COMPLETION in a synchronous transaction on the default realm,
        // on the calling thread.
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        update.setUpdateStatus(TrainingUpdateStatus.COMPLETION);
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
    }

    private void startDatabaseUpdateProcess(Realm bgRealm)
    {
        // A fresh cache per run; updateEntity fills it entity by entity and the relationship
        // lookups read from it.
        this.databaseUpdateProcessObjectsCache = new HashMap<>();

        this.addedSequencesUIDs = new ArrayList<>();

        // The training is looked up again in the background realm, because objects from other
        // realms cannot be used in this transaction.
        Training training = (Training)EntitiesFactory.entityForUID(Training.class.getSimpleName(), trainingUID, bgRealm);

        List<String> trainingLanguagesCodes = training.getAvailableLanguagesCodes();
        // Language fallback: keep the current language if the training still offers it, else use
        // the learner's default if offered, else the training default. Example: offered [en, fr],
        // current de, learner default fr, so fr is chosen.
        if (!trainingLanguagesCodes.contains(updatedTrainingCurrentLanguageCode)) {
            String learnerDefaultLanguageCode = Learner.currentLearner(bgRealm).getDefaultLanguageCode();
            if (trainingLanguagesCodes.contains(learnerDefaultLanguageCode)) {
                training.setCurrentLanguageCode(learnerDefaultLanguageCode);
            }
            else {
                training.setCurrentLanguageCode(training.getDefaultLanguageCode());
            }

            // Every data path read after this point uses the chosen language.
            updatedTrainingCurrentLanguageCode = training.getCurrentLanguageCode();
        }

        // The order matters: sequences resolve coachings, profiles and notions from the cache, and
        // the toolbox, cards, games, tips and unlock conditions resolve sequences, so each
        // referenced entity must already be cached.
        updateProfiles(training, bgRealm);

        updateNotions(training, bgRealm);

        final List<Coaching> updatedCoachings = updateCoachings(training, bgRealm);

        final List<Sequence> updatedSequences = updateSequences(training, bgRealm);

        updateToolbox(training, bgRealm);

        // Only sequences that were inserted or reconfigured in this run get their cards rebuilt.
        updateCardsForSequences(updatedSequences, bgRealm);

        updateGames(training, bgRealm);

        updateTips(training, bgRealm);

        updateUnlockConditions(training, bgRealm);

        // post-processing

        for (Sequence sequence : updatedSequences) {
            // Runs after every entity is synchronized, so each updated sequence sees its final
            // relationships.
            sequence.finalizeConfiguration(bgRealm);
            sequence.refreshProgressPostUpdate();

            StyleManager.reloadStyleManagerForSequence(sequence);
        }

        // Coaching progress is recomputed after the sequence progress above has been refreshed.
        for (Coaching coaching : updatedCoachings) {
            coaching.finalizeConfiguration(bgRealm);
            coaching.refreshProgress(bgRealm);
        }

        // Certification is enabled only if at least one remaining coaching is a certification. An
        // empty list turns it off.
        refreshCertification(training, new ArrayList(databaseUpdateProcessObjectsCache.get(Coaching.class.getSimpleName()).values()));

        // Re-checks each of the training's unlock conditions now that sequences and coachings are
        // finalized.
        refreshLocks(training, bgRealm);

        training.refreshProgress(bgRealm);

        // Copies the assets manifest from the pending update onto the training.
        training.setAssetsManifest(training.getUpdate().getAssetsManifest());

        // Sandbox trainings keep their training path unchanged.
        if (!training.isSandbox()) {
            // If the training already has steps, only the newly inserted sequences are added to
            // it; if it has none and multi-training is off, an initial course is generated
            // instead.
            if (!CollectionUtils.isEmpty(training.getSteps().list())) {
                List<Sequence> newSequences = Sequence.sequencesWithUIDsForTraining(bgRealm, addedSequencesUIDs, training);
                // Orders by coaching position, then by sequence position. Example: a sequence in
                // coaching 1 at position 5 comes before one in coaching 2 at position 0.
                Collections.sort(newSequences, new Comparator<Sequence>() {
                    @Override
                    public int compare(Sequence lhs, Sequence rhs) {
                        int comparisonResult = SortUtils.compare(lhs.getCoaching().getPosition(), rhs.getCoaching().getPosition());
                        if(comparisonResult == 0)
                            comparisonResult = SortUtils.compare(lhs.getPosition(), rhs.getPosition());
                        return comparisonResult;
                    }
                });
                // We update steps only with newly added sequences
                TrainingPathUtils.refreshTrainingAgendaAddingSequences(training, newSequences, bgRealm);
            } else if (!ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
                TrainingPathUtils.generateInitialCourse(training, false, bgRealm);
            }
        }

        // Runs last, after progress, locks and the path are refreshed.
        training.finalizeConfiguration();

        // Dropping the run state means objectForEntity and removeFromCache must not be called
        // outside a run.
        databaseUpdateProcessObjectsCache = null;
        addedSequencesUIDs = null;

        LogUtils.d(TAG, "Database update process completed");
    }

    /**
     * ORs the certification flag over the given coachings, so one certification coaching is enough
     * to turn the feature on.
     */
    private void refreshCertification(Training training, List<Coaching> coachings) {
        boolean certificationEnabled = false;
        for (Coaching coaching : coachings) {
            certificationEnabled |= coaching.isCertification();
        }
        training.setCertificationEnabled(certificationEnabled);
    }

    /**
     * Returns the coachings inserted or reconfigured in this run. Removed coachings go to a
     * deletion list so the first and last flags can be computed first, and the removed ones are
     * left out of that computation.
     */
    private List<Coaching> updateCoachings(final Training training, Realm realm)
    {
        final List<Coaching> removedCoachings = new ArrayList<>();

        List<Coaching> updatedCoachings = updateEntity("Coaching", new ConditionAction() {
            @Override
            public RealmQuery execute(RealmQuery query) {
                return query.equalTo("training.uid", training.getUid());
            }
        }, new ShouldUpdateAction<Coaching>() {
            @Override
            public boolean execute(Coaching object, Map<String, Object> dataMap) {
                // A stored coaching whose type no longer matches the data is deleted and inserted
                // again, so its class can follow the new type.
                return object.coachingType() == CoachingType.fromString(((String)dataMap.get("type")));
            }
        }, new ShouldDeleteAction() {
            @Override
            public boolean execute(Map<String, Object> dataMap) {
                return DISABLED_VALUE.equals(dataMap.get(STATUS_KEY));
            }
        }, new InsertAction<Coaching>() {
            @Override
            public Coaching execute(Map<String, Object> dataMap) {
                // The new coaching is linked to the training before it is configured from the data
                // map.
                Coaching coaching = Coaching.insertNewCoaching(dataMap, realm);
                coaching.setTraining(training);
                coaching.configureWithMap(dataMap, realm);
                // New status is set only for incremental updates, not on a first full download.
                if ((updateType != UpdateType.Download)) {
                    coaching.setStatus(UpdateStatus.New.getIntValue());
                }

                return coaching;
            }
        }, null, removedCoachings, realm);

        Coaching firstCoaching = null;
        Coaching lastCoaching = null;

        // Every coaching's flags are cleared, then set again on the first and last STANDARD
        // coachings that remain. Example: sorted [A standard, B other type, C standard but
        // removed, D standard] gives first A and last D.
        for (Coaching coaching : training.getSortedCoachings(realm)) {
            coaching.setFirstCoaching(false);
            coaching.setLastCoaching(false);
            if (coaching.coachingType() == CoachingType.STANDARD && !removedCoachings.contains(coaching)) {
                if (firstCoaching == null) {
                    firstCoaching = coaching;
                }
                lastCoaching = coaching;
            }
        }

        if (firstCoaching != null) {
            firstCoaching.setFirstCoaching(true);
        }
        if (lastCoaching != null) {
            lastCoaching.setLastCoaching(true);
        }

        // Deleted only after the flags are set, and also removed from the cache, so later steps
        // cannot link to them and refreshCertification does not count them.
        for (Coaching coaching: removedCoachings) {
            removeFromCache(Coaching.class.getSimpleName(), coaching.getUid());
            coaching.delete();
        }

        return updatedCoachings;
    }

    /**
     * Returns the sequences inserted or reconfigured, after removing deleted ones, shifting the
     * training path around them and refreshing the first and last flags per coaching.
     */
    private List<Sequence> updateSequences(final Training training, Realm realm)
    {
        final String coachingKey = Sequence.relationshipsKeyMapping("coaching");
        final String profilesKey = Sequence.relationshipsKeyMapping("profiles");
        final String notionsKey = Sequence.relationshipsKeyMapping("notions");

        // Existing sequences are gathered from two queries, sequences under this training's
        // coachings and SequenceToolbox objects under its toolbox categories, and both are matched
        // against sequences.json.
        Map<String, RootObject> objects = fetchObjects(new ConditionAction() {
            @Override
            public RealmQuery execute(RealmQuery query) {
                return query.equalTo("coaching.training.uid", training.getUid());
            }
        }, Sequence.class.getSimpleName(), realm);
        Map<String, RootObject> sequenceToolboxObjects = fetchObjects(new ConditionAction()
        {
            @Override
            public RealmQuery execute(RealmQuery query)
            {
                return query.equalTo("toolboxCategory.training.uid", training.getUid());
            }
        }, "SequenceToolbox", realm);
        // Both maps are keyed by UID; if a UID is in both, the toolbox object wins.
        objects.putAll(sequenceToolboxObjects);

        final List<Sequence> removedSequences = new ArrayList<>();
        final Set<String> coachingUIDsForRefresh = new HashSet<>();
        final List<Sequence> addedSequences = new ArrayList<>();

        List<Sequence> updatedSequences = updateEntity(Sequence.class.getSimpleName(), objects, new ShouldUpdateAction<Sequence>()
        {
            @Override
            public boolean execute(Sequence object, Map<String, Object> dataMap)
            {
                // A stored sequence whose type differs from the data is deleted and inserted again
                // as a new object.
                return object.sequenceType() == SequenceType.fromString(((String)dataMap.get("type")));
            }
        }, new ShouldDeleteAction() {
            @Override
            public boolean execute(Map<String, Object> dataMap) {
                return DISABLED_VALUE.equals(dataMap.get(STATUS_KEY));
            }
        }, new InsertAction<Sequence>()
        {
            @Override
            public Sequence execute(Map<String, Object> dataMap)
            {
                Sequence sequence = Sequence.insertNewSequence(dataMap, realm);
                // The coaching comes from the cache, which updateCoachings has already filled.
                sequence.setCoaching((Coaching)objectForEntity(ValuesUtils.stringFromObject(dataMap.get(coachingKey)), Coaching.class.getSimpleName()));
                sequence.configureWithMap(dataMap, realm);
                if ((updateType != UpdateType.Download))
                {
                    sequence.setStatus(UpdateStatus.New.getIntValue());
                }

                // Collected so their UIDs can later be recorded in addedSequencesUIDs.
                addedSequences.add(sequence);

                return sequence;
            }
        }, new UpdateAction<Sequence>()
        {
            @Override
            public void execute(Sequence object, Map<String, Object> dataMap)
            {
                // Profiles and notions are replaced from the cache; UIDs that resolve to nothing
                // are dropped.
                object.setProfiles(objectsForEntity((List<String>)dataMap.get(profilesKey), Profile.class.getSimpleName()));
                object.setNotions(objectsForEntity((List<String>)dataMap.get(notionsKey), Notion.class.getSimpleName()));

                if (object.sequenceType() == SequenceType.QUIZ)
                {
                    // Quiz questions are read from the separate file named in the entry, through
                    // the same download-folder-or-assets lookup.
                    List<Map<String, Object>> questionsDataList = dataForFile(ValuesUtils.stringFromObject(dataMap.get(FILE_KEY)));
                    ((SequenceQuiz) object).configureQuestions(questionsDataList, realm);
                }

                // Records which coachings need their first and last sequence flags recomputed.
                if (object.getCoaching() != null && !TextUtils.isEmpty(object.getCoaching().getUid())) {
                    coachingUIDsForRefresh.add(object.getCoaching().getUid());
                }
            }
        }, removedSequences, realm);

        for (Sequence addedSequence : addedSequences) {
            addedSequencesUIDs.add(addedSequence.getUid());
        }

        // A removed sequence that holds a training path step first shifts the steps after it, then
        // is uncached and deleted.
        for (Sequence removedSequence: removedSequences) {
            if (removedSequence.getStep() != null) {
                TrainingPathUtils.shiftStepsAfter(training, removedSequence.getStep(), realm);
            }
            removeFromCache(Sequence.class.getSimpleName(), removedSequence.getUid());
            removedSequence.delete();
        }

        // Runs before the early return, so styles are reloaded even when no sequence changed.
        StyleManager.reloadStyleManagerForTraining(training);

        // With nothing inserted or reconfigured, no coaching needs its flags refreshed.
        if (updatedSequences.isEmpty()) {
            return updatedSequences;
        }

        List<Coaching> coachingsForRefresh = objectsForEntity(coachingUIDsForRefresh, Coaching.class.getSimpleName());
        for (Coaching coaching : coachingsForRefresh) {
            // All these sequences share one coaching, so the comparator orders them by sequence
            // position.
            List<Sequence> sequences = coaching.visibleSequences(realm);
            if (sequences == null || sequences.isEmpty()) {
                continue;
            }

            Collections.sort(sequences, new Comparator<Sequence>() {
                @Override
                public int compare(Sequence lhs, Sequence rhs) {
                    int comparisonResult = SortUtils.compare(lhs.getCoaching().getPosition(), rhs.getCoaching().getPosition());
                    if(comparisonResult == 0)
                        comparisonResult = SortUtils.compare(lhs.getPosition(), rhs.getPosition());
                    return comparisonResult;
                }
            });

            for (Sequence sequence : sequences) {
                sequence.setFirstSequence(false);
                sequence.setLastSequence(false);

                // A coaching that is not itself new becomes Updated when it gains a new visible
                // sequence.
                if (sequence.updateStatus() == UpdateStatus.New && coaching.updateStatus() != UpdateStatus.New) {
                    coaching.setStatus(UpdateStatus.Updated.getIntValue());
                }
            }

            // The list is known to be non-empty here, so index 0 and the last index both exist.
            sequences.get(0).setFirstSequence(true);
            sequences.get(sequences.size() - 1).setLastSequence(true);
        }

        return  updatedSequences;
    }

    /**
     * Syncs profiles with the default insertion and configureWithMap only, deletes missing ones at
     * once, then links each returned profile to the training.
     */
    private void updateProfiles(final Training training, Realm realm)
    {
        for (Profile profile : (List<Profile>) updateEntity(Profile.class.getSimpleName(), new ConditionAction()
        {
            @Override
            public RealmQuery execute(RealmQuery query)
            {
                return query.equalTo("training.uid", training.getUid());
            }
        }, realm)) {
            profile.setTraining(training);
        }
    }

    /**
     * Same flow as profiles, applied to notions.
     */
    private void updateNotions(final Training training, Realm realm)
    {
        for (Notion notion : (List<Notion>) updateEntity(Notion.class.getSimpleName(), new ConditionAction()
        {
            @Override
            public RealmQuery execute(RealmQuery query)
            {
                return query.equalTo("training.uid", training.getUid());
            }
        }, realm)) {
            notion.setTraining(training);
        }
    }

    /**
     * Unlock conditions are only re-checked here; their relationships were rebuilt in
     * updateUnlockConditions.
     */
    private void refreshLocks(Training training, Realm realm) {
        for (UnlockCondition unlockCondition : training.getUnlockConditions()) {
            unlockCondition.checkUnlockCondition(realm);
        }
    }

    /**
     * Groups the entries of cards.json by sequence UID and hands each updated sequence its own
     * list, or null when none matched.
     */
    private void updateCardsForSequences(List<Sequence> sequences, Realm realm)
    {
        List<String> sequenceUIDs = new ArrayList<>();
        for (Sequence sequence : sequences) {
            // The last displayed card is cleared because the sequence's cards are about to be
            // replaced.
            sequence.setLastDisplayedCard(null);
            sequenceUIDs.add(sequence.getUid());
        }

        // Null when the file cannot be read; each sequence then receives null.
        List<Map<String, Object>> cardsDataList = dataForEntityName("Card");

        Map<String, List<Map<String, Object>>> sequenceCardsDataMap = new HashMap<>();

        if (cardsDataList != null) {
            final String sequenceKey = Card.relationshipsKeyMapping("sequence");

            for (Map<String, Object> cardDataMap : cardsDataList) {
                String sequenceUID = ValuesUtils.stringFromObject(cardDataMap.get(sequenceKey));
                // Cards belonging to sequences that were not updated in this run are ignored.
                if (!sequenceUIDs.contains(sequenceUID)) {
                    continue;
                }

                List<Map<String, Object>> cardDataMapListForSequence = sequenceCardsDataMap.get(sequenceUID);
                if (cardDataMapListForSequence == null) {
                    cardDataMapListForSequence = new ArrayList<>();
                    sequenceCardsDataMap.put(sequenceUID, cardDataMapListForSequence);
                }

                cardDataMapListForSequence.add(cardDataMap);
            }
        }

        for (Sequence sequence : sequences) {
            List<Map<String, Object>> cardDataMapListForSequence = sequenceCardsDataMap.get(sequence.getUid());
            // The value is null for a sequence without matching cards.
            sequence.updateSequenceCards(cardDataMapListForSequence, realm);
        }
    }

    /**
     * Both games run after updateSequences, because their entries resolve parent sequences from
     * the cache.
     */
    private void updateGames(Training training, Realm realm)
    {
        updateGapFillGame(training, realm);
        updateWordsPickerGame(training, realm);
    }

    /**
     * Syncs words-picker levels of this training; there is no deletion list, so levels missing
     * from the data are deleted at once.
     */
    private void updateWordsPickerGame(final Training training, Realm realm)
    {
        final String sequenceKey = SequenceWordsPickerLevel.relationshipsKeyMapping("sequence");
        updateEntity(SequenceWordsPickerLevel.class.getSimpleName(), new ConditionAction()
        {
            @Override
            public RealmQuery execute(RealmQuery query)
            {
                return query.equalTo("sequence.coaching.training.uid", training.getUid());
            }
        }, null, new UpdateAction<SequenceWordsPickerLevel>()
        {
            @Override
            public void execute(SequenceWordsPickerLevel object, Map<String, Object> dataMap)
            {
                SequenceWordsPickerLevel sequenceWordsPickerLevel = object;
                // The parent is looked up in the Sequence cache and cast to the words-picker
                // subtype.
                sequenceWordsPickerLevel.setSequence((SequenceWordsPicker)objectForEntity((String)dataMap.get(sequenceKey), Sequence.class.getSimpleName()));
                // Default assets are configured after the parent sequence has been set.
                sequenceWordsPickerLevel.configureDefaultAssets();
            }
        }, null, realm);
    }

    /**
     * Syncs gap-fill sentences of this training; missing ones are deleted at once.
     */
    private void updateGapFillGame(final Training training, Realm realm)
    {
        final String sequenceKey = SequenceGapFillSentence.relationshipsKeyMapping("sequence");
        updateEntity(SequenceGapFillSentence.class.getSimpleName(), new ConditionAction()
        {
            @Override
            public RealmQuery execute(RealmQuery query)
            {
                return query.equalTo("sequence.coaching.training.uid", training.getUid());
            }
        }, null, new UpdateAction<SequenceGapFillSentence>()
        {
            @Override
            public void execute(SequenceGapFillSentence object, Map<String, Object> dataMap)
            {
                SequenceGapFillSentence sequenceGapFillSentence = object;
                // The parent is looked up in the Sequence cache and cast to the gap-fill subtype.
                sequenceGapFillSentence.setSequence((SequenceGapFill) objectForEntity((String)dataMap.get(sequenceKey), Sequence.class.getSimpleName()));
            }
        }, null, realm);
    }

    /**
     * Works in three passes: sync categories and link their sequences, then rebuild parent and
     * child links, then link coachings to root categories only.
     */
    private void updateToolbox(final Training training, Realm realm)
    {
        final String sequencesKey = ToolboxCategory.relationshipsKeyMapping("sequences");
        final String coachingKey = ToolboxCategory.relationshipsKeyMapping("coaching");
        final String childrenKey = ToolboxCategory.relationshipsKeyMapping("children");

        // Raw data of each reconfigured category, keyed by UID, kept for the later passes.
        final Map<String, Map<String, Object>> toolboxesData = new HashMap<>();

        List<ToolboxCategory> updatedToolboxes = updateEntity(ToolboxCategory.class.getSimpleName(), new ConditionAction()
        {
            @Override
            public RealmQuery execute(RealmQuery query)
            {
                return query.equalTo("training.uid", training.getUid());
            }
        }, new InsertAction<ToolboxCategory>()
        {
            @Override
            public ToolboxCategory execute(Map<String, Object> dataMap)
            {
                // Created through the generic factory; configureWithMap is applied afterwards by
                // the wrapped update.
                ToolboxCategory toolbox = (ToolboxCategory)EntitiesFactory.insertNewEntity(ToolboxCategory.class.getSimpleName(), realm);
                if ((updateType != UpdateType.Download))
                {
                    toolbox.setStatus(UpdateStatus.New.getIntValue());
                }

                return toolbox;
            }
        }, new UpdateAction<ToolboxCategory>()
        {
            @Override
            public void execute(ToolboxCategory object, Map<String, Object> dataMap)
            {
                toolboxesData.put(object.getUid(), dataMap);

                // Any category that is not already marked New is marked Updated.
                if (object.getStatus() != UpdateStatus.New.getIntValue()) {
                    object.setStatus(UpdateStatus.Updated.getIntValue());
                }

                // Parent and children are cleared so the hierarchy is rebuilt only from this run's
                // data in the next pass.
                object.setChildren(null);
                object.setParent(null);
                object.setTraining(training);

                List<Sequence> sequences = objectsForEntity((List<String>)dataMap.get(sequencesKey), Sequence.class.getSimpleName());

                for (int i = 0; i < sequences.size(); i++) {
                    Sequence sequence = sequences.get(i);
                    // Toolbox sequences are detached from any coaching and numbered by list order.
                    // Example: [s1, s2] gives positions 0 and 1.
                    sequence.setCoaching(null);
                    sequence.setPosition(i);
                }

                object.setSequences(sequences);
            }
        }, null, realm);

        // Runs after every category is configured, because a child may be configured after its
        // parent.
        for (ToolboxCategory updatedToolbox : updatedToolboxes) {
            Map<String, Object> toolboxData = toolboxesData.get(updatedToolbox.getUid());

            // Each child's position is its index in the parent's children list.
            List<ToolboxCategory> children = objectsForEntity((List<String>)toolboxData.get(childrenKey), ToolboxCategory.class.getSimpleName());
            for (int i = 0; i < children.size(); i++) {
                ToolboxCategory child = children.get(i);
                child.setParent(updatedToolbox);
                child.setPosition(i);
            }
        }

        // Runs after parents are assigned, so only categories with no parent receive the coaching
        // from the data.
        for (ToolboxCategory updatedToolbox : updatedToolboxes) {
            Map<String, Object> toolboxData = toolboxesData.get(updatedToolbox.getUid());

            if (updatedToolbox.getParent() == null) {
                updatedToolbox.setCoaching((CoachingToolbox)objectForEntity((String)toolboxData.get(coachingKey), Coaching.class.getSimpleName()));
            }
            else {
                updatedToolbox.setCoaching(null);
            }
        }
    }

    /**
     * Resets every condition of the training, syncs only those not configured by the server, and
     * force-unlocks removed ones before deleting them.
     */
    private void updateUnlockConditions(final Training training, Realm realm)
    {
        final String sequencesKey = UnlockCondition.relationshipsKeyMapping("sequences");
        final String coachingsKey = UnlockCondition.relationshipsKeyMapping("coachings");
        final String unlockedSequenceKey = UnlockCondition.relationshipsKeyMapping("unlockedSequence");
        final String unlockedCoachingKey = UnlockCondition.relationshipsKeyMapping("unlockedCoaching");

        // All of the training's conditions are reset, including server-configured ones, which the
        // sync below leaves out.
        List<UnlockCondition> trainingUnlockConditions = UnlockCondition.unlockConditionsForTraining(realm,training);
        for(UnlockCondition unlockCondition : trainingUnlockConditions) {
            unlockCondition.reset(realm);
        }

        final List<UnlockCondition> removedUnlockConditions = new ArrayList<>();
        updateEntity(UnlockCondition.class.getSimpleName(), new ConditionAction()
        {
            @Override
            public RealmQuery execute(RealmQuery query)
            {
                // Server-configured conditions are excluded, so this sync never deletes or
                // reconfigures them.
                return query.equalTo("training.uid", training.getUid()).equalTo("serverConfigured", false);
            }
        }, null, new UpdateAction<UnlockCondition>()
        {
            @Override
            public void execute(UnlockCondition object, Map<String, Object> dataMap)
            {
                UnlockCondition unlockCondition = object;
                // Unknown UIDs give a null single link and are dropped from the list links.
                unlockCondition.setUnlockedSequence((Sequence)objectForEntity((String)dataMap.get(unlockedSequenceKey), Sequence.class.getSimpleName()));
                unlockCondition.setUnlockedCoaching((Coaching)objectForEntity((String)dataMap.get(unlockedCoachingKey), Coaching.class.getSimpleName()));
                unlockCondition.setSequences(objectsForEntity((List<String>)dataMap.get(sequencesKey), Sequence.class.getSimpleName()));
                unlockCondition.setCoachings(objectsForEntity((List<String>)dataMap.get(coachingsKey), Coaching.class.getSimpleName()));
                unlockCondition.setTraining(training);
                // Reset again once the new relationships are in place.
                unlockCondition.reset(realm);
            }
        }, removedUnlockConditions, realm);

        Map<String, RootObject> unlockConditionsCache = databaseUpdateProcessObjectsCache.get("UnlockCondition");

        for(UnlockCondition unlockCondition : removedUnlockConditions){
            // Unlocked before deletion, so whatever the removed condition locked does not stay
            // locked.
            unlockCondition.forceUnlock(realm);

            unlockConditionsCache.remove(unlockCondition.getUid());

            removeFromCache("UnlockCondition", unlockCondition.getUid());

            unlockCondition.delete();
        }
    }

    /**
     * Syncs tips, linking each to a sequence from the cache and to the training; tips missing from
     * the data are deleted afterwards.
     */
    private void updateTips(final Training training, Realm realm)
    {
        final List<Tip> removedTips = new ArrayList<>();

        updateEntity("Tip", new ConditionAction()
        {
            @Override
            public RealmQuery execute(RealmQuery query)
            {
                return query.equalTo("training.uid", training.getUid());
            }
        }, null, new UpdateAction<Tip>()
        {
            @Override
            public void execute(Tip object, Map<String, Object> dataMap)
            {
                Tip tip = object;
                tip.setSequence((Sequence)objectForEntity(ValuesUtils.stringFromObject(dataMap.get(Tip.relationshipsKeyMapping("training"))), Sequence.class.getSimpleName()));
                tip.setTraining(training);
            }
        }, removedTips, realm);

        for (Tip removedTip: removedTips) {
            removeFromCache(Tip.class.getSimpleName(), removedTip.getUid());
            removedTip.delete();
        }
    }

    /**
     * Shortest form: default insertion, configureWithMap only, and missing objects deleted at
     * once.
     */
    private List updateEntity(final String entityName, final ConditionAction conditionAction, Realm realm)
    {
        return updateEntity(entityName, conditionAction, null, null, null, null, null, realm);
    }

    /**
     * No type check and no disabled-entry filter.
     */
    private List updateEntity(final String entityName, final ConditionAction conditionAction, final InsertAction insertAction, final UpdateAction updateAction, List deletionList, Realm realm)
    {
        return updateEntity(entityName, conditionAction, null, null, insertAction, updateAction, deletionList, realm);
    }

    /**
     * Loads the existing objects with the query and passes them on.
     */
    private List updateEntity(final String entityName, final ConditionAction conditionAction, final ShouldUpdateAction shouldUpdateAction, final ShouldDeleteAction shouldDeleteAction, final InsertAction insertAction, final UpdateAction updateAction, List deletionList, Realm realm)
    {
        return updateEntity(entityName, fetchObjects(conditionAction, entityName, realm), shouldUpdateAction, shouldDeleteAction, insertAction, updateAction, deletionList, realm);
    }

    /**
     * Uses a caller-built objects map, without a disabled-entry filter.
     */
    private List updateEntity(final String entityName, final Map<String, RootObject> allObjects, final ShouldUpdateAction shouldUpdateAction, final InsertAction insertAction, final UpdateAction updateAction, List deletionList, Realm realm)
    {
        return updateEntity(entityName, allObjects, shouldUpdateAction, null, insertAction, updateAction, deletionList, realm);
    }

    // Synchronizes the stored objects of an entity with its JSON data: inserts new ones, updates
    // existing ones and deletes (or hands to deletionList) those no longer present
    private List updateEntity(final String entityName, final Map<String, RootObject> allObjects, final ShouldUpdateAction shouldUpdateAction, final ShouldDeleteAction shouldDeleteAction, final InsertAction insertAction, final UpdateAction updateAction, List deletionList, Realm realm)
    {
        // The map is cached and then changed in place, so objects inserted below can be found by
        // objectForEntity in later steps.
        databaseUpdateProcessObjectsCache.put(entityName, allObjects);

        // Null when the file is missing or unreadable; null and empty both remove every existing
        // object.
        List<Map<String, Object>> checksumMapList = dataForEntityName(entityName);
        List<RootObject> notCheckedObjects = new ArrayList<>(allObjects.values());
        if (checksumMapList == null || checksumMapList.isEmpty())
        {
            if (deletionList != null) {
                deletionList.addAll(notCheckedObjects);
            }
            else {
                for (RootObject object : notCheckedObjects) {
                    removeFromCache(entityName, object.getUid());
                    object.delete();
                }
            }

            // Nothing is inserted or reconfigured in this case.
            return new ArrayList();
        }

        // Entries are keyed by their "id"; with duplicate ids the last entry wins.
        Map<String, Map<String, Object>> checksumsMap = generateMapFromList(checksumMapList);
        List<RootObject> updatedList = new ArrayList<>();
        final List<RootObject> insertedObjects = new ArrayList<>();

        // UIDs in the data but not stored yet are inserted. Example: data {a, b, c} and stored {b,
        // d} insert a and c, may reconfigure b, and remove d.
        Set<String> insertableEntitiesUIDs = new HashSet<>(checksumsMap.keySet());
        for (String entityUID : allObjects.keySet()) {
            insertableEntitiesUIDs.remove(entityUID);
        }
        // Without a custom insertion, an empty object of the entity is created through the
        // factory.
        InsertAction innerInsertAction = insertAction != null ? insertAction : new InsertAction<RootObject>()
        {
            @Override
            public RootObject execute(Map<String, Object> dataMap)
            {
                return EntitiesFactory.insertNewEntity(entityName, realm);
            }
        };

        final InsertAction insertion = innerInsertAction;
        WrappedUpdateAction finalUpdateAction = new WrappedUpdateAction<RootObject>()
        {
            @Override
            public RootObject execute(RootObject object, Map<String, Object> dataMap)
            {

                // Objects inserted in this run skip the type check; an existing object that fails
                // it is deleted and replaced by a new one under the same id.
                if ((shouldUpdateAction != null && !insertedObjects.contains(object)) && !shouldUpdateAction.execute(object, dataMap)) {
                    removeFromCache(entityName, object.getUid());
                    object.delete();

                    object = (RootObject)insertion.execute(dataMap);
                    allObjects.put((String)dataMap.get("id"), object);
                }

                // Configured after any replacement, then the caller's extra wiring runs.
                object.configureWithMap(dataMap, realm);

                if (updateAction != null) {
                    updateAction.execute(object, dataMap);
                }

                return object;
            }
        };


        for (String insertableEntityUID : insertableEntitiesUIDs)
        {
            Map<String, Object> entryData = checksumsMap.get(insertableEntityUID);

            // Disabled entries are never inserted.
            if (shouldDeleteAction != null && shouldDeleteAction.execute(entryData)) continue;

            RootObject object = (RootObject)insertion.execute(entryData);
            insertedObjects.add(object);
            allObjects.put(insertableEntityUID, object);
            updatedList.add(object);
        }

        List<RootObject> finalUpdatedObjects = new ArrayList<>();

        // Iterates over a copy of the keys, so the wrapped update can write to allObjects without
        // disturbing the loop.
        for (String id : new HashSet<>(allObjects.keySet()))
        {
            RootObject object = allObjects.get(id);

            Map<String, Object> entryData = checksumsMap.get(id);
            // An existing object with no entry stays in notCheckedObjects and is removed below.
            if (entryData == null) continue;
            // A disabled entry leaves its existing object unchecked, so it is removed too.
            if (shouldDeleteAction != null && shouldDeleteAction.execute(entryData)) continue;

            notCheckedObjects.remove(object);

            // Configuration runs on a full download, for objects inserted in this run, or when
            // needToBeUpdated returns true for the entry's timestamp. Other kept objects are left
            // untouched and are not returned.
            if (updateType == UpdateType.Download || updatedList.contains(object) || object.needToBeUpdated(ValuesUtils.longFromObject(entryData.get("timestamp")))) {
                finalUpdatedObjects.add((RootObject)finalUpdateAction.execute(object, entryData));
            }
        }

        // With a deletion list the caller decides when to delete; otherwise objects are uncached
        // and deleted right away.
        if (deletionList != null) {
            deletionList.addAll(notCheckedObjects);
        }
        else {
            for (RootObject object : notCheckedObjects) {
                removeFromCache(entityName, object.getUid());
                object.delete();
            }
        }

        return finalUpdatedObjects;
    }

    /**
     * Runs the narrowed query, wraps the results as entities and keys them by UID in a mutable map
     * that updateEntity can add to.
     */
    private Map<String, RootObject> fetchObjects(ConditionAction conditionAction, String entityName, Realm realm)
    {
        RealmResults entities = conditionAction.execute(realm.where(EntitiesFactory.getRealmClassForEntity(entityName))).findAll();

        List allObjects = EntitiesFactory.entitiesForRealmObjects(entities);

        Map<String, RootObject> allObjectsMap = new HashMap<>();
        for (RootObject object : (List<RootObject>) allObjects)
        {
            allObjectsMap.put(object.getUid(), object);
        }

        return allObjectsMap;
    }

    private Object objectForEntity(String uid, String entityName)
    {
        // Null when the entity was never cached or the UID is unknown.
        return databaseUpdateProcessObjectsCache.get(entityName) != null ? databaseUpdateProcessObjectsCache.get(entityName).get(uid) : null;
    }

    /**
     * Keeps the order of the UIDs, skips any that cannot be resolved, and returns an empty list
     * for a null collection.
     */
    private List objectsForEntity(Collection<String> uids, String entityName)
    {
        List objects = new ArrayList();

        if (uids != null)
        {
            for (String uid : uids)
            {
                Object object = objectForEntity(uid, entityName);
                if (object != null)
                {
                    objects.add(object);
                }
            }
        }

        return objects;
    }

    private List dataForEntityName(String entityName)
    {
        String fileName = keysMap.get(entityName);
        return dataForFile(fileName);
    }

    private List dataForFile(String fileName)
    {
        try
        {
            File file = new File(downloadFolder, diskDataFilename(fileName));

            if (file.exists())
            {
                return JSONUtils.jsonArrayToList(new JSONArray(FileUtils.stringContent(file)));
            }
            else
            {
                // The bundled path uses the plain file name, while the downloaded copy uses the
                // hashed one.
                InputStream inputStream = assetsManager.inputStreamForFile("database" + File.separator + updatedTrainingCurrentLanguageCode + File.separator + fileName);

                return JSONUtils.jsonArrayToList(new JSONArray(FileUtils.stringContent(inputStream)));
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }

    private Map<String, Map<String, Object>> generateMapFromList(List<Map<String, Object>> checksumMapList)
    {
        Map<String, Map<String, Object>> mapFromList = new HashMap<>();

        for (Map<String, Object> entry : checksumMapList)
        {
            // Each entry's strings pass through DataUtils.cleanMapStrings before it is stored
            // under its "id".
            mapFromList.put((String)entry.get("id"), DataUtils.cleanMapStrings(entry));
        }

        return mapFromList;
    }

    private String diskDataFilename(String fileName)
    {
        String diskDataFilenameWithoutExt = "database" + File.separator + updatedTrainingCurrentLanguageCode + File.separator + fileName;
        String diskDataFilenameExt = FileUtils.fileWithoutExtension(diskDataFilenameWithoutExt);
        return Utils.md5(diskDataFilenameExt) + "." + FileUtils.fileExtension(diskDataFilenameWithoutExt);
    }

    /**
     * Does nothing when the entity has no cache map.
     */
    private void removeFromCache(String entityName, String uid) {
        Map<String, RootObject> entityCache = databaseUpdateProcessObjectsCache.get(entityName);

        if (entityCache != null) {
            entityCache.remove(uid);
        }
    }

    /**
     * Returning true for an entry skips it, so it is not inserted and any existing object with its
     * UID is removed.
     */
    private abstract class ShouldDeleteAction
    {
        public abstract boolean execute(Map<String, Object> paramMap);
    }

    /**
     * Creates the object for a new entry; configureWithMap is applied afterwards by the wrapped
     * update.
     */
    private abstract class InsertAction<T>
    {
        public abstract T execute(Map<String, Object> paramMap);
    }

    /**
     * Extra relationship wiring that runs after configureWithMap.
     */
    private abstract class UpdateAction<T>
    {
        public abstract void execute(T paramRootObject, Map<String, Object> paramMap);
    }

    /**
     * Returning false for an existing object deletes it and inserts a replacement from the same
     * entry.
     */
    private abstract class ShouldUpdateAction<T>
    {
        public abstract boolean execute(T paramRootObject, Map<String, Object> paramMap);
    }

    /**
     * Returns the object because it may have been replaced during the update.
     */
    private abstract class WrappedUpdateAction<T>
    {
        public abstract T execute(T paramRootObject, Map<String, Object> paramMap);
    }

    /**
     * Narrows the fetch query to objects that belong to the training being updated.
     */
    private abstract class ConditionAction
    {
        public abstract RealmQuery execute(RealmQuery paramRealmQuery);
    }
}
