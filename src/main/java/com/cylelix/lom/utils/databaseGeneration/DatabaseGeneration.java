package com.cylelix.lom.utils.databaseGeneration;

import android.app.Application;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.dataUpdate.UpdateType;
import com.cylelix.lom.data.dataUpdate.steps.UpdateManagerDatabaseUpdateStep;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingUpdate;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Generation of the database the application ships with (POPULATE build). Every training whose
 * content is bundled in the assets, in a folder named by its uid that holds
 * database/&lt;language&gt;/, is inserted as an accessible training, and its content is imported by
 * the database step of a training update, as a download would.
 */
public class DatabaseGeneration {
    private static final String TAG = DatabaseGeneration.class.getSimpleName();
    private static final String DATABASE_FOLDER = "database";

    private DatabaseGeneration() {
    }

    /**
     * Inserts the bundled trainings and starts their imports, which run on the realm's
     * asynchronous transactions. Returns false when no training is bundled or the assets cannot
     * be read.
     */
    public static boolean generateDatabase(Application application) {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        List<TrainingUpdate> updates = new ArrayList<>();
        try {
            realm.beginTransaction();
            // Each top-level asset entry is taken as a training uid. Entries with no
            // database/<language> folders are skipped as other assets.
            for (String trainingUid : application.getAssets().list("")) {
                String[] languagesCodes = application.getAssets().list(trainingUid + File.separator + DATABASE_FOLDER);
                if (languagesCodes == null || languagesCodes.length == 0) {
                    continue;
                }
                List<String> availableLanguagesCodes = Arrays.asList(languagesCodes);
                // The application's default language is preferred when the training offers it.
                String languageCode = LocalizationManager.sharedInstance().getApplicationDefaultLanguageCode();
                if (!availableLanguagesCodes.contains(languageCode)) {
                    // Falls back to the first language in the order AssetManager lists them.
                    languageCode = languagesCodes[0];
                }

                Training training = EntitiesFactory.insertNewEntity("Training", realm);
                training.setUid(trainingUid);
                training.setAvailableLanguagesCodes(new ArchivableList<>(availableLanguagesCodes));
                training.setDefaultLanguageCode(languageCode);
                training.setCurrentLanguageCode(languageCode);
                training.setAccessible(true);

                TrainingUpdate update = EntitiesFactory.insertNewEntity("TrainingUpdate", realm);
                update.setTraining(training);
                updates.add(update);
            }
            // All trainings are committed together. A read failure before this cancels every
            // insert, so none of them is kept.
            realm.commitTransaction();
        } catch (Exception e) {
            LogUtils.e(TAG, "Cannot read the bundled trainings: " + e);
            // Cancelling drops every training inserted so far. The check avoids cancelling when no
            // transaction is open.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            return false;
        }

        // Imports start only after the commit, so each step sees its committed training and
        // update.
        for (TrainingUpdate update : updates) {
            new UpdateManagerDatabaseUpdateStep(update, UpdateType.Download).startProcess();
        }
        // True means at least one import was started, not that any has finished, since they run
        // asynchronously.
        return !updates.isEmpty();
    }
}
