/*
 * Adds step-generation settings to Training, a sandbox flag to Learner, first-sequence and
 * quiz-mode columns to Sequence, and first and last markers to Coaching. Each class gets one
 * transform that seeds every existing row, and the lookups carry no null check.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion9 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion9() {
        super(8);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
        schema.get(Training.REALM_CLASS.getSimpleName())
                .addField("generatedStepsPeriod", int.class)
                .addField("generateStepsDuringWeekEnd", boolean.class)
                .addField("trainingPathGenerated", boolean.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        // These two seeds differ from the zero values Realm gives a new column:
                        // existing trainings get generatedStepsPeriod 1 and
                        // generateStepsDuringWeekEnd true, so the transform is what sets them,
                        // while trainingPathGenerated stays false.
                        obj.set("generatedStepsPeriod", 1);
                        obj.set("generateStepsDuringWeekEnd", true);
                        obj.set("trainingPathGenerated", false);
                    }
                });

        schema.get(Learner.REALM_CLASS.getSimpleName())
                .addField("sandboxTester", boolean.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("sandboxTester", false);
                    }
                });

        // firstSequence is false and quizMode null on every existing sequence after this
        // transform.
        schema.get(Sequence.REALM_CLASS.getSimpleName())
                .addField("firstSequence",  boolean.class)
                .addField("quizMode", String.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("firstSequence", false);
                        obj.set("quizMode", null);
                    }
                });

        // Both markers start false on every existing coaching.
        schema.get(Coaching.REALM_CLASS.getSimpleName())
                .addField("firstCoaching", boolean.class)
                .addField("lastCoaching", boolean.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("firstCoaching", false);
                        obj.set("lastCoaching", false);
                    }
                });
    }
}
