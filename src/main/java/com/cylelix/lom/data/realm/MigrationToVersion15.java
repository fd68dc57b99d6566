/*
 * Adds a Communication class, a sushi game made of categories and items, and extra Sequence
 * fields. Plain columns are declared first, then links between classes once both ends exist.
 * Category and item point at each other, and Sequence holds a list of categories. Existing
 * gap-fill sentences and sequences get default values for their new columns.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Communication;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceGapFillSentence;
import com.cylelix.lom.data.model.impl.SequenceSushiGameCategory;
import com.cylelix.lom.data.model.impl.SequenceSushiGameCategoryItem;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

public class MigrationToVersion15 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion15() {
        super(14);
    }

    @Override
    protected void onMigration(RealmSchema schema) {

        // Creates the Communication class with sixteen columns. The String and Date columns are
        // nullable, and the boolean, int and long columns are required.
        schema.create(Communication.REALM_CLASS.getSimpleName())
              .addField("authorAvatarImage", String.class)
              .addField("date", Date.class)
              .addField("shareEnabled", boolean.class)
              .addField("shared", boolean.class)
              .addField("data", String.class)
              .addField("sharesCount", long.class)
              .addField("authorDisplayName", String.class)
              .addField("title", String.class)
              .addField("type", String.class)
              .addField("liked", boolean.class)
              .addField("likesCount", long.class)
              .addField("uid", String.class)
              .addField("likeEnabled", boolean.class)
              .addField("shareUrl", String.class)
              .addField("position", int.class)
              .addField("featured", boolean.class)
              .transform(new RealmObjectSchema.Function() {
                  @Override
                  public void apply(DynamicRealmObject obj) {
                      // Puts each column at its type's empty value: null for text and the date,
                      // false for flags, and 0 for counts and position.
                      obj.set("authorAvatarImage", null);
                      obj.set("date", null);
                      obj.set("shareEnabled", false);
                      obj.set("shared", false);
                      obj.set("data", null);
                      obj.set("sharesCount", 0);
                      obj.set("authorDisplayName", null);
                      obj.set("title", null);
                      obj.set("type", null);
                      obj.set("liked", false);
                      obj.set("likesCount", 0);
                      obj.set("uid", null);
                      obj.set("likeEnabled", false);
                      obj.set("shareUrl", null);
                      obj.set("position", 0);
                      obj.set("featured", false);
                  }
              });

        /*Gap Fill Sentences*/

        schema.get(SequenceGapFillSentence.REALM_CLASS.getSimpleName())
              .addField("position", int.class)
              .transform(new RealmObjectSchema.Function() {
                  @Override
                  public void apply(DynamicRealmObject obj) {
                      // Every existing gap-fill sentence gets position 0, so this step sets no
                      // order among them.
                      obj.set("position", 0);
                  }
              });

        /*Sushi Game*/
        schema.create(SequenceSushiGameCategory.REALM_CLASS.getSimpleName())
              .addField("uid", String.class)
              .addField("image", String.class)
              .addField("name", String.class)
              .addField("position", int.class)
              .addField("itemsCount", long.class)
              .addRealmObjectField("sequence", schema.get(Sequence.REALM_CLASS.getSimpleName()));

        // The item class is created after the category class, and both exist before the cross
        // links below are added. A link field needs its target class to exist already.
        schema.create(SequenceSushiGameCategoryItem.REALM_CLASS.getSimpleName())
              .addField("uid", String.class)
              .addField("type", String.class)
              .addField("value", String.class);

        // Now that both classes exist, the category gets a list of items, and next each item gets
        // a single link back to its category.
        schema.get(SequenceSushiGameCategory.REALM_CLASS.getSimpleName())
              .addRealmListField("items", schema.get(SequenceSushiGameCategoryItem.REALM_CLASS.getSimpleName()));

        schema.get(SequenceSushiGameCategoryItem.REALM_CLASS.getSimpleName())
              .addRealmObjectField("category", schema.get(SequenceSushiGameCategory.REALM_CLASS.getSimpleName()));

        // Sequence gains a list of sushi categories, alongside the category's own sequence link,
        // plus three nullable image strings.
        schema.get(Sequence.REALM_CLASS.getSimpleName())
              .addRealmListField("sushiGameCategories", schema.get(SequenceSushiGameCategory.REALM_CLASS.getSimpleName()))
              .addField("backgroundTopImage", String.class)
              .addField("backgroundBottomImage", String.class)
              .addField("itemsImages", String.class)
              .transform(new RealmObjectSchema.Function() {
                  @Override
                  public void apply(DynamicRealmObject obj) {
                      // Only the three String columns are set here. The new list field starts
                      // empty in Realm and needs no default.
                      obj.set("backgroundTopImage", null);
                      obj.set("backgroundBottomImage", null);
                      obj.set("itemsImages", null);
                  }
              });
    }
}
