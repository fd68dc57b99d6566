/*
 * Adds score and file columns to Training and Sequence, and renames userScore to totalPoints on
 * Training and Learner. Each class is fetched into a local variable and changed only if the schema
 * returns it, so a missing class is skipped instead of causing a null dereference.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion21 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion21() {
        super(20);
    }

    @Override
    protected void onMigration(RealmSchema schema) {

        RealmObjectSchema trainingSchema = schema.get(Training.REALM_CLASS.getSimpleName());
        // RealmSchema.get returns null for a class name that is not in the schema, and this check
        // skips the Training changes in that case.
        if(trainingSchema != null) {
            trainingSchema.addField("indexFilename", String.class)
                          .addField("demo", boolean.class)
                          .renameField("userScore", "totalPoints")
                          .transform(new RealmObjectSchema.Function() {
                              @Override
                              public void apply(DynamicRealmObject obj) {
                                  obj.set("indexFilename", null);
                                  obj.set("demo", false);
                              }
                          });
        }

        RealmObjectSchema sequenceSchema = schema.get(Sequence.REALM_CLASS.getSimpleName());
        if(sequenceSchema != null) {
            // Sequence gets userScore as a double and totalPoints as a long, so the two scores
            // live in separate columns of different types.
            sequenceSchema.addField("indexFilename", String.class)
                          .addField("overallTimeSpent", double.class)
                          .addField("userScore", double.class)
                          .addField("totalPoints", long.class)
                          .transform(new RealmObjectSchema.Function() {
                              @Override
                              public void apply(DynamicRealmObject obj) {
                                  obj.set("indexFilename", null);
                                  obj.set("overallTimeSpent", 0D);
                                  obj.set("userScore", 0D);
                                  // Each literal is typed to match its column: 0D for the double
                                  // columns and 0L for the long column.
                                  obj.set("totalPoints", 0L);
                              }
                          });
        }

        RealmObjectSchema learner = schema.get(Learner.REALM_CLASS.getSimpleName());
        if(learner != null) {
            // Keeps each learner's stored score, which lived in the userScore column from
            // MigrationToVersion14, under the name totalPoints.
            learner.renameField("userScore", "totalPoints");
        }
    }
}
