/*
 * Drops the deeplink column from Tip, creates a Publisher class holding a list of trainings, and
 * then gives Training a single link to its publisher. The order matters: Training can only point
 * at Publisher after schema.create has registered that class, so the back link is added last.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Publisher;
import com.cylelix.lom.data.model.impl.Tip;
import com.cylelix.lom.data.model.impl.Training;

import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion24 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion24() {
        super(23);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
        RealmObjectSchema tipObjectSchema = schema.get(Tip.REALM_CLASS.getSimpleName());
        if (tipObjectSchema!=null) {
            // Any deeplink values stored in tips are lost along with the column.
            tipObjectSchema.removeField("deeplink");
        }

        schema.create(Publisher.REALM_CLASS.getSimpleName())
                .addField("uid", String.class)
                .addField("name", String.class)
                .addField("publisherDescription", String.class)
                .addField("image", String.class)
                .addField("email", String.class)
                .addField("timestamp", long.class)
                .addRealmListField("trainings", schema.get(Training.REALM_CLASS.getSimpleName()));

        RealmObjectSchema trainingSchema = schema.get(Training.REALM_CLASS.getSimpleName());
        if (trainingSchema!=null) {
            // Publisher and Training now refer to each other; no transform fills this link, so
            // every existing training starts with a null publisher.
            trainingSchema.addRealmObjectField("publisher", schema.get(Publisher.REALM_CLASS.getSimpleName()));
        }
    }
}
