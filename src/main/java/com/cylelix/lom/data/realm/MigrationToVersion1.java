/*
 * Adds two required columns to the Learner Realm class, an integer open-badges status and a flag
 * for whether the learner was told of a badge sync error. It then fills every existing Learner row
 * with the disabled status code and false.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.types.OpenBadgesStatus;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion1 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion1() {
        // Each migration class in this package passes its superclass the number one below the
        // version in its own name, so 0 goes with version 1.
        super(0);
    }

    @Override
    protected void onMigration(RealmSchema schema) {

        schema
                .get(Learner.REALM_CLASS.getSimpleName())
                .addField("openBadgesStatus", int.class)
                .addField("userNotifiedOfOpenBadgesSyncError", boolean.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        // Stores the enum's integer code, not the enum itself, because the column
                        // was added as an int.
                        obj.set("openBadgesStatus", OpenBadgesStatus.DISABLED.getIntValue());
                        obj.set("userNotifiedOfOpenBadgesSyncError", false);
                    }
                });
    }
}
