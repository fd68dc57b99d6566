/*
 * Adds live-session columns to Sequence, Session and Training and two launch-related columns to
 * Learner. Each class gets one transform that seeds every existing row. All lookups are unchecked,
 * so each class must already exist.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.model.impl.Training;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

public class MigrationToVersion7 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion7() {
        super(6);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
        // Both new Sequence flags start false on every existing row.
        schema.get(Sequence.REALM_CLASS.getSimpleName())
                .addField("liveEnabled", boolean.class)
                .addField("succeeded", boolean.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("liveEnabled", false);
                        obj.set("succeeded", false);
                    }
                });

        schema.get(Session.REALM_CLASS.getSimpleName())
                .addField("liveSessionId", String.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("liveSessionId", null);
                    }
                });

        // Training gains a flag plus an id and a code, seeded false, null and null on existing
        // trainings.
        schema.get(Training.REALM_CLASS.getSimpleName())
                .addField("liveEnabled", boolean.class)
                .addField("liveSessionId", String.class)
                .addField("liveSessionCode", String.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("liveEnabled", false);
                        obj.set("liveSessionId", null);
                        obj.set("liveSessionCode", null);
                    }
                });

        schema.get(Learner.REALM_CLASS.getSimpleName())
                .addField("userNotifiedOfAvatarConfigurationOnLive", boolean.class)
                .addField("lastLaunch", long.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("userNotifiedOfAvatarConfigurationOnLive", false);
                        // lastLaunch is stored in whole seconds: Date.getTime() gives milliseconds
                        // and integer division by 1000 truncates, so 5,999 ms becomes 5. A new
                        // Date is taken per row, so learners in one run get equal or nearly equal
                        // values.
                        obj.set("lastLaunch", (long) (new Date().getTime() / 1000));
                    }
                });
    }
}
