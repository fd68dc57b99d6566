/*
 * Wraps a persisted Realm training record and keeps its derived state in line with server payloads
 * and learner activity. Server maps come in through didConfigureWithMap, refreshTraining,
 * refreshTrainingWithProgressData and refreshTrainingLockConditionsWithData. These store the raw
 * localized maps and then recompute the title, description and tags, progress, certification and
 * unlock conditions. Progress flows upward: sequence updates refresh their coachings, then the
 * training's unlock conditions, then the training's averaged progress, and coachingProgressUpdated
 * turns completion and certification transitions into tracking events. Static helpers run Realm
 * queries over all trainings, and a lazily built process-wide current training stays cached until
 * reloadCurrentTraining clears it.
 */
package com.cylelix.lom.data.model.impl;

import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.DateUtils;
import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.download.FileDescription;
import com.cylelix.lom.data.model.SortDescriptor;
import com.cylelix.lom.data.model.definition.AbstractTraining;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.CoachingType;
import com.cylelix.lom.data.types.GuestAccessType;
import com.cylelix.lom.data.types.LearnerAccessType;
import com.cylelix.lom.data.types.RecommendationAlgorithmType;
import com.cylelix.lom.data.types.RecommendationSourceType;
import com.cylelix.lom.data.types.TrainingType;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.events.LiveSessionCodeEvent;
import com.cylelix.lom.players.browser.TOMLocalServer;
import com.cylelix.lom.serverConnection.ServerURLBuilder;
import com.cylelix.lom.utils.SortUtils;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.authentication.AuthTokenManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.messages.MessageDescriptionDemoCompleted;
import com.cylelix.lom.utils.messages.MessageQueue;
import com.cylelix.lom.utils.trainingPath.TrainingPathUtils;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class Training extends AbstractTraining implements AssetsManager.AssetsManagerSource
{
    // Server keys
    private static final String STEPS_KEY = "steps";
    /**
     * Key of the activity progress list in a progress payload; each entry names its sequence under
     * SEQUENCE_ID_KEY.
     */
    private static final String SEQUENCES_KEY = "activities";
    private static final String SEQUENCE_ID_KEY = "activityId";

    /**
     * Keys of the nested step-generation settings; refreshTrainingConfiguration reads them and
     * trainingConfigData writes back the same shape, {stepsConfig: {allowsWeekEnd, period}}.
     */
    private static final String TRAINING_CONFIG_STEPS_CONFIG_KEY = "stepsConfig";
    private static final String TRAINING_CONFIG_STEPS_CONFIG_WEEK_END_KEY = "allowsWeekEnd";
    private static final String TRAINING_CONFIG_STEPS_CONFIG_PERIOD_KEY = "period";


    ///////////////////////////////////////////////////////////////////////////
    // Creation
    ///////////////////////////////////////////////////////////////////////////

    public static Training insertNewTraining(Map<String, Object> object, Realm realm)
    {
        // The concrete entity class is chosen from the payload's type string, so the cast requires
        // that the entity registered under that name is a Training.
        TrainingType trainingType = TrainingType.fromString((String) object.get("type"));
        return (Training) EntitiesFactory.insertNewEntity(trainingType.getEntityName(), realm);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ///////////////////////////////////////////////////////////////////////////

    public Training(RealmTraining realmObject)
    {
        super(realmObject);
    }

    /**
     * Hands configuration a shallow copy of the payload, so keys added or removed during
     * configuration do not alter the caller's map; nested maps and lists are still shared.
     */
    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> object, Realm realm)
    {
        return new HashMap<>(object);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> object, Realm realm)
    {
        // Must run before refreshLocalizedData below, which reads the current language for
        // accessible trainings; an empty code falls back to the training's default language.
        if (TextUtils.isEmpty(getCurrentLanguageCode()))
        {
            setCurrentLanguageCode(getDefaultLanguageCode());
        }

        // Access levels and type arrive as strings and are stored as their enum's stored values;
        // what a missing or unknown string becomes is decided by each enum's fromString.
        setGuestAccess(GuestAccessType.fromString(ValuesUtils.stringFromObject(object.get("guestAccess"))).getValue());
        setLearnerAccess(LearnerAccessType.fromString(ValuesUtils.stringFromObject(object.get("learnerAccess"))).getValue());
        setType(TrainingType.fromString(ValuesUtils.stringFromObject(object.get("type"))).getIntValue());

        // The publisher is resolved by uid on every configuration and replaces any earlier link.
        setPublisher((Publisher) EntitiesFactory.entityForUID("Publisher", ValuesUtils.stringFromObject(object.get("publisherId")), realm));

        // Recommendation fields are only written when the payload carries a map there; otherwise
        // the previous values stay.
        Object recommendation = object.get("recommendation");
        if (recommendation instanceof Map)
        {
            Map<String, Object> recommendationObject = (Map<String, Object>) recommendation;
            setRecommendationSource(ValuesUtils.stringFromObject(recommendationObject.get("sourceType")));
            setRecommendationAlgorithm(ValuesUtils.stringFromObject(recommendationObject.get("algorithmType")));
        }

        // Recomputes title, description and tags from the stored localized maps, which is why the
        // log line below can print the localized title.
        refreshLocalizedData();

        LogUtils.d("AssetsManager", "Preloading for training: " + getTitle());
        // Queues the three images for preloading through the training's own AssetsManager; which
        // path the thumbnail URL uses depends on the feature flag checked in
        // getThumbnailImageDownloadUrl.
        AssetsManager.Companion.forTraining(this).preloadImage(getThumbnailImageDownloadUrl());
        AssetsManager.Companion.forTraining(this).preloadImage(getCoverImageDownloadUrl());
        AssetsManager.Companion.forTraining(this).preloadImage(getDescriptionImageDownloadUrl());
    }

    @Override
    public void delete()
    {
        // Any failure while removing asset files is swallowed, so the database deletion below
        // still runs.
        try
        {
            AssetsManager.Companion.forTraining(this).removeAssetsFiles();
        }
        catch (Exception e)
        {
            // do nothing
        }

        // Every category is detached from this training first, but only root categories are
        // deleted explicitly, leaving categories with a parent to their root's delete. Gathering
        // roots in a separate list keeps the deletes out of the loop over the training's relation.
        List<ToolboxCategory> rootCategories = new ArrayList<>();
        for (ToolboxCategory category : getToolboxCategories())
        {
            category.setTraining(null);
            if (category.getParent() == null)
            {
                rootCategories.add(category);
            }
        }

        for (ToolboxCategory category : rootCategories)
        {
            category.delete();
        }

        // The training record itself is removed last, after its categories no longer point at it.
        super.delete();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Convenient singleton functions
    ///////////////////////////////////////////////////////////////////////////

    private static Training currentTraining;
    /**
     * Caches a wrapper around the first RealmTraining in the default realm and returns it until
     * reloadCurrentTraining clears it, so a change of training in the database is only seen after
     * that call. With no training stored, findFirst yields null and the wrapper is built around
     * null.
     */
    public static Training currentTraining()
    {
        if (currentTraining == null)
        {
            Realm realm = RealmManager.sharedInstance().getDefaultRealm();
            RealmTraining realmTraining = realm.where(RealmTraining.class).findFirst();
            currentTraining = new Training(realmTraining);
        }
        return currentTraining;
    }

    public synchronized static void reloadCurrentTraining() {
        // Only drops the cache; the next currentTraining call queries the realm again.
        currentTraining = null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Offline videos management
    ///////////////////////////////////////////////////////////////////////////

    public void deleteOfflineVideos()
    {
        // Walks the asset manifest and deletes only downloadable media whose updated copy
        // fileWasUpdated reports; other assets stay on disk. The offline flag is cleared
        // afterwards whether or not any file was deleted.
        AssetsManager assetsManager = AssetsManager.Companion.forTraining(this);
        for (Map<String, Object> assetDescription : (List<Map<String, Object>>) (List) getAssetsManifest())
        {
            FileDescription file = new FileDescription(assetDescription, LOMCoreApplication.get().getCacheDir(), assetsManager, true);
            if (file.isDownloadableMedia())
            {
                String fileName = file.getFile();
                if (assetsManager.fileWasUpdated(fileName))
                {
                    FileUtils.deleteFile(assetsManager.fileDescriptorForFile(fileName));
                }
            }
        }
        setOfflineVideos(false);
    }

    /**
     * resets the whole progression of training, and all it's coaching progression
     */
    public void resetCourse()
    {
        // Restarts the first-launch date and restores the step-generation defaults: weekend
        // generation on and a period of 1. Clearing the live session code also posts a
        // LiveSessionCodeEvent through the overridden setter.
        setFirstLaunchDate(new Date());
        setSuggestedStep(null);
        setLiveSessionId(null);
        setLiveSessionCode(null);
        setOfflineVideos(false);
        setProgressSynced(false);
        setTrainingPathGenerated(false);
        setGenerateStepsDuringWeekEnd(true);
        setGeneratedStepsPeriod(1);

        // Unlock conditions and coachings are reset before refreshProgress, so the recomputed
        // progress reflects the cleared coachings; the generated steps are deleted last.
        for (UnlockCondition unlockCondition : getUnlockConditions())
        {
            unlockCondition.forceReset();
        }

        for (Coaching coaching : getCoachings())
        {
            coaching.reset();
        }

        refreshProgress();

        for (Step step : getSteps().list())
        {
            step.delete();
        }
    }

    public List<Map<String, Object>> stepsServerData()
    {
        // Steps are put in Step's own order before export. A step whose stepServerData is null is
        // deleted from the database and left out, so calling this also prunes such steps.
        List<Step> steps = Step.stepsForTraining(RealmManager.sharedInstance().getDefaultRealm(), this);
        Step.sortStepsList(steps);

        List<Map<String, Object>> stepsData = new ArrayList<>();

        for (Step step : steps)
        {
            if (step.stepServerData() == null)
            {
                step.delete();
                continue;
            }
            stepsData.add(step.stepServerData());
        }

        return stepsData;
    }

    public void refreshProgress()
    {
        // Convenience overload that works on the default realm.
        refreshProgress(RealmManager.sharedInstance().getDefaultRealm());
    }

    public void refreshProgress(Realm realm)
    {
        // Training progress is the plain mean of per-sequence ratios over visible sequences in
        // visible coachings of this training, not a card-weighted mean. Example: 2 of 4 cards
        // viewed in one sequence and 3 of 3 in another gives (0.5 + 1.0) / 2 = 0.75.
        double validSequencesCount = 0;
        double completion = 0;

        RealmQuery<RealmSequence> query = realm.where(Sequence.REALM_CLASS);

        query.equalTo("coaching.training.uid", getUid());
        query.equalTo("visible", true);
        query.equalTo("coaching.visible", true);

        List<Sequence> sequences = EntitiesFactory.entitiesForRealmObjects(query.findAll());
        for (Sequence sequence : sequences)
        {
            // Sequences without cards are left out of both the sum and the count, which avoids a
            // division by zero; if no sequence is counted, progress is 0.
            if (sequence.getCardsCount() == 0)
            {
                continue;
            }

            double progress = sequence.getViewedCardsCount() / (double) sequence.getCardsCount();
            completion += progress;
            validSequencesCount += 1;
        }

        // Completion is read before setCompleted so the learner counter only increments on a
        // false-to-true transition. Completion requires progress of exactly 1.0, and sandbox
        // trainings never increment the counter.
        boolean previousCompleted = isCompleted();
        double progress = (validSequencesCount == 0 ? 0 : (completion / validSequencesCount));
        setProgress(progress);
        setCompleted(progress == 1.0);
        if (isCompleted() && !previousCompleted)
        {
            if (!isSandbox())
            {
                Learner.currentLearner(realm).incrementCompletedTrainings();
            }
        }
    }

    public void coachingProgressUpdated()
    {
        // Both flags are captured before refreshing so the tracking events fire only when
        // completion or certification becomes true, not on every progress update.
        boolean isCompleted = isCompleted();
        boolean oldCertified = isCertified();

        refreshProgress();
        refreshCertification();

        if (isCompleted() && !isCompleted)
        {
            EventsTrackingManager.sharedInstance().trackTrainingCompleted(this);
        }

        if (isCertified() && !oldCertified)
        {
            EventsTrackingManager.sharedInstance().trackTrainingCertified(this);
        }

        if (shouldShowDemoCompletedDialog())
        {
            // demo training with only demo-locked activities left: notify the learner
            MessageQueue.sharedInstance().postMessage(MessageDescriptionDemoCompleted.messageActivityUnlocked(this));
        }
    }

    private boolean shouldShowDemoCompletedDialog()
    {
        // The publisher check keeps the demo-completed message from being posted for a demo
        // training with no linked publisher.
        return isDemo() && getPublisher() != null && hasOnlyDemoLockedActivities();
    }

    private boolean hasOnlyDemoLockedActivities()
    {
        // Returns true when every sequence of every coaching is either accessible and completed,
        // or inaccessible behind a DEMO unlock condition. The coaching's first blocking condition
        // takes precedence over the sequence's own. An inaccessible sequence with no blocking
        // condition, or one blocked by another type, makes the result false. A training without
        // sequences yields true.
        List<Sequence> sequences = new ArrayList<>();
        for (Coaching coaching : getCoachings().list())
        {
            sequences.addAll(coaching.getSequences().list());
        }
        for (Sequence sequence : sequences)
        {
            if (sequence.isAccessible())
            {
                if (sequence.isCompleted())
                {
                    continue;
                }
                else
                {
                    return false;
                }
            }

            // The result of findCoaching is used without a null check, so each inaccessible
            // sequence reaching this line needs a coaching.
            UnlockCondition unlockCondition = sequence.findCoaching().getFirstBlockingUnlockCondition();
            unlockCondition = unlockCondition != null ? unlockCondition : sequence.getFirstBlockingUnlockCondition();

            if (unlockCondition != null)
            {
                if (unlockCondition.unlockConditionType() == UnlockConditionType.DEMO)
                {
                    continue;
                }
                else
                {
                    return false;
                }
            }
            return false;
        }
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Update data
    ///////////////////////////////////////////////////////////////////////////

    public void refreshTraining(Map<String, Object> serializedTraining, Realm realm)
    {
        // Overwrites the listing fields from a catalog payload; the localized maps are stored raw
        // and turned into display strings by refreshLocalizedData further down.
        setLiveEnabled(ValuesUtils.booleanFromObject(serializedTraining.get("isLive")));
        setCoverImage(ValuesUtils.stringFromObject(serializedTraining.get("coverImage")));
        setDescriptionImage(ValuesUtils.stringFromObject(serializedTraining.get("descriptionImage")));
        setRankingEnabled(ValuesUtils.booleanFromObject(serializedTraining.get("rankingEnabled")));
        setBadgesEnabled(ValuesUtils.booleanFromObject(serializedTraining.get("badgesEnabled")));
        setThumbnailImage(ValuesUtils.stringFromObject(serializedTraining.get("thumbnailImage")));
        setLocalizedTitle(ObjectArchiver.makeObjectArchivable(serializedTraining.get("title")));
        setLocalizedTrainingDescription(ObjectArchiver.makeObjectArchivable(serializedTraining.get("description")));
        setLocalizedInlineTags(ObjectArchiver.makeObjectArchivable(serializedTraining.get("inlineTags")));
        setGuestAccess(GuestAccessType.fromString(ValuesUtils.stringFromObject(serializedTraining.get("guestAccess"))).getValue());
        setLearnerAccess(LearnerAccessType.fromString(ValuesUtils.stringFromObject(serializedTraining.get("learnerAccess"))).getValue());
        setMicroLearningEnabled(ValuesUtils.booleanFromObject(serializedTraining.get("microLearningEnabled")));
        setDefaultLanguageCode(ValuesUtils.stringFromObject(serializedTraining.get("defaultLanguageCode")));
        setAvailableLanguagesCodes(ObjectArchiver.makeObjectArchivable(serializedTraining.get("availableLanguagesCodes")));
        setCertified(ValuesUtils.booleanFromObject(serializedTraining.get("certified")));
        setRecommended(ValuesUtils.booleanFromObject(serializedTraining.get("recommended")));
        setForumEnabled(ValuesUtils.booleanFromObject(serializedTraining.get("forumEnabled")));
        // Captured before setDemo so a change of the demo flag can be detected below.
        boolean wasDemoBefore = isDemo();
        setDemo(ValuesUtils.booleanFromObject(serializedTraining.get("demo")));
        configureAccess(serializedTraining);
        refreshLocalizedData();

        // Inaccessible trainings stop here: their demo conditions, update flag and publisher link
        // are not refreshed, while the listing fields above already were.
        if (isAccessible() == false)
        {
            return;
        }

        // Demo unlock conditions are only re-evaluated when the demo flag actually flipped, in
        // either direction.
        boolean demoUnlockStateHasChanged = wasDemoBefore != isDemo();
        if (demoUnlockStateHasChanged)
        {
            refreshDemoLockConditions(realm);
        }

        // An update is flagged only when the server version is strictly greater than the stored
        // one; an equal or lower version clears the flag.
        int version = ValuesUtils.integerFromObject(serializedTraining.get("version"));
        setUpdateAvailable(version > getVersion());

        setPublisher((Publisher) EntitiesFactory.entityForUID("Publisher", ValuesUtils.stringFromObject(serializedTraining.get("publisherId")), realm));
    }

    /**
     * Stores guest and learner access from an element payload, using the same string-to-enum
     * mapping as didConfigureWithMap.
     */
    private void configureAccess(Map<String, Object> serializedElement)
    {
        setGuestAccess(GuestAccessType.fromString(ValuesUtils.stringFromObject(serializedElement.get("guestAccess"))).getValue());
        setLearnerAccess(LearnerAccessType.fromString(ValuesUtils.stringFromObject(serializedElement.get("learnerAccess"))).getValue());
    }

    private void refreshDemoLockConditions(Realm realm)
    {
        // Selects every DEMO-type unlock condition of this training and re-checks it against the
        // current state; conditions of other types are not touched.
        List<UnlockCondition> demoUnlockConditions = EntitiesFactory.entitiesForCondition("UnlockCondition", new EntitiesFactory.ConditionAction()
        {
            @Override
            public RealmQuery execute(RealmQuery query)
            {
                return query.equalTo("type", UnlockConditionType.DEMO.getIntValue()).equalTo("training.uid", Training.this.getUid());
            }
        }, realm);

        for (UnlockCondition demoUnlockCondition : demoUnlockConditions)
        {
            demoUnlockCondition.checkUnlockCondition(realm);
        }
    }

    public void incrementTotalPoints(long totalPoints)
    {
        // Points and time spent accumulate here; callers pass only the increment.
        setTotalPoints(getTotalPoints() + totalPoints);
    }

    public void incrementOverallTimeSpent(double timeSpent)
    {
        setOverallTimeSpent(getOverallTimeSpent() + timeSpent);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Localization
    ///////////////////////////////////////////////////////////////////////////

    public void refreshLocalizedData()
    {
        // Language choice: an accessible training uses its current language. Otherwise the
        // learner's default language is used when the training lists it as available, else the
        // training's default language. The default language is also passed as the fallback to
        // every lookup.
        String languageCode;
        if (isAccessible())
        {
            languageCode = getCurrentLanguageCode();
        }
        else
        {
            ArchivableList<String> availableLanguagesCodes = (ArchivableList<String>) getAvailableLanguagesCodes();
            if (availableLanguagesCodes != null && Learner.currentLearner() != null && availableLanguagesCodes.contains(Learner.currentLearner().getDefaultLanguageCode()))
            {
                languageCode = Learner.currentLearner().getDefaultLanguageCode();
            }
            else
            {
                languageCode = getDefaultLanguageCode();
            }
        }

        // A malformed stored value, such as a localized field that is not a map, throws here and
        // is reported as ServerDataIncorrectFormatException instead of propagating. Setters that
        // ran before the failure keep their new values, and badges or products after it may be
        // left unrefreshed.
        try
        {
            ArchivableMap<String> localizedTitle = (ArchivableMap<String>) getLocalizedTitle();
            setTitle(LocalizationManager.sharedInstance().getLocalizedValue(localizedTitle, languageCode, getDefaultLanguageCode()));

            ArchivableMap<String> localizedTrainingDescription = (ArchivableMap<String>) getLocalizedTrainingDescription();
            setTrainingDescription(LocalizationManager.sharedInstance().getLocalizedValue(localizedTrainingDescription, languageCode, getDefaultLanguageCode()));

            ArchivableMap<String> localizedInlineTags = (ArchivableMap<String>) getLocalizedInlineTags();
            setInlineTags(LocalizationManager.sharedInstance().getLocalizedValue(localizedInlineTags, languageCode, getDefaultLanguageCode()));

            for (Badge badge : getBadges())
            {
                badge.refreshLocalizedData();
            }
            for (Product product : getProducts())
            {
                product.refreshLocalizedData();
            }

        }
        catch (Exception e)
        {
            EventsTrackingManager.sharedInstance().trackError("ServerDataIncorrectFormatException", e);
        }
    }

    // URL builders

    public String getThumbnailImageDownloadUrl()
    {
        // The thumbnail is used only when the feature flag is on and a thumbnail path is set;
        // otherwise the cover path is used, so the thumbnail and cover URLs can be identical.
        String thumbnailImageRelativePath;


        //we will download only thumbnail version if the version feature is enabled

        if (ConfigurationManager.sharedInstance().featureThumbnailsForTrainings())
        {
            if (TextUtils.isEmpty(getThumbnailImage()))
                thumbnailImageRelativePath = getCoverImage();
            else
                thumbnailImageRelativePath = getThumbnailImage();
        }
        else
            thumbnailImageRelativePath = getCoverImage();

        return ServerURLBuilder.getImageDownloadUrl(thumbnailImageRelativePath);
    }

    public String getDescriptionImageDownloadUrl()
    {
        return ServerURLBuilder.getImageDownloadUrl(getDescriptionImage());
    }

    public String getCoverImageDownloadUrl()
    {

        return ServerURLBuilder.getImageDownloadUrl(getCoverImage());
    }

    public String getForumUrl(Learner learner)
    {
        if (isForumEnabled() && learner != null)
        {
            Uri.Builder uriBuilder = Uri.parse(String.format("%s://%s/forum/auth", ServerURLBuilder.serverScheme(), ServerURLBuilder.serverUserDataBaseURL())).buildUpon();
            uriBuilder.appendQueryParameter("authToken", AuthTokenManager.retrieveAuthenticationToken(learner));
            uriBuilder.appendQueryParameter("learnerId", learner.getUid());
            uriBuilder.appendQueryParameter("trainingId", getUid());

            return uriBuilder.build().toString();
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Accessors
    ///////////////////////////////////////////////////////////////////////////

    public TrainingType getTrainingType()
    {
        return TrainingType.fromInteger(getType());
    }

    public RecommendationAlgorithmType getRecommendationAlgorithmType() {
        return RecommendationAlgorithmType.fromString(getRecommendationAlgorithm());
    }

    public RecommendationSourceType getRecommendationSourceType() {
        return RecommendationSourceType.fromString(getRecommendationSource());
    }

    public RealmObject getRealmObject()
    {
        return realmObject;
    }

    public List<UnlockCondition> getSortedUnlockConditions()
    {
        // Sorts a copy in descending order of type, because the comparator passes the second
        // condition first: types 3, 1, 2 come out as 3, 2, 1.
        ArrayList<UnlockCondition> unlockConditions = new ArrayList<>(getUnlockConditions().list());
        Collections.sort(unlockConditions, new Comparator<UnlockCondition>()
        {
            @Override
            public int compare(UnlockCondition unlockCondition, UnlockCondition unlockCondition2)
            {
                return SortUtils.compare(unlockCondition2.getType(), unlockCondition.getType());
            }
        });
        return unlockConditions;
    }

    /**
     * The event is posted after the value is stored, so subscribers that read the training see the
     * new code; resetCourse triggers it as well.
     */
    @Override
    public void setLiveSessionCode(String liveSessionCode)
    {
        super.setLiveSessionCode(liveSessionCode);
        EventBus.getDefault().post(new LiveSessionCodeEvent());
    }

    /////////////////////////////////////////////////////////////////////////////
    // Training updated management
    /////////////////////////////////////////////////////////////////////////////

    public void refreshTrainingWithProgressData(Map<String, Object> serializedTraining, Realm realm)
    {
        // Applies a progress payload in this order: steps, then activity progress, then
        // step-generation settings. Each section is cast to its expected type, so a value of
        // another type throws a ClassCastException, and a missing section is passed on as null.
        TrainingPathUtils.refreshStepsWithData(this, (List<Map<String, Object>>) serializedTraining.get(STEPS_KEY), realm);
        refreshSequencesProgress((List<Map<String, Object>>) serializedTraining.get(SEQUENCES_KEY), realm);
        refreshTrainingConfiguration((Map<String, Object>) serializedTraining.get("trainingConfig"));
    }

    /**
     * Reconciles the server-configured unlock conditions with the server list. Existing conditions
     * are matched by a synthetic uid, missing ones are created, and any not in the list are
     * deleted. A null list therefore deletes every server-configured condition of this training.
     */
    public void refreshTrainingLockConditionsWithData(final List<Map<String, Object>> trainingConfig, Realm realm)
    {
        List<UnlockCondition> legacyCoachingUnlockConditions = EntitiesFactory.entitiesForCondition("UnlockCondition", new EntitiesFactory.ConditionAction()
        {
            @Override
            public RealmQuery execute(RealmQuery query)
            {
                return query.equalTo("training.uid", getUid()).equalTo("serverConfigured", true);
            }
        }, realm);

        // Begin with a map of uid -> unlockConditions (indexed with their remote uids)
        Map<String, UnlockCondition> knownUnlockConditionMap = new HashMap<>();
        for (UnlockCondition unlockCondition : legacyCoachingUnlockConditions)
        {
            knownUnlockConditionMap.put(unlockCondition.getUid(), unlockCondition);
        }

        if (trainingConfig != null)
        {
            for (Map<String, Object> trainingUnlockConditionConfig : trainingConfig)
            {
                final String coachingID = (String) trainingUnlockConditionConfig.get(UnlockCondition.relationshipsKeyMapping("unlockedCoaching"));
                // The synthetic uid allows one condition per type and coaching pair: type A for
                // coaching c1 gives remote-A-c1, which is matched against the uids stored on
                // earlier runs.
                String uid = "remote-" + (String) trainingUnlockConditionConfig.get("type") + "-" + coachingID; // one condition per type and coaching

                UnlockCondition existingUnlockcondition = knownUnlockConditionMap.get(uid);

                if (existingUnlockcondition == null) // Unknown UC, create it and mark it as remotely configured
                {
                    // New conditions are linked to this training and flagged as server-configured,
                    // so the next reconciliation query finds them.
                    existingUnlockcondition = (UnlockCondition) EntitiesFactory.insertNewEntity("UnlockCondition", realm);
                    existingUnlockcondition.setTraining(this);
                    existingUnlockcondition.setServerConfigured(true);
                }

                // The condition is force-unlocked before the map reconfigures it, then reset and
                // re-checked against the new setup once its coaching is linked.
                existingUnlockcondition.forceUnlock(realm);
                existingUnlockcondition.configureWithMap(trainingUnlockConditionConfig, realm);

                // The coaching lookup is restricted to coachings of this training with the
                // configured uid.
                existingUnlockcondition.setUnlockedCoaching((Coaching) EntitiesFactory.entityForCondition("Coaching", new EntitiesFactory.ConditionAction()
                {
                    @Override
                    public RealmQuery execute(RealmQuery query)
                    {
                        return query.equalTo("uid", coachingID).equalTo("training.uid", getUid());
                    }
                }, realm));

                existingUnlockcondition.forceReset(realm);
                existingUnlockcondition.checkUnlockCondition(realm);
                // The uid is set after configureWithMap, so the synthetic value replaces any id in
                // the payload. Removing the entry from the map marks the condition as kept; a
                // later payload entry with the same type and coaching no longer finds it and
                // inserts another condition.
                existingUnlockcondition.setUid(uid);
                knownUnlockConditionMap.remove(uid);
            }
        }

        // Anything still in the map matched no payload entry; each one is force-unlocked before
        // its record is deleted.
        for (UnlockCondition obsoleteUnlockCondition : knownUnlockConditionMap.values()) // These are obsolete, destroy them!
        {
            obsoleteUnlockCondition.forceUnlock(realm);
            obsoleteUnlockCondition.delete();
        }
    }

    private void refreshTrainingConfiguration(Map<String, Object> configuration)
    {
        // A null or empty configuration, or one without stepsConfig, leaves the current settings
        // unchanged.
        if (configuration == null || configuration.isEmpty())
            return;

        Map<String, Object> stepConfiguration = (Map<String, Object>) configuration.get(TRAINING_CONFIG_STEPS_CONFIG_KEY);
        if (stepConfiguration == null)
        {
            return;
        }

        setGenerateStepsDuringWeekEnd(ValuesUtils.booleanFromObject(stepConfiguration.get(TRAINING_CONFIG_STEPS_CONFIG_WEEK_END_KEY)));
        setGeneratedStepsPeriod(ValuesUtils.integerFromObject(stepConfiguration.get(TRAINING_CONFIG_STEPS_CONFIG_PERIOD_KEY)));
    }

    private void refreshSequencesProgress(List<Map<String, Object>> serializedActivities, Realm realm)
    {
        // With no activity ids nothing is refreshed, including the unlock conditions and training
        // progress below.
        List<String> sequenceUids = CollectionUtils.extractValuesFromMapList(SEQUENCE_ID_KEY, serializedActivities);
        if (sequenceUids.isEmpty())
        {
            return;
        }

        // Sequences are fetched in one query and indexed by uid, so each payload entry is matched
        // without another query; entries with an empty id or no matching sequence are skipped.
        List<Sequence> sequences = Sequence.sequencesForTraining(sequenceUids, this, realm);
        Set<Coaching> updatedCoachings = new HashSet<>();

        // use a map for optimizing search in the next loop
        Map<String, Sequence> sequenceMap = new HashMap<>();
        for (Sequence sequence : sequences)
        {
            sequenceMap.put(sequence.getUid(), sequence);
        }

        for (Map<String,Object> serializedActivity : serializedActivities)
        {
            String activityId = (String) serializedActivity.get(SEQUENCE_ID_KEY);
            if (TextUtils.isEmpty(activityId))
            {
                continue;
            }

            Sequence sequence = sequenceMap.get(activityId);
            if (sequence == null)
            {
                continue;
            }

            sequence.updateWithProgressData(serializedActivity);
            // Coachings are gathered in a set so each is refreshed once, however many of its
            // sequences changed.
            Coaching coaching = sequence.getCoaching();

            if (coaching != null)
            {
                updatedCoachings.add(coaching);
            }
        }

        // Coaching progress is refreshed before the training's unlock conditions are reset and
        // re-checked, and training progress is recomputed last from the updated sequences.
        for (Coaching coaching : updatedCoachings)
        {
           coaching.refreshProgress(realm);
        }

        // re-check the training's unlock conditions
        for (UnlockCondition unlockCondition : getUnlockConditions())
        {
            unlockCondition.reset(realm);
            unlockCondition.checkUnlockCondition(realm);
        }

        refreshProgress(realm);
    }

    public Map<String, Object> trainingConfigData()
    {
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> stepData = new HashMap<>();
        stepData.put(TRAINING_CONFIG_STEPS_CONFIG_WEEK_END_KEY, isGenerateStepsDuringWeekEnd());
        stepData.put(TRAINING_CONFIG_STEPS_CONFIG_PERIOD_KEY, getGeneratedStepsPeriod());
        data.put(TRAINING_CONFIG_STEPS_CONFIG_KEY, stepData);
        return data;
    }

    public boolean trainingPathCanBeUpdated()
    {
        // A path can be updated only for non-sandbox, non-live-only trainings with at least two
        // visible sequences.
        return !isSandbox() && !isLiveOnly() && visibleSequencesCount() > 1;
    }

    public void refreshCertification()
    {
        // Certification is sticky: once set, it is not recomputed here. Otherwise the training
        // becomes certified when no certifying coaching contains a scored activity that was not
        // succeeded; with no certifying coachings, it is certified.
        if (isCertified())
        {
            return;
        }

        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        boolean allCertified = true;
        for (Coaching coaching : Coaching.certifyingCoachings(realm, this))
        {
            allCertified &= !Coaching.containsNonSucceededScoredActivities(realm, coaching);
        }

        setCertified(allCertified);
    }

    public void finalizeConfiguration()
    {

    }

    public void refreshUnlockConditions(Realm realm)
    {
        // Each condition is reset and then re-checked, so its state is rebuilt from current data
        // rather than kept.
        for (UnlockCondition unlockCondition : getUnlockConditions().list())
        {
            unlockCondition.reset(realm);
            unlockCondition.checkUnlockCondition(realm);
        }
    }

    @Override
    public void setCurrentLanguageCode(String currentLanguageCode) {
        // The RTL flag is derived from the code after super stores it; toggleCurrentLanguageIsRTL
        // can later invert the flag without changing the code.
        super.setCurrentLanguageCode(currentLanguageCode);
        setCurrentLanguageIsRTL(LocalizationManager.languageIsRTL(getCurrentLanguageCode()));
    }

    public void toggleCurrentLanguageIsRTL() {
        setCurrentLanguageIsRTL(!isCurrentLanguageIsRTL());
    }

    @Override
    public Map<String, Object> convertToMap()
    {
        // Flattens the training into a plain map. Progress becomes a whole percentage by
        // truncation, so 0.756 becomes 75.
        Map<String, Object> map = new HashMap<>();
        map.put("id", getUid());
        map.put("recommended", isRecommended());
        map.put("demo", isDemo());
        map.put("title", getTitle());
        map.put("description", getTrainingDescription());
        map.put("sandbox", isSandbox());
        map.put("progress", (int) (getProgress() * 100));
        map.put("completed", isCompleted());
        map.put("updateAvailable", isUpdateAvailable());
        map.put("accessible", isAccessible());
        map.put("certified", isCertified());
        map.put("points", getTotalPoints());

        // Image entries are added only when their URL is non-empty, each wrapped as {url: ...}
        // with the URL encoded by the local server's encodeMediaUri.
        String coverPath = getCoverImageDownloadUrl();
        if (!TextUtils.isEmpty(coverPath))
        {
            Map<String, Object> coverImageMap = new HashMap<>();
            coverImageMap.put("url", TOMLocalServer.Companion.encodeMediaUri(coverPath));
            map.put("coverImage", coverImageMap);
        }

        String thumbnailPath = getThumbnailImageDownloadUrl();
        if (!TextUtils.isEmpty(thumbnailPath))
        {
            Map<String, Object> thumbnailImageMap = new HashMap<>();
            thumbnailImageMap.put("url", TOMLocalServer.Companion.encodeMediaUri(thumbnailPath));
            map.put("thumbnailImage", thumbnailImageMap);
        }

        // Categories are listed by uid, and the key is omitted when the training has none.
        if (!CollectionUtils.isEmpty(getTrainingCategories().list()))
        {
            List<String> trainingCategoriesUids = new ArrayList<>();
            for (TrainingCategory trainingCategory : getTrainingCategories().list())
            {
                trainingCategoriesUids.add(trainingCategory.getUid());
            }
            map.put("categories", trainingCategoriesUids);
        }
        return map;
    }

    public void resetNonDownloadedTrainingProgress()
    {
        // Clears only progress and completion; unlike refreshProgress, it never touches the
        // learner's completed-trainings counter.
        setProgress(0);
        setCompleted(false);
    }

    public SpannableString spannableTrainingDescription()
    {
        // Parses the description with the text configuration keyed for training descriptions,
        // styled with this training's StyleManager.
        return SpannableString.valueOf(ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("training.description.text", true, true, StyleManager.styleManagerForTraining(this)).spannableString(getTrainingDescription()));
    }

    @SuppressWarnings("unchecked")
    public static List<Training> allTrainings(Realm realm)
    {
        RealmQuery<RealmTraining> query = realm.where(Training.REALM_CLASS);
        return EntitiesFactory.entitiesForRealmObjects(query.findAll());
    }
    @SuppressWarnings("unchecked")
    public static List<Training> allTrainingsSorted(Realm realm)
    {
        RealmQuery<RealmTraining> query = realm.where(Training.REALM_CLASS).sort("position", Sort.ASCENDING);
        return EntitiesFactory.entitiesForRealmObjects(query.findAll());
    }
    @SuppressWarnings("unchecked")
    public static List<Training> availableTrainings(Realm realm)
    {
        RealmQuery<RealmTraining> query = realm.where(Training.REALM_CLASS).equalTo("accessible", true);
        return EntitiesFactory.entitiesForRealmObjects(query.findAll());
    }
    public static RealmResults<RealmTraining> recommendedRealmTrainingsForLearner(Realm realm)
    {
        // Recommended trainings not yet tied to a learner, not accessible and not started, ordered
        // by title.
        return realm.where(Training.REALM_CLASS).isNull("learner.uid")
                .equalTo("progress", 0.0).equalTo("accessible", false)
                .equalTo("recommended", true).sort("title", Sort.ASCENDING)
                .findAll();
    }
    public static RealmResults<RealmTraining> currentTrainingsForLearner(Realm realm, Learner learner)
    {
        // Unfinished non-sandbox trainings of the learner, where demos are kept only if accessed
        // within the last 7 days. Ordered with accessible trainings first, then by most recent
        // access, then by title.
        return realm.where(Training.REALM_CLASS).equalTo("learner.uid", learner.getUid()).equalTo("completed", false)
                .equalTo("sandbox", false).beginGroup()
                .equalTo("demo", false).or().greaterThan("lastAccessDate", DateUtils.addDays(Calendar.getInstance(), -7).getTime())
                .endGroup().sort(new String[]{"accessible", "lastAccessDate", "title"}, new Sort[]{Sort.DESCENDING, Sort.DESCENDING, Sort.ASCENDING})
                .findAll();
    }

    @SuppressWarnings("unchecked")
    public static List<Training> downloadedTrainingsForLearner(Realm realm, Learner learner)
    {
        return EntitiesFactory.entitiesForRealmObjects(realm.where(Training.REALM_CLASS).equalTo("learner.uid", learner.getUid()).findAll());
    }
    public static RealmResults<RealmTraining> allRealmTrainings(Realm realm)
    {
        return realm.where(Training.REALM_CLASS).findAll();
    }

    public static RealmResults<RealmTraining> allNotStartedRealmTrainings(Realm realm)
    {
        return realm.where(Training.REALM_CLASS)
                .equalTo("progress", 0.0)
                .findAll();
    }

    public static RealmTraining getRandomTraining(Realm realm)
    {
        // Prefers not-started default-type trainings that are neither demo nor sandbox, then
        // allows demos. Returns null when both sets are empty, otherwise an element picked
        // uniformly at random.
        Random generator = new Random();
        RealmResults<RealmTraining> realmTrainings = getNotStartedNotDemoNotTestTrainings(realm);
        if (realmTrainings.isEmpty())
        {
            //no non-demo, non-test trainings: fall back to not started, non-test trainings including demos
            realmTrainings = getNotStartedNotTestTrainings(realm);
        }
        if (realmTrainings.isEmpty())
        {
            return null;
        }
        else
        {
            return realmTrainings.get(generator.nextInt(realmTrainings.size()));
        }
    }

    private static RealmResults<RealmTraining> getNotStartedNotDemoNotTestTrainings(Realm realm)
    {
        RealmQuery<RealmTraining> query = realm.where(Training.REALM_CLASS)
                .equalTo("progress", 0.0)
                .equalTo("type", TrainingType.DEFAULT.getIntValue())
                .equalTo("demo", false)
                .equalTo("sandbox", false);

        return query.findAll();
    }

    public static RealmResults<RealmTraining> getNotStartedNotTestTrainings(Realm realm)
    {
        RealmQuery<RealmTraining> query = realm.where(Training.REALM_CLASS)
                .equalTo("progress", 0.0)
                .equalTo("type", TrainingType.DEFAULT.getIntValue())
                .equalTo("sandbox", false);

        return query.findAll();
    }

    @SuppressWarnings("unchecked")
    public List<CoachingToolbox> coachingToolboxes(Realm realm)
    {
        // Visible toolbox coachings of this training, ordered by CoachingToolbox's sort
        // descriptors.
        RealmQuery query = realm.where(CoachingToolbox.REALM_CLASS);

        query.equalTo("training.uid", getUid())
                .equalTo("type", CoachingType.TOOLBOX.getIntValue())
                .equalTo("visible", true);

        return EntitiesFactory.entitiesForRealmObjects(SortDescriptor.sort(query.findAll(), CoachingToolbox.sortDescriptors()));
    }
    @SuppressWarnings("unchecked")
    public List<Coaching> coachingStandard(Realm realm)
    {
        // Same query and ordering as coachingToolboxes, but filtered on the standard coaching
        // type.
        RealmQuery query = realm.where(CoachingToolbox.REALM_CLASS);

        query.equalTo("training.uid", getUid())
                .equalTo("type", CoachingType.STANDARD.getIntValue())
                .equalTo("visible", true);

        return EntitiesFactory.entitiesForRealmObjects(SortDescriptor.sort(query.findAll(), CoachingToolbox.sortDescriptors()));
    }

    public static RealmResults trainingsForLearner(Learner learner)
    {
        // Returns null rather than an empty result for a learner without a uid.
        if (TextUtils.isEmpty(learner.getUid())) {
            return null;
        }

        Realm realm = RealmManager.sharedInstance().getDefaultRealm();

        RealmQuery<RealmTraining> query = realm.where(Training.REALM_CLASS);

        query.equalTo("learner.uid", learner.getUid()).sort("title", Sort.ASCENDING);

        return query.findAll();
    }

    public static RealmResults trainingsForCategory(TrainingCategory trainingCategory)
    {
        // Null is returned for a null category or for one without trainings.
        if (trainingCategory == null) {
            return null;
        }

        List<Training> trainings = trainingCategory.getTrainings().list();

        Realm realm = RealmManager.sharedInstance().getDefaultRealm();

        RealmQuery<RealmTraining> query = realm.where(Training.REALM_CLASS);

        if (CollectionUtils.isEmpty(trainings))
        {
            return null;
        }

        // Builds a grouped OR of uid equalities, such as uid == a OR uid == b; the index keeps
        // or() from coming before the first term.
        query.beginGroup();
        int index = 0;
        for (Training training : trainings)
        {
            if (index > 0)
            {
                query.or();
            }
            query.equalTo("uid", training.getUid());
            index++;
        }
        query.endGroup();

        query.sort("title", Sort.ASCENDING);

        return query.findAll();
    }

    @SuppressWarnings("unchecked")
    public List<Coaching> getSortedCoachings(Realm realm) {
        RealmQuery query = realm.where(Coaching.REALM_CLASS);
        query.equalTo("training.uid", getUid());
        query.sort("position", Sort.ASCENDING);
        return EntitiesFactory.entitiesForRealmObjects(query.findAll());
    }

    ///////////////////////////////////////////////////////////////////////////
    // Step getters
    ///////////////////////////////////////////////////////////////////////////

    public static Step getLastTrainingStep(Training training, Realm realm)
    {
        // Takes this training's steps that are not done, applies Step's reversed ordering and
        // returns the first one, or null when none remain.
        RealmQuery query = realm.where(Step.REALM_CLASS);
        query.equalTo("training.uid", training.getUid()).equalTo("done", false);
        List<Step> trainingSteps = EntitiesFactory.entitiesForRealmObjects(query.findAll());
        Step.reversedSortStepsList(trainingSteps);
        if (trainingSteps.isEmpty())
        {
            return null;
        }
        else
        {
            return trainingSteps.get(0);
        }
    }

    public Sequence getFirstSequence()
    {
        RealmQuery<RealmSequence> query = RealmManager.sharedInstance().getDefaultRealm().where(RealmSequence.class)
                .equalTo("coaching.training.uid", getUid());

        // Picks the sequence flagged as first inside the coaching flagged as first; findFirst
        // yields null when no such sequence exists.
        query.equalTo("firstSequence", true).equalTo("coaching.firstCoaching", true);
        return (Sequence) EntitiesFactory.entityForRealmObject(query.findFirst());
    }

    @SuppressWarnings("unchecked")
    public List<Step> getSortedSteps()
    {
        RealmQuery query = RealmManager.sharedInstance().getDefaultRealm().where(Step.REALM_CLASS).equalTo("training.uid", getUid());
        List<Step> steps = EntitiesFactory.entitiesForRealmObjects(query.findAll());
        // Steps are ordered by date, then sequence type, sequence position, coaching position and
        // finally training title ignoring case; each tie-breaker applies only when all earlier
        // keys are equal.
        Collections.sort(steps, new Comparator<Step>()
        {
            @Override
            public int compare(Step step1, Step step2)
            {
                int comp = SortUtils.compare(step1.getDate().getTime(), step2.getDate().getTime());
                if (comp == 0)
                {
                    comp = SortUtils.compare(step1.getSequence().getType(), step2.getSequence().getType());
                    if (comp == 0)
                    {
                        comp = SortUtils.compare(step1.getSequence().getPosition(), step2.getSequence().getPosition());
                        if (comp == 0)
                        {
                            comp = SortUtils.compare(step1.getSequence().getCoaching().getPosition(), step2.getSequence().getCoaching().getPosition());
                            if (comp == 0)
                            {
                                return step1.getSequence().getTraining().getTitle().compareToIgnoreCase(step2.getSequence().getTraining().getTitle());
                            }
                        }
                    }
                }
                return comp;
            }
        });
        return steps;
    }

    public long visibleSequencesCount()
    {
        // Counts visible sequences of visible coachings, the same set refreshProgress averages
        // over, but here sequences without cards are included.
        RealmQuery<RealmSequence> query = RealmManager.sharedInstance().getDefaultRealm().where(Sequence.REALM_CLASS)
                .equalTo("coaching.training.uid",getUid());
        return query
                .equalTo("coaching.visible", true)
                .equalTo("visible", true).count();
    }

    private boolean isLiveOnly()
    {
        // Live-only means live is enabled and no visible sequence in a visible coaching has live
        // disabled; a live-enabled training with no visible sequences also counts as live-only.
        return isLiveEnabled() && RealmManager.sharedInstance().getDefaultRealm().where(Sequence.REALM_CLASS)
                .equalTo("coaching.training.uid", getUid())
                .equalTo("coaching.visible", true)
                .equalTo("visible", true)
                .equalTo("liveEnabled", false)
                .count() == 0;
    }

    public int availableRandomActivitiesCount(Realm realm) {
        // Narrows the app-wide list of valid random activities to the visible ones of this
        // training, matched by training uid.
        List<Sequence> sequences = Sequence.validRandomActivities(realm);
        List<Sequence> filtered = new ArrayList<>();
        for (Sequence sequence : sequences) {
            if (sequence.getTraining().getUid().equals(getUid()) && sequence.isVisible()) {
                filtered.add(sequence);
            }
        }

        return filtered.size();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Search
    ///////////////////////////////////////////////////////////////////////////

    public static RealmResults fullTextSearch(String text, Realm realm)
    {
        // Empty text returns a RealmResults from a query on a fixed uid instead of null, so
        // callers always receive a results object.
        if(TextUtils.isEmpty(text))
        {
            return realm.where(Training.REALM_CLASS).equalTo("uid", "TheCakeIsALie").findAll();
        }
        else
        {
            RealmQuery<RealmTraining> query = realm.where(Training.REALM_CLASS);

            // Matches the text case-insensitively in the title, description, root category title
            // or inline tags; the title, description and tags are the localized strings set by
            // refreshLocalizedData.
            query.beginGroup()
                    .contains("title", text, Case.INSENSITIVE).or()
                    .contains("trainingDescription", text, Case.INSENSITIVE).or()
                    .contains("rootCategory.title", text, Case.INSENSITIVE).or() // this covers the categories
                    .contains("inlineTags", text, Case.INSENSITIVE)
                    .endGroup();

            return query.sort("title", Sort.ASCENDING).findAll();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // AssetsManager.AssetsManagerSource
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public String rootDirectory() {
        // Asset files are grouped under the training uid; updatedAssetsFolder names its subfolder
        // with Utils.md5 of that uid, inside the shared updated-assets folder.
        return getUid();
    }

    @Override
    public File updatedAssetsFolder() {
        return new File(AssetsManager.Companion.defaultInstance().updatedAssetsFolder(), Utils.md5(rootDirectory()));
    }

    @Override
    public String assetsManagerID() {
        return getUid();
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> map) {

    }
}
