/*
 * Drives training download, media download and update runs, keeping a single current run in shared
 * fields of a lazily created singleton. A prepare call first fetches the training manifest, checks
 * its version against the local version and the supported platform version, and stores a
 * TrainingUpdate record in Realm. A start call then checks free space and runs steps picked from
 * the update's status. Steps report back through EventBus events handled on the main thread, which
 * advance to the next step, cancel the run or finish it. The database stage pauses until
 * completePendingTrainingUpdate is called. Outcomes go out as UpdateEvent posts and optional
 * callbacks.
 */
package com.cylelix.lom.data.dataUpdate;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.BuildType;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.dataUpdate.steps.UpdateManagerAssetsUpdateStep;
import com.cylelix.lom.data.dataUpdate.steps.UpdateManagerCompletionStep;
import com.cylelix.lom.data.dataUpdate.steps.UpdateManagerDatabaseUpdateStep;
import com.cylelix.lom.data.dataUpdate.steps.UpdateManagerDownloadStep;
import com.cylelix.lom.data.dataUpdate.steps.UpdateManagerMediasUpdateStep;
import com.cylelix.lom.data.dataUpdate.steps.UpdateManagerStep;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingUpdate;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.TrainingType;
import com.cylelix.lom.data.types.TrainingUpdateStatus;
import com.cylelix.lom.events.UpdateEvent;
import com.cylelix.lom.events.UpdateManagerEvent;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.wsTom.services.api.Trainings;
import com.cylelix.lom.wsTom.tools.JsonObjectConverter;
import com.cylelix.lom.wsTom.tools.ModelHelper;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import io.reactivex.functions.Consumer;
import io.realm.Realm;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class UpdateManager {
    /**
     * Callback receiving the failure reason when preparing update information fails.
     */
    public static abstract class FailureAction{
        public abstract void execute(UpdateManagerFailureReason reason);
    }
    /**
     * Callback run when update information is prepared or no update is needed.
     */
    public static abstract class SuccessAction{
        public abstract void execute();
    }

    private static final String TAG = UpdateManager.class.getSimpleName();

    // Data platform version supported by this application
    private static final int PLATFORM_VERSION = 11;

    private static UpdateManager sharedInstance;

    /**
     * The first call creates the instance, whose constructor opens the default Realm and
     * subscribes the instance to the EventBus for step events.
     */
    public static UpdateManager sharedInstance() {
        if (sharedInstance == null) sharedInstance = new UpdateManager();
        return sharedInstance;
    }

    private Realm realm;
    /**
     * Update of the active run; set when a run passes the space check and cleared by cancelUpdate
     * and performUpdateCompletion.
     */
    private TrainingUpdate currentUpdate;
    private UpdateManagerStep currentStep;
    /**
     * updateType and includeMedias are set by the start methods only while no run is active, so a
     * start call during a run keeps that run's values.
     */
    private UpdateType updateType;
    /**
     * True from the moment a run passes the space check until it is cancelled or completed.
     */
    private boolean running;
    private AssetsManager trainingAssetsManager;
    private boolean includeMedias;
    /**
     * Chosen per run, false only for WEB_CONTENT trainings, and passed to the assets and download
     * steps.
     */
    private boolean encodeFilenamesOnDisk;

    private UpdateManager() {
        realm = RealmManager.sharedInstance().getDefaultRealm();
        EventBus.getDefault().register(this);
    }

    // prepare

    public void prepareTrainingUpdateInformationForDownload(final Training training, final SuccessAction successAction, final FailureAction failureAction) {
        prepareTrainingUpdateInformation(training, true, successAction, failureAction);
    }

    public void prepareTrainingUpdateInformationForMediasDownload(final Training training, final SuccessAction successAction, final FailureAction failureAction) {
        prepareTrainingUpdateInformation(training, true, successAction, failureAction);
    }

    /**
     * Unlike the two prepare methods, which force preparation, this one prepares an update only
     * when the manifest version is newer.
     */
    public void refreshTrainingUpdateInformation(final Training training, final SuccessAction successAction, final FailureAction failureAction) {
        prepareTrainingUpdateInformation(training, false, successAction, failureAction);
    }

    private void prepareTrainingUpdateInformation(final Training training, final boolean forceUpdate, final SuccessAction successAction, final FailureAction failureAction) {
        // A null successAction marks the call as a download process, so a disabled server also
        // posts noUpdateAvailableEvent; a given success callback still runs because there is
        // nothing to fetch.
        if (!canStartUpdateProcess(training, successAction == null)) {
            if (successAction != null) {
                successAction.execute();
            }
            return;
        }

        // Fetches the manifest, extracts its JSON body and hands it on; any error, including a
        // malformed response, is reported as NetworkError to the callback and on the EventBus.
        Trainings.getManifest(training)
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .doOnNext(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        handleVersionCheckRequestResult(jsonObject, training, forceUpdate, successAction, failureAction);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof JsonObjectConverter.ConvertException) {
                            LogUtils.e(TAG, "Critical error when retrieving training manifest, response format is incorrect");
                            LogUtils.d(TAG, throwable.getMessage());
                        }

                        if (failureAction != null) {
                            failureAction.execute(UpdateManagerFailureReason.NetworkError);
                        }
                        EventBus.getDefault().post(UpdateEvent.updateDidFailEvent(training, UpdateManagerFailureReason.NetworkError, updateType));
                    }
                })
                .subscribeWith(new SimpleDisposableObserver<JSONObject>());
    }

    /**
     * Returns true when there is nothing to cancel or when this training's update was cancelled,
     * and false when the update cannot be cancelled here.
     */
    public synchronized boolean cancelUpdateForTraining(Training training) {
        if (training.getUpdate() == null) {
            return true;
        } else {
            if (this.currentUpdate == null || this.currentUpdate.getTraining() == null) {
                return true;
            } else if (this.currentUpdate.getTraining().getUid().equals(training.getUid())) {
                // Past DOWNLOADING the current update is left running, so false is returned and
                // nothing changes.
                if (this.currentUpdate.getUpdateStatus().getValue() > TrainingUpdateStatus.DOWNLOADING.getValue()) {
                    return false;
                } else {
                    cancelUpdate(training);
                    return true;
                }
            } else {
                // Another training's update is current, so this training's update is left
                // untouched.
                return false;
            }
        }
    }

    // download

    public synchronized void startDownloadProcessForTraining(Training training, boolean includeMedias) {
        if (!running) {
            this.updateType = UpdateType.Download;
            this.includeMedias = includeMedias;
        }
        startUpdate(training);
    }

    public synchronized void startMediasDownload(Training training) {
        if (!running) {
            this.updateType = UpdateType.Medias;
            this.includeMedias = true;
        }
        startUpdate(training);
    }

    // update

    public synchronized void startUpdateProcessForTraining(Training training, boolean includeMedias) {
        if (!running) {
            this.updateType = UpdateType.Update;
            this.includeMedias = includeMedias;
        }
        startUpdate(training);
    }

    // main process methods

    private void handleVersionCheckRequestResult(JSONObject jsonObject, Training training, boolean forceUpdate, SuccessAction successAction, FailureAction failureAction) {
        // A missing version reads as 0; e.g. local version 3 and manifest version 5 prepares an
        // update, while version 0 prepares one only when forced.
        int updateVersion = jsonObject.optInt("version", 0);

        // Prepare an update only when forced or when a newer version is available
        if (forceUpdate || (updateVersion != 0 && training.getVersion() < updateVersion)) {
            // Manifests without the key default to the supported version and pass the check; e.g.
            // a required version of 12 fails.
            int requiredPlatformVersion = jsonObject.optInt("requiredPlatformVersion", PLATFORM_VERSION);
            // Check update require platform version before being able to update
            if (PLATFORM_VERSION < requiredPlatformVersion) {
                LogUtils.e(TAG, "Application platform version is " + PLATFORM_VERSION + " while update requires version " + requiredPlatformVersion);
                if (failureAction != null) failureAction.execute(UpdateManagerFailureReason.WrongPlatformVersion);
                EventBus.getDefault().post(UpdateEvent.updateDidFailEvent(training, UpdateManagerFailureReason.WrongPlatformVersion, this.updateType));
            } else {
                // An existing update for another version is dropped only while its status is at
                // most UPDATING_DATABASE; otherwise, or when the versions match, it is kept and
                // reused.
                if (training.getUpdate() != null) {
                    TrainingUpdate update = training.getUpdate();
                    TrainingUpdateStatus updateStatus = update.getUpdateStatus();
                    // If there is an update pending and that we are not in a critical point
                    if (update.getVersion() != updateVersion && updateStatus.getValue() <= TrainingUpdateStatus.UPDATING_DATABASE.getValue()) {
                        cancelUpdate(training);
                    }
                }
                if (training.getUpdate() == null) {
                    try {
                        // The new update is built from the whole manifest map and linked to the
                        // training in one transaction; on any exception it is rolled back,
                        // CriticalFailure is reported and the success callback is skipped.
                        this.realm.beginTransaction();
                        TrainingUpdate update = (TrainingUpdate) EntitiesFactory.insertNewEntity("TrainingUpdate", this.realm);
                        Map<String, Object> values = JSONUtils.jsonObjectToMap(jsonObject);
                        update.configureWithMap(values, this.realm);
                        update.setStartDate(new Date());
                        update.setTraining(training);
                        File updateFolder = update.downloadFolder();
                        if (!updateFolder.exists()) updateFolder.mkdir();
                        this.realm.commitTransaction();
                        LogUtils.d(TAG, "Configuring new update process");
                    } catch (Exception e) {
                        this.realm.cancelTransaction();
                        e.printStackTrace();
                        if (failureAction != null) failureAction.execute(UpdateManagerFailureReason.CriticalFailure);
                        EventBus.getDefault().post(UpdateEvent.updateDidFailEvent(training, UpdateManagerFailureReason.CriticalFailure, this.updateType));
                        return;
                    }
                }

                if (successAction != null) successAction.execute();
            }
        } else {
            LogUtils.d(TAG, "Training already up to date -> do nothing");
            // False keeps markTrainingAsUpToDate from posting, since noUpdateAvailableEvent is
            // posted just below.
            markTrainingAsUpToDate(training, false);
            if (successAction != null) successAction.execute();
            EventBus.getDefault().post(UpdateEvent.noUpdateAvailableEvent(training, this.updateType));
        }
    }

    /**
     * Resumes a run paused at UPDATING_DATABASE by starting the database step on currentUpdate,
     * which must still be set from that run.
     */
    public synchronized void completePendingTrainingUpdate() {
        this.currentStep = new UpdateManagerDatabaseUpdateStep(this.currentUpdate, this.updateType);
        this.currentStep.startProcess();
    }

    private synchronized void startUpdate(Training training) {
        if (canStartUpdateProcess(training, true)) {
            TrainingUpdate update = training.getUpdate();
            if(update == null) {
                return;
            }

            // The started event is posted even when a run is already active, just before the early
            // return.
            EventBus.getDefault().post(UpdateEvent.updateStartedEvent(training, updateType));
            if (running) {
                LogUtils.d(TAG, "Update already running");
                return;
            }

            encodeFilenamesOnDisk = training.getTrainingType() != TrainingType.WEB_CONTENT;

            // Usable space must strictly exceed the required space; e.g. 500,000,000 usable
            // against 650,000,001 required reports ceil(150.000001) = 151 missing megabytes.
            long deviceStorageSpace = update.downloadFolder().getUsableSpace();
            long requiredSpace = update.requiredAvailableSpace(training, this.includeMedias);

            if (deviceStorageSpace > requiredSpace) {
                this.currentUpdate = update;
                // The transaction resets the downloaded size and both notification flags, and the
                // assets manager created here is shared by the run's steps.
                this.realm.beginTransaction();
                Learner.currentLearner().setUserNotifiedWrongPlatformVersion(false);
                this.currentUpdate.setDownloadedSize(0);
                this.trainingAssetsManager = AssetsManager.Companion.forTraining(training);
                this.currentUpdate.setUserNotifiedNotEnoughSpace(false);
                this.realm.commitTransaction();
                running = true;
                LogUtils.d(TAG, "Starting update for training: " + training.getUid());
                // The first step is picked from the update's stored status, so an update already
                // at a later status continues from that status.
                this.processUpdateCurrentStep(update);
            } else {
                long missingSpaceInMegaBytes = (long) Math.ceil((requiredSpace - deviceStorageSpace) / 1000000f);
                EventBus.getDefault().post(UpdateEvent.updateDidFailBecauseMissingSpaceEvent(training, missingSpaceInMegaBytes, this.updateType));
            }
        }
    }

    /**
     * Step events arrive on the main thread and move the current run forward or end it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateManagerEvent event) {
        switch (event.getEventType()) {
            case FileDownloadDidFail: {
                LogUtils.d(TAG, "Step failure <" + event.getStep().status().toString() + ">");
                // The training is captured before cancelUpdate clears currentUpdate.
                Training failedTraining = this.currentUpdate.getTraining();
                cancelUpdate(failedTraining);
                EventBus.getDefault().post(UpdateEvent.updateDidFailEvent(failedTraining, UpdateManagerFailureReason.FileDownload, this.updateType));
                break;
            }
            case FileDownloaded: {
                this.realm.beginTransaction();
                // Each downloaded file's length is cast to int and added to the stored downloaded
                // size.
                this.currentUpdate.setDownloadedSize(this.currentUpdate.getDownloadedSize() + (int)event.getFile().length());
                this.realm.commitTransaction();
                break;
            }
            case StepFailure: {
                LogUtils.d(TAG, "Step failure <" + event.getStep().status().toString() + ">");
                // The failure event is posted before cancelUpdate, which clears currentUpdate.
                EventBus.getDefault().post(UpdateEvent.updateDidFailEvent(this.currentUpdate.getTraining(), UpdateManagerFailureReason.ProcessingError, this.updateType));
                cancelUpdate(this.currentUpdate.getTraining());
                break;
            }
            case StepCompleted: {
                LogUtils.d(TAG, "Step completed <" + event.getStep().status().toString() + ">");

                // The finished step's completion work runs on the update first, and then either
                // the run is completed or the next step is picked from the update's status.
                event.getStep().executeCompletion(this.currentUpdate);
                if (event.getStep().status() == TrainingUpdateStatus.COMPLETION) {
                    this.performUpdateCompletion(this.currentUpdate);
                } else {
                    this.processUpdateCurrentStep(this.currentUpdate);
                }
                break;
            }
        }
    }

    /**
     * Picks and starts the step matching the update's status; any exception cancels the run and
     * reports CriticalFailure.
     */
    private synchronized void processUpdateCurrentStep(TrainingUpdate trainingUpdate) {
        try {
            LogUtils.d(TAG, "Processing step <" + trainingUpdate.getUpdateStatus().toString() + ">");

            switch (trainingUpdate.getUpdateStatus()) {
                case UPDATING_ASSETS:{
                    if (this.updateType == UpdateType.Medias) {
                        LogUtils.d(TAG, "Starting medias update process");
                        this.currentStep = new UpdateManagerMediasUpdateStep(trainingUpdate, trainingAssetsManager);
                    } else {
                        LogUtils.d(TAG, "Starting assets update process");
                        this.currentStep = new UpdateManagerAssetsUpdateStep(trainingUpdate, trainingAssetsManager, this.encodeFilenamesOnDisk);
                    }
                    break;
                }
                case UPDATING_DATABASE:{
                    LogUtils.d(TAG, "Starting update database step");
                    // Clients are notified and continue the process by calling completePendingTrainingUpdate()
                    EventBus.getDefault().post(UpdateEvent.updateAvailableEvent(trainingUpdate.getTraining(), this.updateType));
                    // No step runs here; the run stays marked running until
                    // completePendingTrainingUpdate continues it.
                    this.currentStep = null;
                    break;
                }
                case DOWNLOADING: {
                    LogUtils.d(TAG, "Starting files download process");
                    this.currentStep = new UpdateManagerDownloadStep(trainingUpdate, this.updateType, this.includeMedias, this.trainingAssetsManager, this.encodeFilenamesOnDisk);
                    break;
                }
                case COMPLETION: {
                    LogUtils.d(TAG, "Starting completion update process");
                    this.currentStep = new UpdateManagerCompletionStep(trainingUpdate, this.trainingAssetsManager);
                    break;
                }
                // Any other status starts no step.
                default: this.currentStep = null; break;
            }

            if (this.currentStep != null) this.currentStep.startProcess();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "Critical error, an exception was thrown during update, cancelling it");
            EventsTrackingManager.sharedInstance().trackError("TrainingInstallCriticalException", e);

            if (trainingUpdate != null) {
                cancelUpdate(trainingUpdate.getTraining());
                EventBus.getDefault().post(UpdateEvent.updateDidFailEvent(trainingUpdate.getTraining(), UpdateManagerFailureReason.CriticalFailure, this.updateType));
            }
        }
    }

    /**
     * Expects the training to still hold an update: in-memory run state is cleared and the active
     * step cancelled before the record is detached and deleted.
     */
    private synchronized void cancelUpdate(Training training) {
        LogUtils.d(TAG, "Cancelling update");
        TrainingUpdate update = training.getUpdate();

        this.currentUpdate = null;
        if (this.currentStep != null) this.currentStep.cancelProcess();
        this.currentStep = null;
        this.running = false;

        // The update's own cancellation runs before its Realm record is removed.
        update.cancelUpdate();

        // Both sides of the training/update relation are cleared before the update is deleted
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        update.setTraining(null);
        update.delete();
        training.setUpdate(null);
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
    }

    private synchronized void performUpdateCompletion(TrainingUpdate update) {
        LogUtils.d(TAG, "Completing update....");

        // Assets and localized strings are reloaded before refreshLocalizedData runs on the
        // training below.
        this.trainingAssetsManager.reloadAssetsData();

        // reload localized strings
        LocalizationManager.sharedInstance().reloadLocalizables();

        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        Training training = update.getTraining();
        training.setVersion(update.getVersion());
        training.setLearner(Learner.currentLearner());
        training.setAccessible(true);
        training.refreshLocalizedData();
        // Only a fresh download marks progress as not yet synced.
        if (this.updateType == UpdateType.Download) training.setProgressSynced(false);
        training.setOfflineVideos(this.includeMedias);
        training.setUpdateAvailable(false);
        // Crashlytics records the data version only in PRODUCTION and ADHOC builds.
        if(BuildType.currentBuildType() == BuildType.PRODUCTION || BuildType.currentBuildType() == BuildType.ADHOC) Crashlytics.setInt("Data version", update.getVersion());

        String changelog = null;
        if (this.updateType == UpdateType.Update) {
            // The changelog is read only for updates, in the training's current language, and
            // before the update record is deleted.
            ArchivableMap changelogMap = (ArchivableMap) update.getChangelog();
            if(changelogMap != null) changelog = (String) changelogMap.get(training.getCurrentLanguageCode());
        }

        // Run state is cleared inside the transaction, before the update record is deleted.
        running = false;
        currentStep = null;
        currentUpdate = null;

        update.delete();

        if (!ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
            // In single-training mode the current training is reloaded before the commit.
            Training.reloadCurrentTraining();
        }

        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

        // notify update completion
        EventBus.getDefault().post(UpdateEvent.updateCompletedEvent(training, changelog, this.updateType));
        LogUtils.d(TAG, "Update process completed");

        // Media runs post the completion event but record no analytics; downloads also log a
        // training path activity.
        Map<String, String> properties = CollectionUtils.<String, String>orderedMapFromPairs("training", training.getUid());
        if (this.updateType == UpdateType.Download) {
            EventsTrackingManager.sharedInstance().trackEvent("TrainingInstallCompleted", "Action", properties, false);
            ActivitiesTracker.INSTANCE.insertUserTrainingPathUpdatedForEvent("training-downloaded", training);
        } else if (this.updateType == UpdateType.Update) EventsTrackingManager.sharedInstance().trackEvent("TrainingUpdateCompleted", "Action", properties, false);
    }

    /**
     * Makes the training accessible to the current learner, and posts noUpdateAvailableEvent only
     * for download processes.
     */
    private void markTrainingAsUpToDate(Training training, boolean isDownloadProcess) {
        LogUtils.d(TAG, "Training already up to date -> do nothing");

        this.realm.beginTransaction();
        training.setAccessible(true);
        training.setLearner(Learner.currentLearner());
        this.realm.commitTransaction();

        if (isDownloadProcess) {
            EventBus.getDefault().post(UpdateEvent.noUpdateAvailableEvent(training, this.updateType));
        }
    }

    /**
     * Updates need a configured content server domain; without it the training is marked up to
     * date and false is returned.
     */
    private boolean canStartUpdateProcess(Training training, boolean isDownloadProcess) {
        if (TextUtils.isEmpty(AppConfig.sharedInstance().serverDomainContent())) {
            markTrainingAsUpToDate(training, isDownloadProcess);
            LogUtils.w(TAG, "WARNING ! Data update is disabled because there is no server url specified in conf!");
            return false;
        } else {
            return true;
        }
    }

}
