/*
 * Adds a due-date lock flag to Training, a multiple-launch flag to Sequence and six comment and
 * question columns to Card, seeding existing rows with false, 0 or null. Unlike later steps it
 * calls schema.get with no null check. Training, Sequence and Card must therefore already exist,
 * or the chained call throws a NullPointerException.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion3 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion3() {
        super(2);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
        // addField returns the same RealmObjectSchema, so the transform at the end of each chain
        // sees every column added before it.
        schema.get(Training.REALM_CLASS.getSimpleName())
                .addField("lockStepsBeforeDueDates", boolean.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("lockStepsBeforeDueDates", false);
                    }
                });

        schema.get(Sequence.REALM_CLASS.getSimpleName())
                .addField("multipleLaunchesEnabled", boolean.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("multipleLaunchesEnabled", false);
                    }
                });

        schema.get(Card.REALM_CLASS.getSimpleName())
                .addField("cachedAttributedCommentCaption", String.class)
                .addField("noAnswerAllowed", boolean.class)
                .addField("question", String.class)
                .addField("commentEnabled", boolean.class)
                .addField("commentCaption", String.class)
                .addField("commentThreshold", int.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        // MigrationToVersion6 removes this Card column again, so later steps
                        // cannot rely on it.
                        obj.set("cachedAttributedCommentCaption", null);
                        obj.set("noAnswerAllowed", false);
                        obj.set("question", null);
                        obj.set("commentEnabled", false);
                        obj.set("commentCaption", null);
                        // commentThreshold is an int column, so the int 0 is written.
                        obj.set("commentThreshold", 0);
                    }
                });
    }
}
