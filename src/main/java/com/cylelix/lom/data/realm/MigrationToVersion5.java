/*
 * Adds an amount and a currency code to IAPRequest, starting existing requests at 0.0 with a null
 * currency.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.IAPRequest;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion5 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion5() {
        super(4);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
        // There is no null check here; IAPRequest is the class that MigrationToVersion4 creates.
        schema.get(IAPRequest.REALM_CLASS.getSimpleName())
                .addField("amount", double.class)
                .addField("currencyCode", String.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("amount", 0.0);
                        obj.set("currencyCode", null);
                    }
                });
    }
}
