/*
 * Adds a nullable colorTheme string column to the Training and TrainingCategory Realm classes,
 * clearing it to null on every existing row. Sequence already received the same column in the
 * previous step.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingCategory;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion13 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion13() {
        super(12);
    }

    @Override
    protected void onMigration(RealmSchema schema) {

        // The column name and type match the colorTheme column that MigrationToVersion12 added to
        // Sequence.
        schema.get(Training.REALM_CLASS.getSimpleName())
                .addField("colorTheme", String.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        // Existing trainings start with no theme.
                        obj.set("colorTheme", null);
                    }
                });

        schema.get(TrainingCategory.REALM_CLASS.getSimpleName())
                .addField("colorTheme", String.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        // Existing categories likewise start with no theme.
                        obj.set("colorTheme", null);
                    }
                });
    }
}
