/*
 * Static helpers for the server's JSON envelope and for Rx pipelines. They pull the "response"
 * member out of a reply and wrap it in a single-item Observable or Flowable, read the error number
 * from an HTTP error body, URL-encode values and order friend maps by name. The two Function
 * fields are flatMap-ready steps built on responseAsObservable and the private extractors, while
 * RealmRxHelper uses the Flowable variants.
 */
package com.cylelix.lom.wsTom.tools;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.utils.SortUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

public class ModelHelper {

    /**
     * Turns each reply object into an Observable emitting its "response" member as a JSONObject.
     */
    public static Function<JSONObject, ObservableSource<JSONObject>> responseJsonObjectExtractor = new Function<JSONObject, ObservableSource<JSONObject>>() {
        @Override
        public ObservableSource<JSONObject> apply(JSONObject jsonObject) throws Exception {
            return responseAsObservable(extractJsonObjectResponse(jsonObject));
        }
    };

    /**
     * Array counterpart: the "response" member is taken only if it is a JSONArray, since
     * optJSONArray otherwise yields null.
     */
    public static Function<JSONObject, ObservableSource<JSONArray>> responseJsonArrayExtractor = new Function<JSONObject, ObservableSource<JSONArray>>() {
        @Override
        public ObservableSource<JSONArray> apply(JSONObject jsonObject) throws Exception {
            return responseAsObservable(extractJsonArrayResponse(jsonObject));
        }
    };

    /**
     * Orders friend maps by "lastname", falling back to "firstname" only when last names compare
     * equal; for example, Smith/Ann comes before Smith/Bob, and Adams/Zoe comes before both. Each
     * value is first turned into a String by ValuesUtils.stringFromObject.
     */
    public static final Comparator friendsComparator = new Comparator<Map<String, Object>>() {

        private static final String FIRSTNAME_KEY = "firstname";

        private static final String LASTNAME_KEY = "lastname";

        @Override
        public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
            String lhsLastName = ValuesUtils.stringFromObject(lhs.get(LASTNAME_KEY));
            String rhsLastName = ValuesUtils.stringFromObject(rhs.get(LASTNAME_KEY));

            int comparison = SortUtils.compare(lhsLastName, rhsLastName);

            if (comparison == 0) {
                String lhsFirstName = ValuesUtils.stringFromObject(lhs.get(FIRSTNAME_KEY));
                String rhsFirstName = ValuesUtils.stringFromObject(rhs.get(FIRSTNAME_KEY));
                comparison = SortUtils.compare(lhsFirstName, rhsFirstName);
            }
            return comparison;
        }
    };

    private ModelHelper() {

    }

    /**
     * Form-encodes the value as UTF-8, so "a b&c" becomes "a+b%26c"; returns null only if the
     * UTF-8 charset is reported as unsupported.
     */
    public static String encode(String value) {
        String encodedValue = null;
        try {
            encodedValue = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return encodedValue;
    }

    /**
     * Uid of the current learner, or null when there is none.
     */
    public static String getLearnerId() {
        Learner currentLearner = Learner.currentLearner();
        return currentLearner != null ? currentLearner.getUid() : null;
    }

    /**
     * Retrieve the JSONObject Flowable for the given JSONObject
     *
     * @param object JSONObject source
     * @return JSONObject Flowable
     */
    public static Flowable<JSONObject> jsonObjectAsFlowable(JSONObject object) {
        try {
            return Flowable.just(object);
        } catch (ClassCastException e) {
            return Flowable.error(e);
        }
    }

    /**
     * Retrieve the JSONObject Flowable for the given JSONObject response
     *
     * @param object JSONObject source
     * @return JSONObject Flowable
     */
    public static Flowable<JSONObject> responseJsonObjectAsFlowable(JSONObject object) {
        try {
            return Flowable.just(extractJsonObjectResponse(object));
        } catch (ClassCastException e) {
            return Flowable.error(e);
        }
    }

    /**
     * Retrieve the JSONArray Flowable for the given JSONObject response
     *
     * @param object JSONObject source
     * @return JSONArray Flowable
     */
    public static Flowable<JSONArray> responseJsonArrayAsFlowable(JSONObject object) {
        try {
            return Flowable.just(extractJsonArrayResponse(object));
        } catch (ClassCastException e) {
            return Flowable.error(e);
        }
    }

    public static <T> Observable<T> responseAsObservable(T response) {
        try {
            return Observable.just(response);
        } catch (ClassCastException e) {
            return Observable.error(e);
        }
    }

    /**
     * Returns null when "response" is missing or is not a JSON object, because optJSONObject never
     * throws.
     */
    public static JSONObject extractJsonObjectResponse(JSONObject object) {
        return object.optJSONObject(ModelKeys.Response.RESPONSE);
    }

    private static JSONArray extractJsonArrayResponse(JSONObject object) {
        return object.optJSONArray(ModelKeys.Response.RESPONSE);
    }

    /**
     * Unchecked cast: T is not verified here, so a mismatch fails with ClassCastException at the
     * caller's assignment; a missing key gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T extractJsonObject(JSONObject jsonObject, String key) {
        return (T) jsonObject.opt(key);
    }

    /**
     * Parses the error body as JSON and returns meta.errno, or 0 when errno is absent or not
     * numeric. The error body can be read only once, so call this at most once per HttpException.
     */
    public static int errorCodeFromBody(HttpException httpError) throws JSONException, IOException {
        JSONObject jsonObject = new JSONObject(httpError.response().errorBody().string());
        return jsonObject.optJSONObject(ModelKeys.Response.META).optInt(ModelKeys.Response.Meta.ERRNO);
    }

    /**
     * Named status codes: 401 for a disabled account and 440, a non-standard code, for an expired
     * session.
     */
    public static class HttpCodes {

        public static final int ACCOUNT_DISABLED = 401;
        public static final int SESSION_EXPIRED = 440;

    }

}
