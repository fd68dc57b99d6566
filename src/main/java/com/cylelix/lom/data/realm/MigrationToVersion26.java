/*
 * Adds two string columns, recommendationSource and recommendationAlgorithm, to Training when that
 * class exists.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Training;

import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion26 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion26() {
        super(25);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
        RealmObjectSchema trainingObjectSchema = schema.get(Training.REALM_CLASS.getSimpleName());
        if (trainingObjectSchema !=null) {
            // With no transform, existing trainings hold null in both columns, the value Realm
            // gives a newly added nullable String field.
            trainingObjectSchema.addField("recommendationSource", String.class);
            trainingObjectSchema.addField("recommendationAlgorithm", String.class);
        }
    }
}
