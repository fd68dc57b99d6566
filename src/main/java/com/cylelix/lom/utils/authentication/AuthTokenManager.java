/*
 * Stores, removes and reads one authentication token per learner in preferences, under a key made
 * of a fixed prefix followed by the learner id. The overloads that take a Learner turn it into its
 * uid, or an empty string when it is null, and then call the String versions, so both forms use
 * the same key.
 */
package com.cylelix.lom.utils.authentication;

import android.text.TextUtils;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

public class AuthTokenManager
{
    private static final String TAG = AuthTokenManager.class.getSimpleName();

    private AuthTokenManager() {}

    public static void updateAuthenticationToken(String learner, String token)
    {
        LogUtils.d(TAG,"Updating authentication token: ");
        LogUtils.d(TAG,"-> Learner: " + learner);
        LogUtils.d(TAG,"-> Token: <hidden>");
        // The learner id is appended to the prefix with no separator, so each learner gets its own
        // entry and a new value replaces that learner's previous token.
        PreferencesUtils.set("hawk_authentication_token" + learner, token);
    }

    public static void updateAuthenticationToken(Learner learner, String token)
    {
        updateAuthenticationToken(getLearnerID(learner), token);
    }

    public static void resetAuthenticationToken(String learner)
    {
        // An empty or null id removes nothing; this covers a null Learner, which getLearnerID maps
        // to "".
        if (!TextUtils.isEmpty(learner))
        {
            LogUtils.d(TAG,"Resetting authentication token:");
            LogUtils.d(TAG,"-> Learner: " + learner);
            PreferencesUtils.remove("hawk_authentication_token" + learner);
        }
    }

    public static void resetAuthenticationToken(Learner learner)
    {
        resetAuthenticationToken(getLearnerID(learner));
    }

    public static String retrieveAuthenticationToken(String learner)
    {
        // Returns whatever was stored under the learner's key, cast to String.
        return (String) PreferencesUtils.get("hawk_authentication_token" + learner);
    }

    public static String retrieveAuthenticationToken(Learner learner)
    {
        return retrieveAuthenticationToken(getLearnerID(learner));
    }

    private static String getLearnerID(Learner learner)
    {
        // An empty string for a null learner makes every overload fall back to the bare prefix
        // key.
        return (learner == null) ? "" : learner.getUid();
    }
}
