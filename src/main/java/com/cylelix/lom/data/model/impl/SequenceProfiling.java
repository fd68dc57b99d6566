/*
 * Profiling sequence that replaces its SequenceProfile links to profiles on each configuration and
 * builds its styled no-recommendation text. The ids in the map are resolved to profiles of the
 * same training, and each link is positioned by the id's index in that list.
 */
package com.cylelix.lom.data.model.impl;

import android.text.SpannableString;

import com.galrora.markupparser.MarkupParser;
import com.cylelix.lom.data.model.definition.AbstractSequenceProfiling;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.realm.RealmSequence;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;
import java.util.Map;

public class SequenceProfiling extends AbstractSequenceProfiling {

    public SequenceProfiling(RealmSequence sequence) {
        super(sequence);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object>map, Realm realm) {
        return super.willConfigureWithMap(map, realm);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Existing links are deleted before the id list is read, so reconfiguring never leaves
        // stale or duplicated profiles.
        super.didConfigureWithMap(map, realm);

        //Remove all the previous sequence-profiles
        for (SequenceProfile sequenceProfile: this.getSequenceProfiles()){
            sequenceProfile.delete();
        }

        //Create the new relationship
        final List<String> profileUIDs = (List<String>) map.get(relationshipsKeyMapping("sequenceProfiles"));
        // As in SequenceMemo, a missing or empty id list leaves the sequence without profiles.
        if (profileUIDs == null || profileUIDs.isEmpty()) {
            return;
        }
        // The query matches (uid = id1 OR uid = id2 …) AND training.uid = this training, so ids
        // belonging to another training produce no link.
        List<Profile> profiles = (List<Profile>) EntitiesFactory.entitiesForCondition("Profile", new EntitiesFactory.ConditionAction() {
            @Override
            public RealmQuery execute(RealmQuery realmQuery) {
                realmQuery.beginGroup();
                for (int i = 0; i < profileUIDs.size(); i++) {
                    if (i>0){
                        realmQuery.or();
                    }
                    realmQuery.equalTo("uid", profileUIDs.get(i));
                }
                realmQuery.endGroup();
                realmQuery.equalTo("training.uid", SequenceProfiling.this.getTraining().getUid());
                return realmQuery;
            }
        }, realm);
        for (Profile profile: profiles){
            SequenceProfile sequenceProfile = (SequenceProfile) EntitiesFactory.insertNewEntity("SequenceProfile", realm);
            sequenceProfile.setProfile(profile);
            sequenceProfile.setSequence(this);
            // Position follows the incoming list order: ids [x, y] give x position 0 and y
            // position 1.
            sequenceProfile.setPosition(profileUIDs.indexOf(profile.getUid()));
        }

    }

    /**
     * Parses the no-recommendation text with the "sequence.end.text" style of this sequence's
     * StyleManager.
     */
    public SpannableString spannableNoRecommandationText(){
        StyleManager styleManager = StyleManager.styleManagerForSequence(this);
        MarkupParser parser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("sequence.end.text",false,false,styleManager);
        return SpannableString.valueOf(parser.spannableString(getNoRecommandationText()));
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> objectMap) {

    }
}
