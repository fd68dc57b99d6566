/*
 * Adds a cached question column to CardSurvey, creates the IAPRequest and Product classes, and
 * links Training to its products. Product is created with its training link before Training gains
 * the products list. addRealmListField needs the Product schema to exist, so swapping the two
 * would hand it a null schema. The lookups carry no null check, so CardSurvey and Training must
 * already be present.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.CardSurvey;
import com.cylelix.lom.data.model.impl.IAPRequest;
import com.cylelix.lom.data.model.impl.Product;
import com.cylelix.lom.data.model.impl.Training;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion4 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion4() {
        super(3);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
        schema.get(CardSurvey.REALM_CLASS.getSimpleName())
                .addField("cachedAttributedQuestion", String.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("cachedAttributedQuestion", null);
                    }
                });

        // Newly created classes hold no rows, so unlike added columns they need no transform;
        // products here is a plain String column, not a link to the Product class created next.
        schema.create(IAPRequest.REALM_CLASS.getSimpleName())
                .addField("date", long.class)
                .addField("reference", String.class)
                .addField("uid", String.class)
                .addField("learnerId", String.class)
                .addField("trainingId", String.class)
                .addField("uploading", boolean.class)
                .addField("products", String.class);

        schema.create(Product.REALM_CLASS.getSimpleName())
                .addField("uid", String.class)
                .addField("localizedName", String.class)
                .addField("localizedProductDescription", String.class)
                .addField("name", String.class)
                .addField("sku", String.class)
                .addField("productDescription", String.class)
                .addField("timestamp", long.class)
                .addField("purchased", boolean.class)
                .addField("params", String.class)
                .addRealmObjectField("training", schema.get(Training.REALM_CLASS.getSimpleName()));

        schema.get(Training.REALM_CLASS.getSimpleName())
                .addRealmListField("products", schema.get(Product.REALM_CLASS.getSimpleName()));
    }
}
