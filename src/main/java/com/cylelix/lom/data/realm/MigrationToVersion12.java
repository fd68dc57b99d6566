/*
 * Gives Sequence a nullable colorTheme column and renames its conclusion-title column to
 * sequenceCompletionTitle. It also adds a required googleAnalyticsOptOut flag to Learner, set to
 * false on existing rows.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion12 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion12() {
        super(11);
    }

    @Override
    protected void onMigration(RealmSchema schema) {

        schema.get(Sequence.REALM_CLASS.getSimpleName())
                .addField("colorTheme", String.class)
                .renameField("sequenceConclusionTitle", "sequenceCompletionTitle")
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("colorTheme", null);
                    }
                });


        schema.get(Learner.REALM_CLASS.getSimpleName())
                .addField("googleAnalyticsOptOut", boolean.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        // Existing learners get false, so no upgraded learner starts out opted
                        // out.
                        obj.set("googleAnalyticsOptOut", false);
                    }
                });
    }
}
