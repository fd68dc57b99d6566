/*
 * Adds a required RTL flag to Training, set to false on existing rows. It also links Card and
 * Block both ways: Card gets a list of blocks, and Block gets a single card link that starts null.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Training;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion20 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion20() {
        super(19);
    }

    @Override
    protected void onMigration(RealmSchema schema) {

        schema.get(Training.REALM_CLASS.getSimpleName())
              .addField("currentLanguageIsRTL", boolean.class)
              .transform(new RealmObjectSchema.Function() {
                  @Override
                  public void apply(DynamicRealmObject obj) {
                      // Existing trainings start as left-to-right.
                      obj.set("currentLanguageIsRTL", false);
                  }
              });

        // The list on Card and the back link on Block are added as two separate steps. Both
        // classes already exist, so the order between the steps is free.
        schema.get(Card.REALM_CLASS.getSimpleName())
              .addRealmListField("cardBlocks", schema.get(Block.REALM_CLASS.getSimpleName()));

        schema.get(Block.REALM_CLASS.getSimpleName())
              .addRealmObjectField("card", schema.get(Card.REALM_CLASS.getSimpleName()))
              .transform(new RealmObjectSchema.Function() {
                  @Override
                  public void apply(DynamicRealmObject obj) {
                      // The card link is a nullable object field, so existing blocks start
                      // attached to no card, and the new cardBlocks lists start empty.
                      obj.set("card", null);
                  }
              });
    }
}
