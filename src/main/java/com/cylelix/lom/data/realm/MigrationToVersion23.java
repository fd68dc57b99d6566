/*
 * Adds a forumEnabled flag to Training and a deeplink string to Tip, each behind a null check on
 * the looked-up class. Every existing row is seeded through a lambda transform, with false and
 * null.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Tip;
import com.cylelix.lom.data.model.impl.Training;

import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion23 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion23() {
        super(22);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
        RealmObjectSchema trainingObjectSchema = schema.get(Training.REALM_CLASS.getSimpleName());
        if (trainingObjectSchema !=null) {
            // The lambda implements RealmObjectSchema.Function and runs once for each existing
            // Training row.
            trainingObjectSchema.addField("forumEnabled", boolean.class).transform(obj -> obj.set("forumEnabled", false));
        }

        RealmObjectSchema tipObjectSchema = schema.get(Tip.REALM_CLASS.getSimpleName());
        if (tipObjectSchema!=null)
            tipObjectSchema.addField("deeplink", String.class).transform(obj -> obj.set("deeplink", null));
    }
}
