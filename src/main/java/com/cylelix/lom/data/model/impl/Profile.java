/*
 * Wraps a stored profiling result and serializes it. convertToMap always writes the timestamp and
 * adds text, title and id only when they are non-empty. spannableProfileDescription styles the
 * description with the text parser configured for profiling results and the training's style
 * manager.
 */
package com.cylelix.lom.data.model.impl;

import android.text.SpannableString;
import android.text.TextUtils;

import com.cylelix.lom.data.model.definition.AbstractProfile;
import com.cylelix.lom.data.model.realm.RealmProfile;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

public class Profile extends AbstractProfile {
    public Profile(RealmProfile baseRealmProfile) {
        super(baseRealmProfile);
    }

    @Override
    public Map<String, Object> willConfigureWithMap(Map<String, Object> dictionary, Realm realm) {
        return new HashMap<>(dictionary);
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> dictionary, Realm realm) {
        // nothing
    }

    @Override
    public Map<String, Object> convertToMap() {
        Map<String, Object> profile = new HashMap<>();
        if (!TextUtils.isEmpty(getProfileDescription())) {
            profile.put("text", getProfileDescription());
        }
        profile.put("timestamp", getTimestamp());

        if (!TextUtils.isEmpty(getTitle())) {
            profile.put("title", getTitle());
        }

        if (!TextUtils.isEmpty(getUid())) {
            profile.put("id", getUid());
        }
        return profile;
    }

    @Override
    public void didConvertObjectToMap(Map<String, Object> dictionary) {
        // nothing
    }

    public SpannableString spannableProfileDescription() {
        // Parses the description with the parser configured under the profiling result text key,
        // styled by the profile's training, without either optional flag set.
        return SpannableString.valueOf(ParsersConfiguration.sharedInstance()
                .parserBasedOnTextConfigurationKey("sequence.profiling.result.text",
                        false,
                        false,
                        StyleManager.styleManagerForTraining(getTraining()))
                .spannableString(getProfileDescription()));
    }
}
