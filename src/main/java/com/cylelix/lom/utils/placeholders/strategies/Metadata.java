/*
 * Resolves keys of the form "metadata.<name>" to the current learner's metadata entry for <name>,
 * converted to a string. A Realm instance is opened only to check that a user is logged in, and it
 * is closed on both return paths. Any key without the prefix, or any call made while no user is
 * logged in, is returned unchanged, so the placeholder text stays in place.
 */
package com.cylelix.lom.utils.placeholders.strategies;

import android.content.Context;
import android.text.TextUtils;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.LoginManager;
import com.cylelix.lom.utils.placeholders.PlaceholderStrategy;

import io.realm.Realm;

public class Metadata extends PlaceholderStrategy {

    private static final String PLACEHOLDER_METADATA_PREFIX = "metadata.";

    public Metadata() {
        // The token has no trailing dot, while getValue only acts on keys that carry the dotted
        // prefix.
        placeholder = "metadata";
    }

    @Override
    public String getValue(Context context, String key, Training training, Sequence sequence) {
        final Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration());
        // if we received a "metadata" key and if user is correctly logged
        if (!TextUtils.isEmpty(key) && key.startsWith(PLACEHOLDER_METADATA_PREFIX) && LoginManager.sharedInstance().userLogged(realm)) {
            ArchivableMap metadata = (ArchivableMap) Learner.currentLearner().getMetadata();
            // replace removes every occurrence of the prefix, so "metadata.team" becomes "team",
            // which is then looked up in the learner's map.
            String rawKey = key.replace(PLACEHOLDER_METADATA_PREFIX, "");
            realm.close();
            return ValuesUtils.stringFromObject(metadata.get(rawKey));
        }
        realm.close();
        // Fallback for empty keys, keys without the prefix, or no logged-in user: the key itself
        // is returned as the value.
        return key;
    }
}
