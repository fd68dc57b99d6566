/*
 * Adds quiz and opponent-session structures, then strips cached attributed text columns from eight
 * classes. ApplicationEvent, SequenceQuizAnswer and SequenceQuizQuestion are created first.
 * Sequence then gains a list of questions, and Session gains opponent fields. Question and answer
 * are linked both ways only after both exist. Every schema.get runs unchecked, so each named class
 * must already be in the stored file.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.ApplicationEvent;
import com.cylelix.lom.data.model.impl.Badge;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Profile;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceQuizAnswer;
import com.cylelix.lom.data.model.impl.SequenceQuizQuestion;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.impl.TrainingGameResult;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

public class MigrationToVersion6 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion6() {
        super(5);
    }

    @Override
    protected void onMigration(RealmSchema schema) {
        schema.create(ApplicationEvent.REALM_CLASS.getSimpleName())
                .addField("uid", String.class)
                .addField("date", Date.class)
                .addField("trainingUid", String.class)
                .addField("type", int.class)
                .addField("content", String.class);

        // SequenceQuizAnswer has to exist before SequenceQuizQuestion is created, because that
        // class's rightAnswer link takes this schema.
        schema.create(SequenceQuizAnswer.REALM_CLASS.getSimpleName())
                .addField("uid", String.class)
                .addField("caption", String.class)
                .addField("position", short.class);

        schema.create(SequenceQuizQuestion.REALM_CLASS.getSimpleName())
                .addField("uid", String.class)
                .addField("image", String.class)
                .addRealmObjectField("sequence", schema.get(Sequence.REALM_CLASS.getSimpleName()))
                .addRealmObjectField("rightAnswer", schema.get(SequenceQuizAnswer.REALM_CLASS.getSimpleName()))
                .addField("commentLink", String.class)
                .addField("question", String.class)
                .addField("comment", String.class)
                .addField("position", int.class)
                .addField("tag", String.class)
                .addField("rightAnswered", boolean.class)
                .addField("commentImage", String.class)
                .addField("presentedCount", int.class);

        // Sequence and SequenceQuizQuestion link both ways: the question got its sequence link at
        // creation, and the questions list can be added here now that the question class exists.
        schema.get(Sequence.REALM_CLASS.getSimpleName())
                .addField("drawMethod", String.class)
                .addField("end", String.class)
                .addField("targetImage", String.class)
                .addField("correctionEnabled", boolean.class)
                .addField("opponentCursorImage", String.class)
                .addRealmListField("questions", schema.get(SequenceQuizQuestion.REALM_CLASS.getSimpleName()))
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("drawMethod", null);
                        obj.set("end", null);
                        obj.set("targetImage", null);
                        obj.set("correctionEnabled", false);
                        obj.set("opponentCursorImage", null);
                    }
                });

        // opponentId and hostSessionId start null and canBeUploaded false on every existing
        // session.
        schema.get(Session.REALM_CLASS.getSimpleName())
                .addField("opponentId", String.class)
                .addField("hostSessionId", String.class)
                .addField("canBeUploaded", boolean.class)
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("opponentId", null);
                        obj.set("hostSessionId", null);
                        obj.set("canBeUploaded", false);
                    }
                });

        schema.get(SequenceQuizQuestion.REALM_CLASS.getSimpleName())
                .addRealmListField("answers", schema.get(SequenceQuizAnswer.REALM_CLASS.getSimpleName()))
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("answers", null);
                    }
                });

        // The answer's link back to its question can only be added once SequenceQuizQuestion
        // exists, and it completes the cycle between the two classes.
        schema.get(SequenceQuizAnswer.REALM_CLASS.getSimpleName())
                .addRealmObjectField("question", schema.get(SequenceQuizQuestion.REALM_CLASS.getSimpleName()))
                .transform(new RealmObjectSchema.Function() {
                    @Override
                    public void apply(DynamicRealmObject obj) {
                        obj.set("question", null);
                    }
                });

        // From here the steps only remove columns; their stored values are discarded, and nothing
        // earlier in this method reads them first.
        schema.get(TrainingGameResult.REALM_CLASS.getSimpleName())
                .removeField("cachedAttributedMessage");

        schema.get(Training.REALM_CLASS.getSimpleName())
                .removeField("cachedAttributedTrainingDescription");

        schema.get(Profile.REALM_CLASS.getSimpleName())
                .removeField("cachedAttributedProfileDescription");

        schema.get(Coaching.REALM_CLASS.getSimpleName())
                .removeField("cachedAttributedCoachingDescription");

        schema.get(Block.REALM_CLASS.getSimpleName())
                .removeField("cachedAttributedTextDescription");

        schema.get(Badge.REALM_CLASS.getSimpleName())
                .removeField("cachedAttributedBadgeDescription");

        // removeField also returns the schema, so three Sequence columns go in one chain; Realm
        // throws when asked to remove a field the class lacks, so each name must exist at this
        // point.
        schema.get(Sequence.REALM_CLASS.getSimpleName())
                .removeField("cachedAttributedSequenceIntroduction")
                .removeField("cachedAttributedSequenceCompletion")
                .removeField("cachedAttributedNoRecommandationText");

        // cachedAttributedCommentCaption is the Card column that MigrationToVersion3 added.
        schema.get(Card.REALM_CLASS.getSimpleName())
                .removeField("cachedAttributedCommentCaption")
                .removeField("cachedAttributedQuestion")
                .removeField("cachedAttributedSituation");
    }
}
