/*
 * String constants used as keys and values in an options bundle: URI parts, the hook name,
 * identifiers for sequences, trainings, communications and comments, a code and auth token, hook
 * type names, origin markers and duel parameters. The private constructor keeps it a pure constant
 * holder. Some constant names differ from their values, such as SEQUENCE_ID holding "activity", so
 * callers should use the constants and not type the strings.
 */
package com.cylelix.lom.utils;

public class OptionsBundleKeys
{

    // SCHEME
    public static final String SCHEME = "scheme";
    public static final String AUTHORITY = "authority";
    public static final String PATH = "path";

    // HOOK
    public static final String HOOK = "hook";

    // SEQUENCE ID
    public static final String SEQUENCE_ID = "activity";

    // TRAINING ID
    public static final String TRAINING_ID = "training";

    // COMMUNICATION ID
    public static final String COMMUNICATION_ID = "communication";

    // COMMENT ID
    public static final String COMMENT_ID = "comment";

    // CODE
    public static final String CODE = "code";

    // AUTH TOKEN
    public static final String AUTH_TOKEN = "authToken";

    // DISPLAY CONTENT HOOK
    public static final String TYPE_SHOW_CONTENT = "showContent";
    /**
     * All lower-case, unlike "showContent"; string comparison is case sensitive, so the value must
     * match exactly.
     */
    public static final String TYPE_SHOW_COMMUNICATION = "showcommunication";
    public static final String TYPE_QRCODE = "qrCode";
    public static final String PROFILE_CREATION = "profileCreation";

    // REGISTRATION HOOK
    public static final String REGISTRATION = "registration";
    public static final String NAME = "name";

    // AUTOLOGIN HOOK
    public static final String AUTO_LOGIN = "autoLogin";

    /**
     * Unlike the hook names, this and the keys below carry an "options_" prefix.
     */
    public static final String TYPE = "options_type";


    public static final String ORIGIN = "options_origin";
    public static final String ORIGIN_FROM_LOGIN = "options_origin_from_login";

    /**
     * Duels
     */
    // duel hooks
    public static final String DUEL_ID = "options_duel_id";
    public static final String TYPE_DUEL_START = "options_type_duel_start";
    public static final String TYPE_DUEL_RESPONSE = "options_type_duel_response";
    public static final String OPPONENT_DATA = "options_opponent_data";

    private OptionsBundleKeys(){}
}
