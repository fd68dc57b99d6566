/*
 * Adds one new numeric column to each of three Realm classes and zeroes it on existing rows.
 * Sequence gets an anonymousEnabled flag, Training a double overallTimeSpent, and Learner a long
 * userScore. Each literal is typed to match the boxed type of its column.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion14 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion14() {
        super(13);
    }

    @Override
    protected void onMigration(RealmSchema schema) {

        schema.get(Sequence.REALM_CLASS.getSimpleName())
                .addField("anonymousEnabled", boolean.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        // Existing sequences start with anonymous mode off.
                        obj.set("anonymousEnabled", false);
                    }
                });

        schema.get(Training.REALM_CLASS.getSimpleName())
                .addField("overallTimeSpent", double.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        // The literal is written as 0D so that it boxes to a Double, which matches
                        // the double column.
                        obj.set("overallTimeSpent", 0D);
                    }
                });

        schema.get(Learner.REALM_CLASS.getSimpleName())
                .addField("userScore", long.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        // 0L boxes to a Long to match the long column. MigrationToVersion21 later
                        // renames this Learner column to totalPoints.
                        obj.set("userScore", 0L);
                    }
                });
    }
}
