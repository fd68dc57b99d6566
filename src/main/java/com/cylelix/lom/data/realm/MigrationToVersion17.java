/*
 * Builds the Realm schema for skills in two passes. First it creates three classes with plain
 * columns only: Skill, SkillAssessmentResult and SequenceSkill. It then links them to one another
 * and to Sequence, once every target class exists. It also adds certification and recommendation
 * flags to Training and a certification flag to Coaching, all false on existing rows.
 */
package com.cylelix.lom.data.realm;

import com.cylelix.lom.data.model.impl.Coaching;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceSkill;
import com.cylelix.lom.data.model.impl.SequenceSkillAssessment;
import com.cylelix.lom.data.model.impl.Skill;
import com.cylelix.lom.data.model.impl.SkillAssessmentResult;
import com.cylelix.lom.data.model.impl.Training;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class MigrationToVersion17 extends RealmManager.RealmManagerMigration {

    public MigrationToVersion17() {
        super(16);
    }

    @Override
    protected void onMigration(RealmSchema schema) {

        // These three classes are created with plain columns only. Their link fields are added
        // further down, once every class they point to exists.
        schema.create(Skill.REALM_CLASS.getSimpleName())
              .addField("uid", String.class)
              .addField("title", String.class)
              .addField("localizedTitle", String.class)
              .addField("timestamp", long.class);

        // from, to and position are required ints, and title and text are nullable strings.
        schema.create(SkillAssessmentResult.REALM_CLASS.getSimpleName())
              .addField("uid", String.class)
              .addField("from", int.class)
              .addField("position", int.class)
              .addField("text", String.class)
              .addField("to", int.class)
              .addField("title", String.class);

        // threshold is a required double, and recommendedTrainings is stored as a single String.
        schema.create(SequenceSkill.REALM_CLASS.getSimpleName())
              .addField("uid", String.class)
              .addField("maxPoints", int.class)
              .addField("successText", String.class)
              .addField("threshold", double.class)
              .addField("failureText", String.class)
              .addField("position", int.class)
              .addField("recommendedTrainings", String.class);

        schema.get(Training.REALM_CLASS.getSimpleName())
              .addField("certificationEnabled", boolean.class)
              .addField("certified", boolean.class)
              .addField("recommended", boolean.class)
              .transform(new RealmObjectSchema.Function() {
                  @Override
                  public void apply(DynamicRealmObject obj) {
                      // Existing trainings start as neither recommended, certification-enabled nor
                      // certified.
                      obj.set("recommended", false);
                      obj.set("certificationEnabled", false);
                      obj.set("certified", false);
                  }
              });

        // Sequence gets list links to two classes created earlier in this step, so these lines
        // must stay after the create calls.
        schema.get(Sequence.REALM_CLASS.getSimpleName())
              .addRealmListField("skillResults", schema.get(SkillAssessmentResult.REALM_CLASS.getSimpleName()))
              .addRealmListField("sequencesSkills", schema.get(SequenceSkill.REALM_CLASS.getSimpleName()));


        schema.get(Coaching.REALM_CLASS.getSimpleName())
              .addField("certification", boolean.class)
              .transform(new RealmObjectSchema.Function() {
                  @Override
                  public void apply(DynamicRealmObject obj) {
                      // Existing coaching rows start without certification.
                      obj.set("certification", false);
                  }
              });


        // Skill links to its own class twice: once as a single parent and once as a list of
        // children.
        schema.get(Skill.REALM_CLASS.getSimpleName())
              .addRealmObjectField("parent", schema.get(Skill.REALM_CLASS.getSimpleName()))
              .addRealmListField("children", schema.get(Skill.REALM_CLASS.getSimpleName()))
              .addRealmListField("sequencesSkills", schema.get(SequenceSkill.REALM_CLASS.getSimpleName()));


        // The target class SequenceSkillAssessment is not created in this step, so it must already
        // be in the schema.
        schema.get(SkillAssessmentResult.REALM_CLASS.getSimpleName())
              .addRealmObjectField("sequenceSkillAssessment", schema.get(SequenceSkillAssessment.REALM_CLASS.getSimpleName()));


        // The field named sequence points at SequenceSkillAssessment, not at Sequence, while skill
        // points at Skill.
        schema.get(SequenceSkill.REALM_CLASS.getSimpleName())
              .addRealmObjectField("sequence", schema.get(SequenceSkillAssessment.REALM_CLASS.getSimpleName()))
              .addRealmObjectField("skill", schema.get(Skill.REALM_CLASS.getSimpleName()));
    }
}
