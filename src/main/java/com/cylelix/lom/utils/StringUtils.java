/*
 * Replaces $(NAME) placeholders in text with values taken from the logged-in learner, the app
 * configuration and the current sequence or training, escaped per EscapingMethod. Sets of allowed
 * names are built lazily and cached. The public set combines the fixed common names with a
 * metadata.<key> entry for each learner metadata key whose value is non-empty. The private set
 * holds only the authentication token, which is resolved only when the caller permits it. The
 * identity token cannot be read synchronously, so resolvePlaceholdersAsync fetches it first,
 * stores it in a static field for the duration of the request and then resolves the text.
 */
package com.cylelix.lom.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.LOMCoreApplication;
import com.cylelix.lom.R;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceOpenURL;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.authentication.AuthTokenManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.wsTom.services.api.Credentials;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

import io.realm.Realm;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StringUtils {

    //Internal Placeholders

    public static final String APPLICATION_NAME_PLACEHOLDER = "APP_NAME";
    public static final String REQUESTED_APPLICATION_NAME_PLACEHOLDER = "REQUESTED_APPLICATION_NAME";
    public static final String LEARNER_ID_PLACEHOLDER = "LEARNER_ID";
    public static final String APPLICATION_SERVER_ID_PLACEHOLDER = "APPLICATION_SERVER_ID";
    public static final String APPLICATION_URL_PLACEHOLDER = "APPLICATION_URL";
    public static final String APPLICATION_VERSION_ID_PLACEHOLDER = "APPLICATION_VERSION";
    public static final String OS_PLACEHOLDER = "USER_OS";
    public static final String PLATFORM_VERSION_PLACEHOLDER = "PLATFORM_VERSION";
    public static final String LANGUAGE_PLACEHOLDER = "LANGUAGE";
    public static final String SEQUENCE_ID_PLACEHOLDER = "SEQUENCE_ID";
    public static final String COACHING_ID_PLACEHOLDER = "COACHING_ID";
    public static final String TRAINING_ID_PLACEHOLDER = "TRAINING_ID";
    public static final String LOGIN_PLACEHOLDER = "LOGIN";
    public static final String EMAIL_PLACEHOLDER = "EMAIL";
    public static final String FIRSTNAME_PLACEHOLDER = "FIRST_NAME";
    public static final String LASTNAME_PLACEHOLDER = "LAST_NAME";
    public static final String AUTHENTICATION_TOKEN_PLACEHOLDER = "AUTH_TOKEN";
    public static final String CONTENT_LANGUAGE_PLACEHOLDER = "CONTENT_LANGUAGE";
    public static final String BUNDLE_ID_PLACEHOLDER = "BUNDLE_ID";
    public static final String IDENTITY_TOKEN_PLACEHOLDER = "IDENTITY_TOKEN";

    
    //This constant doesn't suffix a placeholder key but prefixes all placeholders that reference a key of the current learner metadata ArchivableMap
    private static final String PLACEHOLDER_METADATA_PREFIX = "metadata.";

    /**
     * Matches $( followed by one or more letters, digits, underscores, dots or hyphens and then );
     * group 1 is the name, so "Hi $(FIRST_NAME)" yields FIRST_NAME.
     */
    private static final Pattern placeholderRegex = Pattern.compile("\\$\\(([_a-zA-Z0-9\\.-]+)\\)");
    /**
     * Lazily built caches. The supported and public sets depend on the learner's metadata, and
     * resetPublicPlaceholders clears them so that they are rebuilt.
     */
    private static HashSet<String> supportedPlaceholders;
    private static HashSet<String> publicPlaceholders;
    private static HashSet<String> privatePlaceholders;
    private static HashSet<String> commonPlaceholders;
    private static String identityToken;

    /**
     * Public and private names together, used when private placeholders are allowed.
     */
    private static HashSet<String> getSupportedPlaceholders() {
        if (supportedPlaceholders == null) {
            supportedPlaceholders = new HashSet<>();
            supportedPlaceholders.addAll(getPublicPlaceholders());
            supportedPlaceholders.addAll(getPrivatePlaceholders());
        }
        return supportedPlaceholders;
    }

    /**
     * Includes the metadata keys present when the set is first built; keys added later are matched
     * only after resetPublicPlaceholders.
     */
    private static HashSet<String> getPublicPlaceholders() {
        if (publicPlaceholders == null) {
            publicPlaceholders = new HashSet<>();
            publicPlaceholders.addAll(getUserPlaceholders());
            publicPlaceholders.addAll(getCommonPlaceholders());
        }
        return publicPlaceholders;
    }

    /**
     * Holds only AUTH_TOKEN, which is excluded whenever private placeholders are not allowed.
     */
    private static HashSet<String> getPrivatePlaceholders() {
        if (privatePlaceholders == null) {
            privatePlaceholders = new HashSet<>();
            privatePlaceholders.add(AUTHENTICATION_TOKEN_PLACEHOLDER);
        }
        return privatePlaceholders;
    }

    private static HashSet<String> getCommonPlaceholders() {
        if (commonPlaceholders == null) {
            commonPlaceholders = new HashSet<>(Arrays.asList(LEARNER_ID_PLACEHOLDER, APPLICATION_SERVER_ID_PLACEHOLDER, APPLICATION_VERSION_ID_PLACEHOLDER, LANGUAGE_PLACEHOLDER, OS_PLACEHOLDER, SEQUENCE_ID_PLACEHOLDER,
                COACHING_ID_PLACEHOLDER, TRAINING_ID_PLACEHOLDER, LOGIN_PLACEHOLDER, EMAIL_PLACEHOLDER, FIRSTNAME_PLACEHOLDER, LASTNAME_PLACEHOLDER, REQUESTED_APPLICATION_NAME_PLACEHOLDER, APPLICATION_NAME_PLACEHOLDER, CONTENT_LANGUAGE_PLACEHOLDER, BUNDLE_ID_PLACEHOLDER, IDENTITY_TOKEN_PLACEHOLDER,
                APPLICATION_URL_PLACEHOLDER, PLATFORM_VERSION_PLACEHOLDER));
        }
        return commonPlaceholders;
    }

    /**
     * Not cached itself; it opens and closes its own Realm instance. Metadata {team: "A", note:
     * ""} gives only metadata.team, as keys with empty values are skipped.
     */
    private static HashSet<String> getUserPlaceholders() {
        HashSet<String> userPlaceholdersSet = new HashSet<>();

        Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration());

        if (Learner.learnerCreated(realm)) {
            ArchivableMap metadataMap = (ArchivableMap) Learner.currentLearner().getMetadata();
            if (metadataMap != null) {
                for (Object key: metadataMap.keySet()) {
                    if (!TextUtils.isEmpty(ValuesUtils.stringFromObject(metadataMap.get(key)))) {
                        userPlaceholdersSet.add(PLACEHOLDER_METADATA_PREFIX + ValuesUtils.stringFromObject(key));
                    }
                }
            }
        }

        realm.close();
        return userPlaceholdersSet;
    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------
    //region Methods

    public static String onStringPlaceholderValue(String placeholder) {
        // Wraps a name in the placeholder syntax: IDENTITY_TOKEN becomes $(IDENTITY_TOKEN).
        return "$(" + placeholder + ")";
    }

    /**
     * Resolves one name and escapes the result. For user, sequence and training names the value
     * stays the placeholder's own name when the object it comes from is null; names not in the
     * fixed list are resolved as metadata.
     */
    public static String valueForPlaceholder(String placeholder, Sequence currentSequence, Training currentTraining, EscapingMethod escapingMethod) {

        if (TextUtils.isEmpty(placeholder)) return "";

        String value = placeholder;

        // Logged In User
        if (placeholder.equals(LEARNER_ID_PLACEHOLDER)) {
            Learner currentUser = Learner.currentLearner();
            if (currentUser != null) {
                value = currentUser.getUid();
            }
        // Application Identifier
        } else if (placeholder.equals(APPLICATION_SERVER_ID_PLACEHOLDER)) {
            value = AppConfig.sharedInstance().serverApplicationID();

            // Application Version
        } else if (placeholder.equals(APPLICATION_VERSION_ID_PLACEHOLDER)) {
            value = "2.0.0";

            // Application Language
        } else if (placeholder.equals(LANGUAGE_PLACEHOLDER)) {
            value = LocalizationManager.sharedInstance().localizedString("globals.lang");

            // User OS
        } else if (placeholder.equals(OS_PLACEHOLDER)) {
            value = "Android";

            // Current Sequence UID
        } else if (placeholder.equals(SEQUENCE_ID_PLACEHOLDER)) {
            if (currentSequence != null) {
                value = currentSequence.getUid();
            }

            // Current Coaching UID
        } else if (placeholder.equals(COACHING_ID_PLACEHOLDER)) {
            if (currentSequence != null && currentSequence.getCoaching() != null) {
                value = currentSequence.getCoaching().getUid();
            }

            // Current Training UID
        } else if (placeholder.equals(TRAINING_ID_PLACEHOLDER)) {
            if (currentTraining != null) {
                value = currentTraining.getUid();
            }

            // User login
        } else if (placeholder.equals(LOGIN_PLACEHOLDER)) {
            Learner currentUser = Learner.currentLearner();
            if (currentUser != null) {
                value = currentUser.getLogin();
            }

            // User email
        } else if (placeholder.equals(EMAIL_PLACEHOLDER)) {
            Learner currentUser = Learner.currentLearner();
            if (currentUser != null) {
                value = currentUser.getEmail();
            }

            // User firstname
        } else if (placeholder.equals(FIRSTNAME_PLACEHOLDER)) {
            Learner currentUser = Learner.currentLearner();
            if (currentUser != null) {
                value = com.cylelix.framework.utils.StringUtils.capitalizeFirstLetter(currentUser.getFirstname());
            }

            // User lastname
        } else if (placeholder.equals(LASTNAME_PLACEHOLDER)) {
            Learner currentUser = Learner.currentLearner();
            if (currentUser != null) {
                value = com.cylelix.framework.utils.StringUtils.capitalizeFirstLetter(currentUser.getLastname());
            }

            // Requested Application Name
        } else if (placeholder.equals(REQUESTED_APPLICATION_NAME_PLACEHOLDER)) {
            if (currentSequence instanceof SequenceOpenURL) {
                value = ((SequenceOpenURL) currentSequence).getAndroidRequestedApplicationName();
            }

            // Application Name
        } else if (placeholder.equals(APPLICATION_NAME_PLACEHOLDER)) {
            value = LOMCoreApplication.get().getString(R.string.app_name_override);

            // Application Url
        } else if (placeholder.equals(APPLICATION_URL_PLACEHOLDER)) {
            value = AppConfig.sharedInstance().shareApplicationUrl();

            // Platform version
        } else if (placeholder.equals(PLATFORM_VERSION_PLACEHOLDER)) {
            value = String.valueOf(11);

            // Authentication Token
        } else if (placeholder.equals(AUTHENTICATION_TOKEN_PLACEHOLDER)) {
            Learner currentUser = Learner.currentLearner();
            if (currentUser != null) {
                value = AuthTokenManager.retrieveAuthenticationToken(currentUser.getUid());
            }
            
        } else if (placeholder.equals(CONTENT_LANGUAGE_PLACEHOLDER)) {
            // The sequence's training language comes first, then the training's current language,
            // then the app's current language.
            if (currentSequence != null) {
                value = currentSequence.getTrainingLanguage();
            } else if (currentTraining != null) {
                value = currentTraining.getCurrentLanguageCode();
            } else {
                value = LocalizationManager.sharedInstance().getCurrentLanguageCode();
            }
        } else if (placeholder.equals(BUNDLE_ID_PLACEHOLDER)) {
            if (LOMCoreApplication.get() != null) {
                value = LOMCoreApplication.get().getPackageName();
            }
        } else if (placeholder.equals(IDENTITY_TOKEN_PLACEHOLDER)) {
            // Non-null only while resolvePlaceholdersAsync is handling a token response; at any
            // other time this resolves to an empty string.
            value = identityToken;
        } else {
            // Returns an empty string for names without the metadata prefix, so an unknown name
            // resolves to nothing.
            value = checkMetadataPlaceholder(value);
        }

        // Null values from any source become empty strings, which escapeString then returns
        // unchanged.
        if (value == null) value = "";

        return escapeString(value, escapingMethod);
    }

    /**
     * Uses only public names, so AUTH_TOKEN never appears; with no sequence given, SEQUENCE_ID and
     * COACHING_ID keep their own names as values.
     */
    public static Map<String, String> allPlaceholdersValuesForTraining(Training training, EscapingMethod escapingMethod) {

        Map<String, String> placeholdersValues = new HashMap<>();

        for (String placeholder: getPublicPlaceholders()) {
            placeholdersValues.put(placeholder, valueForPlaceholder(placeholder, null, training, escapingMethod));
        }

        return placeholdersValues;
    }

    // region String Placeholders Resolution
    public static String resolvedStringPlaceholders(String input, EscapingMethod escapingMethod, boolean allowPrivatePlaceholders) {
        return resolvedStringPlaceholders(input, null, null, escapingMethod, allowPrivatePlaceholders);
    }

    public static String resolvedStringPlaceholders(String input, Sequence currentSequence, EscapingMethod escapingMethod, boolean allowPrivatePlaceholders) {
        // Takes the training from the sequence, so the sequence must not be null.
        return resolvedStringPlaceholders(input, currentSequence, currentSequence.getTraining(), escapingMethod, allowPrivatePlaceholders);
    }

    public static String resolvedStringPlaceholders(String input, Training currentTraining, EscapingMethod escapingMethod, boolean allowPrivatePlaceholders) {
        return resolvedStringPlaceholders(input, null, currentTraining, escapingMethod, allowPrivatePlaceholders);
    }

    public static String resolvedStringPlaceholdersInContent(String input) {
        // Leaves the text unescaped and resolves public placeholders only.
        return resolvedStringPlaceholders(input, null, null, EscapingMethod.NoEscaping, false);
    }

    /**
     * Each recognised placeholder is resolved and spliced in through appendReplacement, and
     * appendTail adds the remaining text. Null or empty input gives an empty string.
     */
    public static String resolvedStringPlaceholders(String input, Sequence currentSequence, Training currentTraining, EscapingMethod escapingMethod, boolean allowPrivatePlaceholders) {

        if (TextUtils.isEmpty(input)) return "";

        HashSet<String> replaceableOrDiscardablePlaceholders;
        if (allowPrivatePlaceholders) {
            replaceableOrDiscardablePlaceholders = getSupportedPlaceholders();
        } else {
            replaceableOrDiscardablePlaceholders = getPublicPlaceholders();
        }

        Matcher matchResult = placeholderRegex.matcher(input);
        StringBuffer strbuf = new StringBuffer();
        String value = null;

        while (matchResult.find()) {
            String placeholder = matchResult.toMatchResult().group(1);
            // A name outside the allowed set is never passed to appendReplacement, so appendTail
            // copies it through unchanged as $(NAME).
            if (replaceableOrDiscardablePlaceholders.contains(placeholder)) {
                value = valueForPlaceholder(placeholder, currentSequence, currentTraining, escapingMethod);
                // Values are inserted literally, '$' and '\' must not be read as group references
                matchResult.appendReplacement(strbuf, Matcher.quoteReplacement(value));
            }
        }
        matchResult.appendTail(strbuf);
        return strbuf.toString();
    }

    public static String resolvedMissingApplicationMessage(SequenceOpenURL sequenceOpenURL) {
        // Resolves only public placeholders, with no sequence or training given.
        return resolvedStringPlaceholders(sequenceOpenURL.getMissingApplicationMessage(), EscapingMethod.NoEscaping, false);
    }
    //endregion

    private static String checkMetadataPlaceholder(String placeholder) {
        // Opens and closes its own Realm instance; a value is read only when the name carries the
        // metadata prefix and a user is logged in.
        Realm realm = Realm.getInstance(RealmManager.sharedInstance().defaultRealmConfiguration());
        String value = "";

        // Learner metadata value
        if (!TextUtils.isEmpty(placeholder) && placeholder.startsWith(PLACEHOLDER_METADATA_PREFIX)) {
            if (LoginManager.sharedInstance().userLogged(realm)) {
                ArchivableMap metadataMap = (ArchivableMap) Learner.currentLearner().getMetadata();
                // Removing the prefix leaves the metadata key: metadata.dept looks up dept.
                String metadataKey = placeholder.replace(PLACEHOLDER_METADATA_PREFIX, "");
                value = ValuesUtils.stringFromObject(metadataMap.get(metadataKey));
            }
        }

        realm.close();
        return value;
    }

    /**
     * Only the sets built from learner metadata are cleared; the common and private sets are fixed
     * and stay as they are.
     */
    public static void resetPublicPlaceholders() {
        //reset placeholder cache
        supportedPlaceholders = null;
        publicPlaceholders = null;
    }

    public static void resolvePlaceholdersAsync(Context context, final String content, Sequence sequence, Training training, EscapingMethod escapingMethod, boolean includePrivatePlaceholders,
                                                PlaceholderCompletion completion) {
        // The network request is made only when the text contains the exact $(IDENTITY_TOKEN)
        // string; otherwise the completion runs straight away. content must not be null.
        if (content.contains(onStringPlaceholderValue(IDENTITY_TOKEN_PLACEHOLDER))) {
            Credentials.identityToken().
                    doOnSubscribe(dispo -> {
                        // Clears any earlier token and blocks the UI with a progress dialog while
                        // the request runs.
                        identityToken = null;
                        DialogUtils.sharedInstance().showBlockingProcessing(context, "LOADING");
                    }).
                    doOnNext(json -> {
                        JSONObject response = json.optJSONObject("response");
                        if (response != null) {
                            // The token is stored before resolving so that valueForPlaceholder can
                            // read it; optString gives an empty string when token is absent.
                            identityToken = response.optString("token");
                            if (completion != null) {
                                completion.onAllPlaceholdersReplaced(resolvedStringPlaceholders(content, sequence, training, escapingMethod, includePrivatePlaceholders), true);
                            }
                        }
                    }).
                    doOnError(throwable -> {
                        AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message"));
                        if (completion != null) {
                            completion.onAllPlaceholdersReplaced(null, false);
                        }
                    }).
                    doAfterTerminate(() -> {
                        // Runs after both success and error, clearing the token so that it is not
                        // used outside this request and closing the dialog.
                        identityToken = null;
                        DialogUtils.sharedInstance().hideBlockingProcessing(context);
                    }).subscribeWith(new SimpleDisposableObserver<>());
        } else {
            if (completion != null) {
                completion.onAllPlaceholdersReplaced(resolvedStringPlaceholders(content, sequence, training, escapingMethod, includePrivatePlaceholders), true);
            }
        }
    }

    //endregion
    //------------------------------------------------------------------------------------------------------------------------------------------------------
    //region Static Methods
    public static String toUpperCase(String string) {
        // Null or empty input gives an empty string; otherwise the device's default locale
        // applies.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        return string.toUpperCase(Locale.getDefault());
    }

    public static String escapeString(String stringToEscape, EscapingMethod escapingMethod) {

        // Empty or null input gives an empty string for every escaping method.
        if (TextUtils.isEmpty(stringToEscape)) return "";

        String result = stringToEscape;

        switch (escapingMethod) {

            case NoEscaping:
                break;

            case URLEncode:
                try {
                    // Form-style UTF-8 encoding: spaces become + and reserved characters become
                    // %XX.
                    result = URLEncoder.encode(stringToEscape, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case JSEscaping:
                // Backslashes are doubled before quotes are escaped, since doing it the other way
                // round would double the backslash just added to each quote. a"b becomes a\"b.
                result = result.replace("\\", "\\\\");
                result = result.replace("\"", "\\\"");
                break;
        }

        return result;
    }

    public static String getHumanReadableNumber(long input) {
        // Values below 1000 are returned as plain digits.
        if (input < 1000) return "" + input;

        // exp is the power of 1000 by which the value is scaled: 1500 gives log 1500 / log 1000 ≈
        // 1.06, which is truncated to 1.
        int exp = (int) (Math.log(input) / Math.log(1000));

        // 1500 becomes 1.5 with suffix k at index exp - 1 = 0, so "1.5k"; the decimal separator
        // follows the default locale.
        return String.format(Locale.getDefault(), "%.1f%c", input / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    /**
     * Receives the resolved text with success true, or null with false when the identity token
     * request fails.
     */
    public interface PlaceholderCompletion {
        void onAllPlaceholdersReplaced(String content, boolean success);
    }

    //endregion

    public enum EscapingMethod {
        /**
         * Leaves the value unchanged.
         */
        NoEscaping,
        /**
         * Applies URLEncoder with UTF-8.
         */
        URLEncode,
        /**
         * Escapes backslashes and double quotes for use inside a double-quoted JavaScript string.
         */
        JSEscaping
    }
}
