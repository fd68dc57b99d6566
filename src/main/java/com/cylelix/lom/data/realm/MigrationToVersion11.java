/*
 * Extends two Realm classes with new columns and gives each new column a value on existing rows.
 * Learner gains a required int pushHour and a nullable debug string. Sequence gains four nullable
 * conclusion texts, and one of them is renamed by the next migration step.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion11 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion11() {
        super(10);
    }

    @Override
    protected void onMigration(RealmSchema schema) {

        schema.get(Learner.REALM_CLASS.getSimpleName())
                .addField("pushHour", int.class)
                .addField("debug", String.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        // Every existing learner gets 12, because int.class makes pushHour a
                        // required column that cannot be left null.
                        obj.set("pushHour", 12);
                        // Because debug is a nullable String column, existing learners start with
                        // no value.
                        obj.set("debug", null);
                    }
                });

        // The four new Sequence columns are all nullable Strings. sequenceConclusionTitle must
        // exist under this exact name, because MigrationToVersion12 renames it.
        schema.get(Sequence.REALM_CLASS.getSimpleName())
                .addField("sequenceConclusionFailure", String.class)
                .addField("sequenceConclusionSuccess", String.class)
                .addField("sequenceConclusionTitle", String.class)
                .addField("sequenceConclusionPerfect", String.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("sequenceConclusionFailure", null);
                        obj.set("sequenceConclusionSuccess", null);
                        obj.set("sequenceConclusionTitle", null);
                        obj.set("sequenceConclusionPerfect", null);
                    }
                });
    }
}
