/*
 * Adds Theme and ThemeUpdate classes and replaces the learner's theme column with a link to a
 * Theme row. Each addRealmObjectField needs its target class to exist, which fixes the order.
 * Theme is created with its learner link, then ThemeUpdate with its theme link. Only after that
 * can Theme gain its update link, and Learner gain currentTheme.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Theme;
import com.cylelix.lom.data.model.impl.ThemeUpdate;

import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

public class MigrationToVersion25 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion25() {
        super(24);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
        RealmObjectSchema themeSchema = schema.create(Theme.REALM_CLASS.getSimpleName())
                .addField("uid", String.class)
                .addField("files", String.class)
                .addField("lastUseDate", Date.class)
                .addField("timestamp", long.class)
                .addRealmObjectField("learner", schema.get(Learner.REALM_CLASS.getSimpleName()));
        schema.create(ThemeUpdate.REALM_CLASS.getSimpleName())
                .addField("files", String.class)
                .addField("timestamp", long.class)
                .addRealmObjectField("theme", schema.get(Theme.REALM_CLASS.getSimpleName()));
        if (themeSchema!=null) {
            // This closes the two-way link between Theme and ThemeUpdate.
            themeSchema.addRealmObjectField("update", schema.get(ThemeUpdate.REALM_CLASS.getSimpleName()));
        }
        RealmObjectSchema learnerSchema = schema.get(Learner.REALM_CLASS.getSimpleName());
        if (learnerSchema !=null) {
            learnerSchema.addRealmObjectField("currentTheme", schema.get(Theme.REALM_CLASS.getSimpleName()));
            // No transform copies the old theme value into a Theme row before this removal, so
            // existing learners end with a null currentTheme and the old value is gone.
            learnerSchema.removeField("theme");
        }

    }
}
