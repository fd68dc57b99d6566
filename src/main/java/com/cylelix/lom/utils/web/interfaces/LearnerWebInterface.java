/*
 * Exposes the current learner's profile to script code in a web view as a JSON string, read from a
 * Realm instance that is opened and closed within the call.
 */
package com.cylelix.lom.utils.web.interfaces;

import android.webkit.JavascriptInterface;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.realm.RealmManager;

import java.util.Map;

import io.realm.Realm;

public class LearnerWebInterface extends BaseWebInterface {

    private static final String TAG = LearnerWebInterface.class.getSimpleName();

    @JavascriptInterface
    public String getProfile() {

        // The try-with-resources block closes the Realm on every exit path. Any exception, or the
        // absence of a current learner, yields the literal "{}", so script callers always receive
        // an empty JSON object rather than null.
        try (Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration()))
        {
            Learner learner = Learner.currentLearner(realm);

            if (learner != null)
            {
                Map<String, Object> profile = learner.convertToMap(realm);
                return JSONUtils.javaMapToJSONObject(profile).toString();
            }
        }
        catch (Exception e)
        {
            return "{}";
        }
        return "{}";
    }
}
