/*
 * Adds a day-interval column to Training, renames one of its flags, and adds a manifest string to
 * TrainingUpdate.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingUpdate;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion8 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion8() {
        super(7);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
        // renameField keeps stored values, so each training's lockStepsBeforeDueDates carries over
        // as microLearningEnabled; the transform only seeds the new interval with 0.
        schema.get(Training.REALM_CLASS.getSimpleName())
                .addField("defaultTrainingPathDaysInterval", int.class)
                .renameField("lockStepsBeforeDueDates", "microLearningEnabled")
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("defaultTrainingPathDaysInterval", 0);
                    }
                });

        schema.get(TrainingUpdate.REALM_CLASS.getSimpleName())
                .addField("archiveManifest", String.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        // Every existing update starts with a null archiveManifest.
                        obj.set("archiveManifest", null);
                    }
                });
    }
}
