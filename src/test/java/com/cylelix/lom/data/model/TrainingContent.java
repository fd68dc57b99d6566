package com.cylelix.lom.data.model;

import android.os.Looper;

import com.cylelix.lom.data.dataUpdate.UpdateType;
import com.cylelix.lom.data.dataUpdate.steps.UpdateManagerDatabaseUpdateStep;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingUpdate;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.Utils;

import io.realm.Realm;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * A training's database files (server-api.md §3, language "fr"), written where the update's
 * database step reads them, and imported by that step.
 */
class TrainingContent {
    /**
     * Every file defaults to "[]", so the step finds each file it reads even when a test leaves it
     * unset.
     */
    static final String[] FILES = {"profiles", "notions", "coachings", "sequences", "toolbox", "cards", "tips",
            "unlockConditions", "gapFillGame", "wordsPickerGame"};

    final Map<String, String> files = new LinkedHashMap<>();

    TrainingContent() {
        for (String file : FILES) {
            files.put(file, "[]");
        }
    }

    /**
     * Sets a file's JSON, written with single quotes for readability.
     */
    TrainingContent with(String file, String json) {
        // Every single quote becomes a double quote, so a text in these files cannot contain an
        // apostrophe.
        files.put(file, json.replace('\'', '"'));
        return this;
    }

    /**
     * Inserts the training (as the catalogue does) with its update, on the first import.
     */
    static Training training(String uid) {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        // A stored training is returned untouched, so a second import under the same uid runs
        // against it as an update.
        Training training = EntitiesFactory.entityForUID("Training", uid, realm);
        if (training != null) {
            return training;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("id", uid);
        data.put("type", "coaching");
        data.put("title", new HashMap<>(java.util.Collections.singletonMap("fr", "Formation")));
        data.put("defaultLanguageCode", "fr");
        data.put("availableLanguagesCodes", Arrays.asList("fr"));
        realm.beginTransaction();
        training = Training.insertNewTraining(data, realm);
        training.configureWithMap(data, realm);
        // Installed, as the update manager marks it once the content is there.
        training.setAccessible(true);
        // The update gives the download folder the import writes into.
        TrainingUpdate update = EntitiesFactory.insertNewEntity("TrainingUpdate", realm);
        update.setTraining(training);
        realm.commitTransaction();
        return training;
    }

    /**
     * Runs the database step of the training's update on these files and waits for its
     * asynchronous transaction.
     */
    Training importInto(String trainingUid, UpdateType updateType) throws IOException {
        Training training = training(trainingUid);
        File folder = training.getUpdate().downloadFolder();
        folder.mkdirs();
        for (Map.Entry<String, String> file : files.entrySet()) {
            // Each file goes under the md5 of "database/fr/<name>" plus ".json". Extra names such
            // as "quiz_s2" go the same way.
            try (FileWriter writer = new FileWriter(new File(folder, Utils.md5("database/fr/" + file.getKey()) + ".json"))) {
                writer.write(file.getValue());
            }
        }
        new UpdateManagerDatabaseUpdateStep(training.getUpdate(), updateType).startProcess();
        // Runs the step's asynchronous transaction to its end before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the training again by uid once the import is done.
        return EntitiesFactory.entityForUID("Training", trainingUid);
    }
}
