/*
 * Fetches the skill catalogue from the server and mirrors it into the local Realm store, inside
 * the transaction that RealmRxHelper runs for the response. Stored skills are matched to server
 * records by uid and updated in place. Unknown records become new entities. Parent-child links are
 * then rebuilt from each record's children ids. Any stored skill the response does not mention is
 * deleted. The service proxy is created lazily and cached statically.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Skill;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.SkillsWS;
import com.cylelix.lom.wsTom.tools.RealmRxHelper;

import io.reactivex.Observable;
import io.realm.Realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class Skills {

    private static SkillsWS service = null;

    // region Public API
    // ----------------------------------------------------

    public static Observable<JSONArray> refresh() {
        return getService().refresh().compose(RealmRxHelper.consumeResponseToJsonArray(new RealmRxHelper.TransactionForResponse<JSONArray>() {
            @Override
            public void execute(Realm realm, JSONArray data) {
                injectSkills(JSONUtils.jsonArrayToList(data), realm);
            }
        }));
    }

    // endregion

    // region Internals
    // ----------------------------------------------------

    private Skills() {

    }

    /**
     * Works in three passes: create or update every skill, then link children, then delete
     * leftovers. Linking waits until the first pass is done because a parent may list a child that
     * appears later in the response.
     */
    private static void injectSkills(List<Map<String, Object>> content, Realm realm) {
        Map<String, Skill> skillsByUid = new HashMap<>();
        Map<String, Map<String, Object>> skillsDataByUid = new HashMap<>();

        List<Skill> allSkills = Skill.allSkills(realm);
        // Starts out holding every stored skill. Each skill the response mentions is taken out, so
        // whatever remains at the end is deleted.
        Map<String, Skill> removedSkills = new HashMap<>();
        for (Skill skill : allSkills) {
            removedSkills.put(skill.getUid(), skill);
        }

        for (Map<String, Object> data : content) {
            // Matches on the record's skillId. An id with no stored skill yields a freshly
            // inserted entity, which is then configured from the record.
            Skill skill = removedSkills.get(ValuesUtils.stringFromObject(data.get("skillId")));
            if (skill == null) {
                skill = (Skill) EntitiesFactory.insertNewEntity("Skill", realm);
            }
            skill.configureWithMap(data, realm);
            // Removal uses the uid read after configureWithMap, so the entity that was just
            // configured is the one kept out of the deletion set.
            removedSkills.remove(skill.getUid());
            skillsByUid.put(skill.getUid(), skill);
            skillsDataByUid.put(skill.getUid(), data);
        }

        for (Map<String, Object> skillData : skillsDataByUid.values()) {
            Skill skill = skillsByUid.get(ValuesUtils.stringFromObject(skillData.get("skillId")));

            // Child ids that match no skill in this response are skipped. Links therefore point
            // only at skills that this refresh keeps.
            List<String> children = (List<String>) skillData.get(Skill.relationshipsKeyMapping("children"));

            if (children != null) {
                for (String childSkillId : children) {
                    Skill childSkill = skillsByUid.get(childSkillId);
                    if (childSkill != null) {
                        skill.addChildrenObject(childSkill);
                    }
                }
            }
        }

        // An empty response deletes every stored skill.
        for (Skill skill : removedSkills.values()) {
            skill.delete();
        }
    }

    // endregion

    // region Service initialization
    // ----------------------------------------------------

    private static SkillsWS getService() {

        if (service == null) {
            service = RetrofitProvider.INSTANCE.create(SkillsWS.class);
        }

        return service;
    }

    // endregion
}
