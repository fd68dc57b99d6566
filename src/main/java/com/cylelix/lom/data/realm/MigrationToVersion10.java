/*
 * Adds a required long lastSessionTime column to both the Training and the Sequence Realm classes.
 * It sets that column to 0 on every existing row of each class, using two independent blocks with
 * the same default.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion10 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion10() {
        super(9);
    }

    @Override
    protected void onMigration(RealmSchema schema) {

        schema.get(Training.REALM_CLASS.getSimpleName())
                .addField("lastSessionTime", long.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        // Each pre-existing Training row starts at 0, and the identical block
                        // below does the same for Sequence.
                        obj.set("lastSessionTime", 0);
                    }
                });
        schema.get(Sequence.REALM_CLASS.getSimpleName())
                .addField("lastSessionTime", long.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        // The literal 0 is passed for a long column, as in the Training block
                        // above.
                        obj.set("lastSessionTime", 0);
                    }
                });
    }
}
