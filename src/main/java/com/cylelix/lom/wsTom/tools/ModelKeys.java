/*
 * Constant JSON member names for the web service, split into a Response side, with nested Content
 * and Meta groups, and a Request side. Several constants share a value: TOTAL_POINTS and
 * TRAINING_POINTS are both "points", TRAINING_CODE and LIVE_SESSION_CODE are both "code", and
 * AUTH_TOKEN and DATA appear in both sides. Changing one of these strings does not change its
 * twin, so edits must be made to each copy.
 */
package com.cylelix.lom.wsTom.tools;

public class ModelKeys {

    /**
     * Private so this holder of constants is never instantiated.
     */
    private ModelKeys() {
    }

    public static class Response {

        /**
         * Top-level envelope members: ModelHelper reads the payload under RESPONSE and the error
         * number under META. WSUtils keeps its own copies of these two strings, so a rename must
         * touch both classes.
         */
        public static final String RESPONSE = "response";
        public static final String META = "meta";

        /**
         * Member names nested below the envelope; TOTAL_POINTS and TRAINING_POINTS are the same
         * key, so both names read the same member.
         */
        public static class Content {
            public static final String LOGOUT_URL = "logoutURL";
            public static final String TRAININGS = "trainings";
            public static final String CATEGORIES = "categories";
            public static final String TOTAL_POINTS = "points";
            public static final String TOTAL_TIME = "time";
            public static final String VERSION = "version";
            public static final String LEARNER = "learner";
            public static final String LOCK_CONDITIONS = "locks";
            public static final String THEME = "theme";
            public static final String AUTH_CONFIG = "authConfig";
            public static final String ANDROID = "android";
            public static final String COMMON = "common";
            public static final String DOWNLOAD = "download";
            public static final String AUTH_TOKEN = "authToken";
            public static final String STATUS = "status";
            public static final String SHOULD_EDIT_PROFILE = "forceEditProfile";
            public static final String TIMESTAMP = "timestamp";
            public static final String DELETED = "deleted";
            public static final String AVATAR = "avatar";
            public static final String TRAINING_ACCESSIBLE_BY_FRIEND = "trainingAccessibleByFriend";
            public static final String OUT_OF_APP = "outOfAppLogin";
            public static final String NEW_COMMUNICATIONS_COUNT = "newCommunicationsCount";
            public static final String FEATURED_COMMUNICATIONS = "featuredCommunications";
            public static final String TRAINING_ID = "trainingId";
            public static final String LIVE_SESSION_ID = "liveSessionId";
            public static final String BADGES = "badges";
            public static final String DATA = "data";
            public static final String SESSIONS = "sessions";
            public static final String LIST = "list";
            public static final String PAGE = "page";
            /**
             * Lower-case "pagecount", unlike the camel case of most names here; it must match the
             * server key exactly, because JSON member lookup is case sensitive.
             */
            public static final String PAGE_COUNT = "pagecount";
            public static final String PROGRESS = "progress";
            public static final String DUEL = "duel";
            public static final String SECTIONS = "sections";
            public static final String TRAINING_POINTS = "points";
            public static final String SENT = "sent";
            public static final String RECEIVED = "received";
            public static final String OPENED = "opened";
        }

        public static class Meta {
            /**
             * Read by ModelHelper.errorCodeFromBody from the meta object of an HTTP error body.
             */
            public static final String ERRNO = "errno";
        }

    }

    /**
     * Request-side names; TRAINING_CODE and LIVE_SESSION_CODE both map to "code", so a single JSON
     * object cannot carry both.
     */
    public static class Request {

        public static final String APPLICATION_ID = "appId";
        public static final String AUTH_TOKEN = "authToken";
        public static final String OS = "os";
        public static final String LOGIN = "login";
        public static final String TOKEN = "token";
        public static final String PASSWORD = "password";
        public static final String DATA = "data";
        public static final String COMMUNICATION_ID = "communicationId";
        public static final String NOTIFICATION_READ = "read";
        public static final String LEARNER_ID = "learnerId";
        public static final String TRAINING_ID = "trainingId";
        public static final String TRAINING_CODE = "code";
        public static final String ACTIVITY_ID = "activityId";
        public static final String LIVE_SESSION_CODE = "code";
        /**
         * All lower case, unlike its neighbours; the string must match the server's key exactly.
         */
        public static final String ADD_DEVICE = "adddevice";
        public static final String ANSWER = "answer";
        public static final String FRIEND_ID = "friendId";
        public static final String COMMENT_MESSAGE = "message";
        public static final String COMMENT_NOTIFIES = "notifies";
        public static final String COMMENT_ATTACHMENTS = "attachments";
        public static final String COMMENT_REVISION = "revision";
        public static final String COMMENT_REACTION_TYPE = "reactionType";
        public static final String URL = "url";

    }

}
