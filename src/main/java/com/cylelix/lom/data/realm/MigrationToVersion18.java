/*
 * Adds nullable theme and metadata string columns to the Learner Realm class and sets both to null
 * on every existing learner.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Learner;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion18 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion18() {
        super(17);
    }

    @Override
    protected void onMigration(RealmSchema schema) {

        schema.get(Learner.REALM_CLASS.getSimpleName())
              .addField("theme", String.class)
              .addField("metadata", String.class)
              .transform(new RealmObjectSchema.Function() {
                  @Override
                  public void apply(DynamicRealmObject obj) {
                      // Both are plain Strings, so null leaves them unset until the learner record
                      // is written again.
                      obj.set("theme", null);
                      obj.set("metadata", null);
                  }
              });
    }
}
