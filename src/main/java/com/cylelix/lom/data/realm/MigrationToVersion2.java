/*
 * Adds a nullable localizedTitle column to the TrainingCategory Realm class and fills it on
 * existing rows by copying each row's current title.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.TrainingCategory;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion2 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion2() {
        super(1);
    }

    @Override
    protected void onMigration(RealmSchema schema) {

        schema.get(TrainingCategory.REALM_CLASS.getSimpleName())
                .addField("localizedTitle", String.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        // Copies each row's title into the new column, and a null title copies as
                        // null. For example, a row titled "Sales" gets localizedTitle "Sales".
                        obj.set("localizedTitle", obj.getString("title"));
                    }
                });
    }
}
