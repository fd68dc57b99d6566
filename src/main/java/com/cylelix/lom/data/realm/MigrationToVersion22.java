/*
 * Upgrades the stored Realm schema by one step, adding, dropping and seeding columns on six model
 * classes through the dynamic schema API. Each block looks up a class by the simple name of its
 * REALM_CLASS and skips that class when the stored schema lacks it. Otherwise it adds the new
 * columns in one fluent chain and ends with a transform that writes a starting value into every
 * existing row. No block reads what another block changed, so each class is migrated on its own.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Communication;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.model.impl.Training;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion22 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion22() {
        // The argument is one below the number in the class name, the pairing every migration
        // class here keeps; a new step should follow the same pattern.
        super(21);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
        RealmObjectSchema sequenceObjectSchema = schema.get(Sequence.REALM_CLASS.getSimpleName());
        // RealmSchema.get returns null for a class absent from the stored file, so this guard lets
        // the step pass over it instead of throwing.
        if (sequenceObjectSchema!=null)
            sequenceObjectSchema.addField("typeName", String.class).transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.set("typeName", null);
                }
            });

        RealmObjectSchema trainingObjectSchema = schema.get(Training.REALM_CLASS.getSimpleName());
        // Dropping this column discards its stored values; the Learner block below adds a column
        // with the same name but fills it with null, so nothing moves from trainings to learners.
        if (trainingObjectSchema!=null)
            trainingObjectSchema.removeField("defaultSubtitlesLanguageCode");

        RealmObjectSchema communicationObjectSchema = schema.get(Communication.REALM_CLASS.getSimpleName());
        // One transform visits every existing Communication row after all four columns are added,
        // leaving layout null, both flags false and viewsCount at 0L, a long to match the long
        // column.
        if (communicationObjectSchema !=null)
            communicationObjectSchema.addField("layout", String.class).addField("favorite", boolean.class).addField("viewsCount", long.class).addField("viewed", boolean.class).transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.set("layout", null);
                    obj.set("favorite", false);
                    obj.set("viewsCount", 0L);
                    obj.set("viewed", false);
                }
            });

        RealmObjectSchema learnerObjectSchema = schema.get(Learner.REALM_CLASS.getSimpleName());
        // completedTrainings is an int column, so the transform writes the int 0 rather than a
        // long.
        if (learnerObjectSchema !=null)
            learnerObjectSchema.addField("title", String.class).addField("defaultSubtitlesLanguageCode", String.class).addField("completedTrainings", int.class).transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.set("title", null);
                    obj.set("defaultSubtitlesLanguageCode", null);
                    obj.set("completedTrainings", 0);
                }
            });

        RealmObjectSchema blockObjectSchema = schema.get(Block.REALM_CLASS.getSimpleName());
        if (blockObjectSchema !=null)
            blockObjectSchema
                    .addField("imageWidth", double.class)
                    .addField("imageHeight", double.class)
                    .addField("subtitles", String.class)
                    .transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    // Both image dimensions are double columns and start at 0.0 on every existing
                    // block.
                    obj.set("imageWidth", 0.0);
                    obj.set("imageHeight", 0.0);
                    obj.set("subtitles", null);
                }
            });

        RealmObjectSchema sessionObjSchema = schema.get(Session.REALM_CLASS.getSimpleName());
        // Every existing session starts with a null communicationId.
        if (sessionObjSchema!=null)
            sessionObjSchema.addField("communicationId",  String.class).transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                    obj.set("communicationId", null);
                }
            });
    }
}
