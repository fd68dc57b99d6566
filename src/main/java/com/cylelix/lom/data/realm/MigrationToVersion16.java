/*
 * Adds two required display flags and two nullable strings to the Sequence Realm class. Both flags
 * start true on existing rows, and both strings start null.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Sequence;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion16 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion16() {
        super(15);
    }

    @Override
    protected void onMigration(RealmSchema schema) {

        schema.get(Sequence.REALM_CLASS.getSimpleName())
              .addField("showToolbar", boolean.class)
              .addField("showNavigationBar", boolean.class)
              .addField("rootPath", String.class)
              .addField("backgroundMiddleImage", String.class)
              .transform(new RealmObjectSchema.Function() {
                  @Override
                  public void apply(DynamicRealmObject obj) {
                      // Both bars are switched on for existing sequences, whereas most boolean
                      // columns added in these migrations default to false.
                      obj.set("showNavigationBar", true);
                      obj.set("showToolbar", true);
                      obj.set("rootPath", null);
                      // rootPath and backgroundMiddleImage are nullable Strings, so null leaves
                      // them unset.
                      obj.set("backgroundMiddleImage", null);
                  }
              });
    }
}
