/*
 * Answers page requests for the placeholder values of one training, escaped for JavaScript by
 * StringUtils. The training is looked up by id on the first call to get or getAll and cached in a
 * field for later calls, so both methods share one lookup.
 */
package com.cylelix.lom.utils.web.interfaces;

import android.webkit.JavascriptInterface;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.StringUtils;

import io.realm.Realm;

@SuppressWarnings("unused")
public class EnvironmentWebInterface extends BaseWebInterface {

    private String trainingID;
    private Training training;

    public EnvironmentWebInterface(String trainingID) {
        super();
        this.trainingID = trainingID;
    }

    @JavascriptInterface
    public String get(String inputData) {
        // The placeholder name comes from input such as {"key":...}.
        String key = this.getStringFromInputJSON(KEY, inputData);

        // Loaded only once. If the id matches nothing the field stays null, and the lookup is
        // repeated on the next call.
        if (training == null) {
            Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration());
            training = (Training) EntitiesFactory.entityForUID("Training", trainingID, realm);
        }

        return StringUtils.valueForPlaceholder(key, null, training, StringUtils.EscapingMethod.JSEscaping);
    }

    @JavascriptInterface
    public String getAll() {

        if (training == null) {
            Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration());
            training = (Training) EntitiesFactory.entityForUID("Training", trainingID, realm);
        }

        // Returns every placeholder value for the training as one JSON object.
        return JSONUtils.javaMapToJSONObject(StringUtils.allPlaceholdersValuesForTraining(training, StringUtils.EscapingMethod.JSEscaping)).toString();
    }
}
