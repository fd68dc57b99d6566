/*
 * Adds a nullable previousResult string column to the Sequence Realm class and clears it to null
 * on every existing sequence.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Sequence;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion19 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion19() {
        super(18);
    }

    @Override
    protected void onMigration(RealmSchema schema) {

        schema.get(Sequence.REALM_CLASS.getSimpleName())
              .addField("previousResult", String.class)
              .transform(new RealmObjectSchema.Function() {
                  @Override
                  public void apply(DynamicRealmObject obj) {
                      // Existing sequences start with no stored previous result.
                      obj.set("previousResult", null);
                  }
              });
    }
}
