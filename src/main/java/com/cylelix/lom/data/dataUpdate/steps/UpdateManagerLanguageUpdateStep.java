package com.cylelix.lom.data.dataUpdate.steps;

import com.cylelix.lom.data.dataUpdate.UpdateType;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingUpdate;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.events.LocalizationEvent;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

/**
 * Switches an installed training to another of its languages: the training's language is set,
 * then its content is read again from the data files of that language, as a full database
 * update does. The outcome is posted as a LocalizationEvent instead of an update step event.
 */
public class UpdateManagerLanguageUpdateStep extends UpdateManagerDatabaseUpdateStep {

    private final Training training;
    // Whether this step made the update record it runs on: an installed training has none any
    // more. That record is deleted once the content is read again.
    private final boolean temporaryUpdate;

    public UpdateManagerLanguageUpdateStep(Training training, String languageCode) {
        // Decided before updateInLanguage runs, because that call creates the record when there is
        // none.
        this(training, languageCode, training.getUpdate() == null);
    }

    private UpdateManagerLanguageUpdateStep(Training training, String languageCode, boolean temporaryUpdate) {
        // Download type: every entity is configured again, whatever its timestamp, so all text
        // changes language.
        super(updateInLanguage(training, languageCode, temporaryUpdate), UpdateType.Download);
        this.training = training;
        this.temporaryUpdate = temporaryUpdate;
    }

    /**
     * Runs before the database step is built, because that step picks its data files from the
     * training's current language.
     */
    private static TrainingUpdate updateInLanguage(Training training, String languageCode, boolean temporaryUpdate) {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        // The language change and any new update record are committed together.
        realm.beginTransaction();
        training.setCurrentLanguageCode(languageCode);
        training.refreshLocalizedData();
        if (temporaryUpdate) {
            // The database step reads the training's assets manifest from its update record.
            TrainingUpdate update = EntitiesFactory.insertNewEntity("TrainingUpdate", realm);
            update.setAssetsManifest(training.getAssetsManifest());
            update.setTraining(training);
        }
        realm.commitTransaction();
        // Returns the record made above, or the existing one when the training already had it.
        return training.getUpdate();
    }

    @Override
    protected void onStepCompletion(UpdateManagerStep step) {
        // Only a record this step made is deleted. A record that existed before is left as it is.
        if (temporaryUpdate) {
            Realm realm = RealmManager.sharedInstance().getDefaultRealm();
            realm.beginTransaction();
            training.getUpdate().delete();
            realm.commitTransaction();
        }
        StyleManager.sharedInstance().updateLanguage();
        EventBus.getDefault().post(LocalizationEvent.localizationUpdateSuccessful());
    }

    @Override
    protected void onStepFailure(UpdateManagerStep step, Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(LocalizationEvent.localizationUpdateFailed());
    }
}
