/*
 * Copies a store saved at schema version 0 from the test resources into the app's files directory
 * as default.realm, then initializes RealmManager and Realm and opens the realms so the migration
 * runs. The test reads the store file back as JSON to check the schema version, the classes the
 * steps create, and that each stored class's fields match its model class's non-static fields
 * found by reflection. Finally it queries the migrated objects to check their values and links.
 */
package com.cylelix.lom.data.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cylelix.lom.data.model.realm.RealmLearner;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.model.realm.RealmTrainingCategory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

import io.realm.Realm;

/**
 * A store left at schema version 0 (default-v0.realm: the classes that existed before version 1,
 * a training, its category and the learner) is brought to version 27 by RealmManager's chain when
 * the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealmManagerMigrationTest {

    @Test
    public void storeFoundAtVersion0IsMigratedToTheCurrentModel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The file name the test expects RealmManager's default Realm to open.
        File store = new File(context.getFilesDir(), "default.realm");
        // The resource is resolved relative to this test class's package. REPLACE_EXISTING
        // overwrites any store already at that path.
        try (InputStream old = getClass().getResourceAsStream("default-v0.realm")) {
            Files.copy(old, store.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        RealmManager.initialize(context);
        Realm.init(context);
        RealmManager.sharedInstance().openRealms();

        // Read only after openRealms, so the file holds the migrated content.
        JSONObject migrated = new JSONObject(new String(Files.readAllBytes(store.toPath()), "UTF-8"));
        assertEquals(27, migrated.getLong("schemaVersion"));
        JSONObject classes = migrated.getJSONObject("classes");
        // the classes the steps create
        for (String created : Arrays.asList("RealmIAPRequest", "RealmProduct", "RealmApplicationEvent", "RealmSequenceQuizQuestion",
                "RealmSequenceQuizAnswer", "RealmCommunication", "RealmSequenceSushiGameCategory", "RealmSequenceSushiGameCategoryItem",
                "RealmSkill", "RealmSkillAssessmentResult", "RealmSequenceSkill", "RealmPublisher", "RealmTheme", "RealmThemeUpdate")) {
            assertTrue(created, classes.has(created));
        }
        // every class now has exactly the fields of its model class: what the steps added, renamed
        // (userScore, lockStepsBeforeDueDates, ...) and removed (the cachedAttributed* fields, ...)
        for (Iterator<String> names = classes.keys(); names.hasNext(); ) {
            String name = names.next();
            TreeSet<String> modelFields = new TreeSet<>();
            // Each stored class name must name a class in the realm model package; if one is
            // missing, Class.forName throws and the test fails. getDeclaredFields leaves out
            // inherited fields, and static fields are skipped because they are not stored.
            for (Field field : Class.forName("com.cylelix.lom.data.model.realm." + name).getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    modelFields.add(field.getName());
                }
            }
            TreeSet<String> storedFields = new TreeSet<>();
            for (Iterator<String> fields = classes.getJSONObject(name).getJSONObject("fields").keys(); fields.hasNext(); ) {
                storedFields.add(fields.next());
            }
            // TreeSet comparison ignores field order, and the class name labels the failing class.
            assertEquals(name, modelFields, storedFields);
        }

        // the objects kept their values through the renames, transforms and links
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        RealmTraining training = realm.where(RealmTraining.class).findFirst();
        assertEquals(42, training.getTotalPoints());
        assertEquals("Category", realm.where(RealmTrainingCategory.class).findFirst().getLocalizedTitle());
        // The learner's first training is the very training the query found, so the link survived
        // the migration.
        assertSame(training, realm.where(RealmLearner.class).findFirst().getTrainings().get(0));
    }
}
