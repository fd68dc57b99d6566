/*
 * Adds comment, counter, activity-id and notification columns to Communication when that class is
 * present.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Communication;

import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion27 extends RealmManager.RealmManagerMigration {
    public MigrationToVersion27() {
        super(26);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
        RealmObjectSchema communicationObjectSchema = schema.get(Communication.REALM_CLASS.getSimpleName());
        if (communicationObjectSchema != null) {
            communicationObjectSchema.addField("commentEnabled", boolean.class);
            communicationObjectSchema.addField("commentsCount", long.class);
            communicationObjectSchema.addField("socialActivityId", String.class);
            communicationObjectSchema.addField("notificationsEnabled", boolean.class);
            // Only notificationsEnabled is seeded, to true on every existing row. commentEnabled
            // stays false, commentsCount 0 and socialActivityId null, the values Realm puts in a
            // freshly added column.
            communicationObjectSchema.transform(obj -> obj.set("notificationsEnabled", true));
        }
    }
}
