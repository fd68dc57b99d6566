/*
 * Finishes a training update by replacing the training folder with the temporary download folder.
 * When a user is logged in, it then refreshes the user profile and training progress with the
 * server; otherwise it marks progress as synced locally. Completion is reported when the refresh
 * chain completes, or right after the local write.
 */
package com.cylelix.lom.data.dataUpdate.steps;

import com.cylelix.framework.utils.FileUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingUpdate;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.wsTom.services.api.Trainings;
import com.cylelix.lom.wsTom.services.api.UserProfile;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import java.io.File;

import org.json.JSONObject;

public class UpdateManagerCompletionStep extends UpdateManagerStep {

    private File tempDownloadFolder;
    private AssetsManager assetsManager;
    private Training training;

    public UpdateManagerCompletionStep(TrainingUpdate trainingUpdate, AssetsManager assetsManager) {
        super(trainingUpdate);
        this.tempDownloadFolder = trainingUpdate.downloadFolder();
        this.assetsManager = assetsManager;
        this.training = trainingUpdate.getTraining();
    }

    @Override
    public void startProcess() {
        try {
            File trainingFolder = assetsManager.assetsFolder();

            // With no temporary folder, the existing training folder is left untouched; otherwise
            // it is deleted first so the move lands on an empty target.
            if (tempDownloadFolder.exists()) {
                FileUtils.deleteFile(trainingFolder);
                FileUtils.moveFile(tempDownloadFolder, trainingFolder);
            }

            //Post refresh request
            if (LoginManager.sharedInstance().userLogged()) {
                // The progress refresh starts only after the profile refresh emits; an error in
                // either calls onStepFailure, and onComplete then never runs.
                UserProfile.refresh(training)
                        .flatMap(ignored -> Trainings.refreshProgress(training))
                        .doOnError(throwable -> onStepFailure(UpdateManagerCompletionStep.this, throwable))
                        .subscribeWith(new SimpleDisposableObserver<JSONObject>() {
                            @Override
                            public void onComplete() {
                                UpdateManagerCompletionStep.this.onStepCompletion(UpdateManagerCompletionStep.this);
                            }
                        });
            } else {
                //Not logged in: mark the progress as synchronized
                RealmManager.sharedInstance()
                        .getDefaultRealm()
                        .executeTransaction(realm -> UpdateManagerCompletionStep.this
                                .training
                                .setProgressSynced(true));
                onStepCompletion(this);
            }
        } catch (Exception e) {
            // Failures from the folder swap, or from setting up the refresh or local write, end up
            // here.
            onStepFailure(UpdateManagerCompletionStep.this, e);
        }
    }

    @Override
    public void cancelProcess() {

    }

    @Override
    public void executeCompletion(TrainingUpdate trainingUpdate) {

    }
}
