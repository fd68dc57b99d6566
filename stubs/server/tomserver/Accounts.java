// Stands in for the app's server: accounts of the server stand-in (login, tokens, terms, profile, avatar, password, friends).
package tomserver;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The learners (read from the content folder's users.json, plus anonymous learners created by the
 * app), their auth tokens and everything about an account: login by password, SCORM code,
 * WeChat code or token, terms of service, profile, avatar, lost password, push devices, friends.
 */
final class Accounts {

    /** meta.errno of a 401 on device/auth when the learner's access has expired. */
    static final int ACCESS_EXPIRED = 102;
    static final int UNAUTHORIZED = 101;

    static final class Learner {
        String guid;
        String login;
        String password;
        String email;
        String firstname;
        String lastname;
        String title;
        String lang;
        String scormToken;
        String wechatCode;
        String theme;
        String openBadgesStatus = "disabled";
        boolean anonymous;
        boolean accessExpired;
        boolean forceEditProfile;
        String secretQuestion;
        String secretAnswer;
        int attemptsLeft;
        byte[] avatar;
        Map<String, Object> metadata = new LinkedHashMap<>();
        final Set<String> trainings = new LinkedHashSet<>();
        final Set<String> friends = new LinkedHashSet<>();
        final List<Map<String, Object>> devices = new ArrayList<>();
        int acceptedTosVersion;
        String currentToken;

        String displayName() {
            String name = ((firstname == null ? "" : firstname) + " " + (lastname == null ? "" : lastname)).trim();
            return name.isEmpty() ? (login == null ? guid : login) : name;
        }

        /** The relative path of the avatar image (fetched at api/v3/user/{guid}/avatar). */
        String avatarPath() {
            return "user/" + guid + "/avatar";
        }

        /** Learner fields as the app configures its Learner from them. */
        Map<String, Object> describe() {
            return Json.obj("guid", guid, "firstname", firstname, "lastname", lastname, "login", login, "email", email,
                    "avatar", avatarPath(), "title", title, "lang", lang, "openBadgesStatus", openBadgesStatus,
                    "theme", theme, "metadata", metadata);
        }

        /** As other learners see this one (rankings, duels, friends). */
        Map<String, Object> summary() {
            return Json.obj("guid", guid, "learnerId", guid, "login", login, "firstname", firstname, "lastname", lastname,
                    "avatar", avatarPath());
        }
    }

    private static final class Token {
        final String guid;
        final long issued;
        long lastUsed;
        long replaced;

        Token(String guid, long now) {
            this.guid = guid;
            this.issued = now;
            this.lastUsed = now;
        }
    }

    private final TomServer server;
    private final SecureRandom random = new SecureRandom();
    final Map<String, Learner> learners = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new LinkedHashMap<>();
    /** One-time tokens: identity tokens and password reset tokens. */
    private final Map<String, String> identityTokens = new LinkedHashMap<>();
    private final Map<String, String> resetTokens = new LinkedHashMap<>();
    final List<Map<String, Object>> purchases = new ArrayList<>();
    final List<Map<String, Object>> hookCalls = new ArrayList<>();
    private int tosVersion;
    private Map<String, Object> tosContent = new LinkedHashMap<>();

    Accounts(TomServer server) {
        this.server = server;
        load();
    }

    private void load() {
        File folder = server.settings.contentFolder;
        try {
            for (Object item : Json.list(read(new File(folder, "users.json")))) {
                Map<String, Object> data = Json.map(item);
                Learner learner = new Learner();
                learner.guid = Json.str(data, "guid");
                learner.login = Json.str(data, "login");
                learner.password = Json.str(data, "password");
                learner.email = Json.str(data, "email");
                learner.firstname = Json.str(data, "firstname");
                learner.lastname = Json.str(data, "lastname");
                learner.title = Json.str(data, "title");
                learner.lang = Json.str(data, "lang");
                learner.scormToken = Json.str(data, "scormToken");
                learner.wechatCode = Json.str(data, "wechatCode");
                learner.theme = Json.str(data, "theme");
                learner.accessExpired = Json.bool(data, "accessExpired");
                learner.forceEditProfile = Json.bool(data, "forceEditProfile");
                Map<String, Object> question = Json.map(data, "secretQuestion");
                if (question != null) {
                    learner.secretQuestion = Json.str(question, "question");
                    learner.secretAnswer = Json.str(question, "answer");
                }
                learner.attemptsLeft = server.settings.secretQuestionAttempts;
                learner.trainings.addAll(Json.strings(data.get("trainings")));
                learner.friends.addAll(Json.strings(data.get("friends")));
                if (data.get("metadata") instanceof Map) {
                    learner.metadata = Json.map(data, "metadata");
                }
                learners.put(learner.guid, learner);
            }
            Map<String, Object> tos = Json.map(read(new File(folder, "tos.json")));
            if (tos != null) {
                tosVersion = (int) Json.num(tos, "version");
                tosContent = Json.map(tos, "content");
            }
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable accounts in " + folder, e);
        }
    }

    private static Object read(File file) throws IOException {
        return file.isFile() ? Json.read(file) : null;
    }

    /* region Tokens */

    private String newSecret() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** Gives the learner a new current token; the previous one keeps working for the grace period. */
    String issueToken(Learner learner) {
        long now = server.now();
        Token previous = learner.currentToken == null ? null : tokens.get(learner.currentToken);
        if (previous != null && previous.replaced == 0) {
            previous.replaced = now;
        }
        String token = newSecret();
        tokens.put(token, new Token(learner.guid, now));
        learner.currentToken = token;
        return token;
    }

    /** The learner of a valid token, or null. */
    private Learner learnerForToken(String value) {
        Token token = value == null ? null : tokens.get(value);
        if (token == null || !tokenAlive(token)) {
            return null;
        }
        return learners.get(token.guid);
    }

    /**
     * As learnerForToken, for calls that need the learner: a known token left unused too long is
     * refused (440), as authenticate refuses it.
     */
    private Learner learnerForSessionToken(String value) {
        Token token = value == null ? null : tokens.get(value);
        if (token != null && !replacedLongAgo(token) && sessionTimedOut(token)) {
            throw new ApiError(440, 440, "Session expired");
        }
        return learnerForToken(value);
    }

    private boolean tokenAlive(Token token) {
        return !replacedLongAgo(token) && !sessionTimedOut(token);
    }

    /** Replaced by a newer token longer ago than the grace period. */
    private boolean replacedLongAgo(Token token) {
        return token.replaced != 0 && server.now() - token.replaced > server.settings.replacedTokenGraceSeconds * 1000;
    }

    /** Unused for longer than the session timeout. */
    private boolean sessionTimedOut(Token token) {
        return server.now() - token.lastUsed > server.settings.sessionTimeoutSeconds * 1000;
    }

    /**
     * Sets the request's learner from its token. A learner named by the request's path or query
     * must be the token's learner; an anonymous learner needs no token. Throws 401 (no or unknown
     * token, access expired), 440 (session expired) or 403 (another learner's data). Rotates a
     * current token older than the rotation period, answering X-TOM-NEXT-TOKEN.
     */
    void authenticate(ApiRequest request, String claimedId, boolean required) {
        String headerToken = request.header("X-TOM-AUTH-TOKEN");
        String value = headerToken;
        if (request.header("authToken") != null && !request.header("authToken").isEmpty()) {
            // Session uploads name the token of the sessions' learner in their own header.
            value = request.header("authToken");
        }
        Learner claimed = claimedId == null ? null : learners.get(claimedId);
        boolean claimedByPathOrQuery = request.param("learnerId") != null || request.query("learnerId") != null;
        if (claimedByPathOrQuery && request.param("learnerId") != null && claimed == null) {
            throw ApiError.notFound("Learner " + claimedId);
        }
        if (value == null || value.isEmpty()) {
            if (claimed != null && claimed.anonymous) {
                request.learner = claimed;
                return;
            }
            if (!required) {
                return;
            }
            throw new ApiError(401, UNAUTHORIZED, "Authentication required");
        }
        Token token = tokens.get(value);
        long now = server.now();
        if (token == null || replacedLongAgo(token)) {
            throw new ApiError(401, UNAUTHORIZED, "Unknown or replaced token");
        }
        if (sessionTimedOut(token)) {
            throw new ApiError(440, 440, "Session expired");
        }
        Learner learner = learners.get(token.guid);
        if (learner.accessExpired) {
            throw new ApiError(401, ACCESS_EXPIRED, "Access expired");
        }
        token.lastUsed = now;
        if (claimedByPathOrQuery && claimed != null && claimed != learner) {
            throw new ApiError(403, 403, "Not this learner's data");
        }
        request.learner = learner;
        if (value.equals(headerToken) && token.replaced == 0 && server.settings.tokenRotationSeconds >= 0
                && now - token.issued >= server.settings.tokenRotationSeconds * 1000
                && learner.guid.equals(request.header("X-TOM-LEARNER-ID"))) {
            request.replyHeaders.put("X-TOM-NEXT-TOKEN", issueToken(learner));
        }
    }

    /** For open calls: the learner of a valid token or of an anonymous learner id, if any; never refuses. */
    void identify(ApiRequest request) {
        Learner learner = learnerForToken(request.header("X-TOM-AUTH-TOKEN"));
        if (learner == null) {
            String id = request.query("learnerId");
            Learner claimed = id == null ? null : learners.get(id);
            if (claimed != null && claimed.anonymous) {
                learner = claimed;
            }
        }
        request.learner = learner;
    }

    Learner learner(String guid) {
        Learner learner = guid == null ? null : learners.get(guid);
        if (learner == null) {
            throw ApiError.notFound("Learner " + guid);
        }
        return learner;
    }

    /* endregion */

    void register() {
        server.route("GET", "device/config", TomServer.Access.OPEN, r -> Json.obj("authConfig",
                Json.obj("loginURL", r.apiBase() + "web/login", "logoutURL", r.apiBase() + "web/logout", "outOfAppLogin", false)));
        server.route("POST", "device/auth", TomServer.Access.OPEN, this::auth);
        server.route("POST", "device/scorm/auth", TomServer.Access.OPEN, this::scormAuth);
        server.route("GET", "device/sso/weixin/callback", TomServer.Access.OPEN, this::weChat);
        server.route("GET", "device/learner/{learnerId}/checkaccess/{applicationId}", TomServer.Access.OPEN, this::checkAccess);
        server.route("POST", "device/anonymoususer", TomServer.Access.OPEN, this::anonymousUser);
        server.route("POST", "device/user/reset/password", TomServer.Access.OPEN, this::resetPassword);
        server.route("POST", "device/user/{login}/answer-question", TomServer.Access.OPEN, this::answerQuestion);
        server.route("GET", "device/identityToken", TomServer.Access.LEARNER, r -> {
            String token = newSecret();
            identityTokens.put(token, r.learner.guid);
            return Json.obj("token", token);
        });
        server.route("GET", "device/tos/check", TomServer.Access.OPEN, this::checkTos);
        server.route("GET", "device/tos/content", TomServer.Access.OPEN, r -> Json.obj("content", tosHtml(r.language()), "version", tosVersion));
        server.route("POST", "device/tos/{learnerId}/accept", TomServer.Access.LEARNER, this::acceptTos);
        server.route("POST", "device/learner/{learnerId}/pushconfig", TomServer.Access.LEARNER, this::pushConfig);
        server.route("DELETE", "device/unsubscribe/{token}", TomServer.Access.OPEN, this::unsubscribe);
        server.route("GET", "device/learner/{learnerId}/profile", TomServer.Access.LEARNER, this::profile);
        server.route("PUT", "device/learner/{learnerId}/avatar", TomServer.Access.LEARNER, this::avatar);
        server.route("GET", "device/learner/{learnerId}/friends/{trainingId}", TomServer.Access.LEARNER, r -> {
            List<Object> friends = new ArrayList<>();
            for (String guid : r.learner.friends) {
                Learner friend = learners.get(guid);
                if (friend != null && server.catalog.hasAccess(friend, r.param("trainingId"))) {
                    friends.add(friend.summary());
                }
            }
            return friends;
        });
        server.route("GET", "device/learners/search", TomServer.Access.LEARNER, this::searchLearners);
        server.route("PUT", "device/user/{learnerId}/friend", TomServer.Access.LEARNER, r -> {
            String login = Json.str(r.jsonBody(), "login");
            for (Learner other : learners.values()) {
                if (!other.anonymous && other != r.learner && other.login != null && other.login.equalsIgnoreCase(login)) {
                    r.learner.friends.add(other.guid);
                    return Json.obj("friend", other.summary());
                }
            }
            throw ApiError.notFound("Learner " + login);
        });
        server.route("PUT", "device/user/{learnerId}/unfriend", TomServer.Access.LEARNER, r -> {
            String friendId = Json.str(r.jsonBody(), "friendId");
            if (!r.learner.friends.remove(friendId)) {
                throw ApiError.notFound("Friend " + friendId);
            }
            return Json.obj("friendId", friendId);
        });
        server.route("GET", "obadges/logout/{learnerId}", TomServer.Access.LEARNER, r -> {
            r.learner.openBadgesStatus = "disabled";
            return Json.obj("openBadgesStatus", r.learner.openBadgesStatus);
        });
        server.route("POST", "device/store/android-iap/purchased", TomServer.Access.LEARNER, r -> {
            // Purchases are recorded only: this server validates none, so nothing gets unlocked.
            List<Object> requests = Json.list(Json.parse(r.body));
            for (Object request : requests) {
                purchases.add(Json.obj("learnerId", r.learner.guid, "request", request, "validated", false));
            }
            return Json.obj("received", requests.size(), "validated", 0);
        });
        server.route("POST", "hooks/{hookName}", TomServer.Access.OPEN, r -> {
            hookCalls.add(Json.obj("hook", r.param("hookName"), "params", r.jsonBody(),
                    "learnerId", r.learner == null ? null : r.learner.guid, "date", server.nowSeconds()));
            return Json.obj("hook", r.param("hookName"), "calls", hookCalls.size());
        });
    }

    /* region Login */

    private Object auth(ApiRequest r) {
        Map<String, Object> body = r.jsonBody();
        checkApplication(body);
        String authToken = Json.str(body, "authToken");
        Learner learner;
        if (authToken != null) {
            learner = learnerForToken(authToken);
            if (learner == null) {
                throw new ApiError(401, UNAUTHORIZED, "Unknown token");
            }
        } else {
            String login = Json.str(body, "login");
            learner = null;
            for (Learner candidate : learners.values()) {
                if (!candidate.anonymous && login != null && (login.equalsIgnoreCase(candidate.login) || login.equalsIgnoreCase(candidate.email))) {
                    learner = candidate;
                }
            }
            if (learner == null || learner.password == null || !learner.password.equals(Json.str(body, "password"))) {
                throw new ApiError(401, UNAUTHORIZED, "Wrong credentials");
            }
        }
        return loggedIn(learner, authToken);
    }

    private Object scormAuth(ApiRequest r) {
        Map<String, Object> body = r.jsonBody();
        checkApplication(body);
        String code = Json.str(body, "token");
        for (Learner learner : learners.values()) {
            if (code != null && code.equals(learner.scormToken)) {
                return loggedIn(learner, null);
            }
        }
        throw new ApiError(401, UNAUTHORIZED, "Unknown SCORM code");
    }

    private Object weChat(ApiRequest r) {
        String code = r.query("code");
        for (Learner learner : learners.values()) {
            if (code != null && code.equals(learner.wechatCode)) {
                if (learner.accessExpired) {
                    throw new ApiError(401, ACCESS_EXPIRED, "Access expired");
                }
                return Json.obj("authToken", issueToken(learner));
            }
        }
        throw new ApiError(401, UNAUTHORIZED, "Unknown WeChat code");
    }

    private Map<String, Object> loggedIn(Learner learner, String token) {
        if (learner.accessExpired) {
            throw new ApiError(401, ACCESS_EXPIRED, "Access expired");
        }
        Map<String, Object> response = learner.describe();
        response.put("authToken", token != null ? token : issueToken(learner));
        response.put("forceEditProfile", learner.forceEditProfile);
        return response;
    }

    private void checkApplication(Map<String, Object> body) {
        String appId = Json.str(body, "appId");
        if (!server.settings.applicationId.isEmpty() && !server.settings.applicationId.equals(appId)) {
            throw new ApiError(401, UNAUTHORIZED, "Unknown application");
        }
    }

    private Object checkAccess(ApiRequest r) {
        Learner learner = learnerForSessionToken(r.header("X-TOM-AUTH-TOKEN"));
        Learner claimed = learner(r.param("learnerId"));
        if (learner == null && !claimed.anonymous) {
            throw new ApiError(401, UNAUTHORIZED, "Authentication required");
        }
        if (learner != null && learner != claimed) {
            throw new ApiError(403, 403, "Not this learner");
        }
        boolean sameApplication = server.settings.applicationId.isEmpty() || server.settings.applicationId.equals(r.param("applicationId"));
        if (claimed.accessExpired || !sameApplication) {
            throw new ApiError(408, 408, "No access to this application");
        }
        return Json.obj("access", true);
    }

    private Object anonymousUser(ApiRequest r) {
        checkApplication(r.jsonBody());
        Learner learner = new Learner();
        learner.guid = "anonymous-" + newSecret().substring(0, 12);
        learner.anonymous = true;
        learners.put(learner.guid, learner);
        return Json.obj("guid", learner.guid);
    }

    /* endregion */

    /* region Lost password */

    Learner byLogin(String login) {
        for (Learner learner : learners.values()) {
            if (!learner.anonymous && login != null && (login.equalsIgnoreCase(learner.login) || login.equalsIgnoreCase(learner.email))) {
                return learner;
            }
        }
        throw ApiError.notFound("User " + login);
    }

    private Object resetPassword(ApiRequest r) {
        Learner learner = byLogin(Json.str(r.jsonBody(), "login"));
        if (learner.secretQuestion != null) {
            return Json.obj("question", learner.secretQuestion, "login", learner.login, "counter", learner.attemptsLeft);
        }
        String token = newSecret();
        resetTokens.put(token, learner.guid);
        // The mail is not sent: the reset page's address is kept for whoever reads this server's state.
        return Json.obj("email", learner.email);
    }

    private Object answerQuestion(ApiRequest r) {
        Learner learner = byLogin(r.param("login"));
        if (learner.secretQuestion == null) {
            throw ApiError.notFound("Secret question");
        }
        if (learner.attemptsLeft <= 0) {
            throw new ApiError(429, 429, "Too many attempts");
        }
        String answer = Json.str(r.jsonBody(), "answer");
        if (answer == null || !answer.trim().equalsIgnoreCase(learner.secretAnswer)) {
            learner.attemptsLeft--;
            throw new ApiError(learner.attemptsLeft <= 0 ? 429 : 401, UNAUTHORIZED, "Wrong answer", Json.obj("counter", learner.attemptsLeft));
        }
        learner.attemptsLeft = server.settings.secretQuestionAttempts;
        String token = newSecret();
        resetTokens.put(token, learner.guid);
        return Json.obj("url", r.apiBase() + "password/reset/" + token);
    }

    /** The page where a reset token sets a new password (?password=). */
    private NanoHTTPD.Response resetPage(String token, ApiRequest r) {
        String guid = resetTokens.get(token);
        if (guid == null) {
            return null;
        }
        String password = r.query("password");
        if (password != null && !password.isEmpty()) {
            learners.get(guid).password = password;
            resetTokens.remove(token);
            return TomServer.page("<html><body><p>Password changed.</p></body></html>");
        }
        return TomServer.page("<html><body><form method=\"get\"><input type=\"password\" name=\"password\">"
                + "<button type=\"submit\">Change password</button></form></body></html>");
    }

    /* endregion */

    /* region Terms of service */

    private Object checkTos(ApiRequest r) {
        Learner learner = learner(r.query("learnerId"));
        if (!learner.anonymous && learnerForSessionToken(r.header("X-TOM-AUTH-TOKEN")) != learner) {
            throw new ApiError(401, UNAUTHORIZED, "Authentication required");
        }
        return Json.obj("tosUpdated", tosVersion > 0 && learner.acceptedTosVersion < tosVersion, "version", tosVersion);
    }

    private Object acceptTos(ApiRequest r) {
        String version = r.query("version");
        int accepted;
        try {
            accepted = version == null ? tosVersion : Integer.parseInt(version);
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("Bad version " + version);
        }
        if (accepted != tosVersion) {
            throw new ApiError(409, 409, "Version " + accepted + " is not the current one (" + tosVersion + ")");
        }
        r.learner.acceptedTosVersion = accepted;
        return Json.obj("version", accepted, "accepted", true);
    }

    private String tosHtml(String lang) {
        String html = lang == null ? null : Json.str(tosContent, lang);
        if (html == null && !tosContent.isEmpty()) {
            html = Json.str(tosContent, tosContent.keySet().iterator().next());
        }
        return html == null ? "" : html;
    }

    /* endregion */

    /* region Devices, profile, avatar, search */

    private Object pushConfig(ApiRequest r) {
        Map<String, Object> device = Json.map(r.jsonBody(), "adddevice");
        if (device == null || Json.str(device, "token") == null) {
            throw ApiError.badRequest("adddevice.token is missing");
        }
        for (Learner learner : learners.values()) {
            learner.devices.removeIf(d -> Json.str(device, "token").equals(Json.str(d, "token")));
        }
        r.learner.devices.add(Json.obj("os", Json.str(device, "os"), "token", Json.str(device, "token")));
        return Json.arr(r.learner.devices);
    }

    private Object unsubscribe(ApiRequest r) {
        String token = r.param("token");
        int removed = 0;
        for (Learner learner : learners.values()) {
            int before = learner.devices.size();
            learner.devices.removeIf(d -> token.equals(Json.str(d, "token")));
            removed += before - learner.devices.size();
        }
        if (removed == 0) {
            throw ApiError.notFound("Device " + token);
        }
        return Json.obj("removed", removed);
    }

    private Object profile(ApiRequest r) {
        Learner learner = r.learner;
        Map<String, Object> response = server.results.profile(learner, r.query("trainingId"));
        response.put("learner", learner.describe());
        response.put("newCommunicationsCount", server.wall.unseenCount(learner));
        return response;
    }

    private Object avatar(ApiRequest r) {
        String data = Json.str(r.jsonBody(), "data");
        byte[] image;
        try {
            image = data == null ? null : Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            image = null;
        }
        if (image == null || image.length < 4 || (image[0] & 0xff) != 0xFF || (image[1] & 0xff) != 0xD8) {
            throw ApiError.badRequest("data must be a base64 JPEG image");
        }
        r.learner.avatar = image;
        return Json.obj("avatar", r.learner.avatarPath());
    }

    private Object searchLearners(ApiRequest r) {
        String terms = r.query("searchQuery") == null ? "" : r.query("searchQuery").toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        for (Learner other : learners.values()) {
            if (other.anonymous || other == r.learner || !server.catalog.hasAccess(other, r.query("trainingId"))) {
                continue;
            }
            String text = (other.login + " " + other.firstname + " " + other.lastname).toLowerCase(Locale.ROOT);
            if (terms.isEmpty() || text.contains(terms)) {
                Map<String, Object> summary = other.summary();
                summary.put("friend", r.learner.friends.contains(other.guid));
                found.add(summary);
            }
        }
        return Json.obj("learners", found);
    }

    /** Start of the learner's day in UTC, in seconds: the "active days" of the profile. */
    static long dayOf(long seconds) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(seconds * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /* endregion */

    /* region Files and pages */

    /** Avatars, the terms page, the web login and the password reset page. */
    TomServer.FileAnswer file(ApiRequest r) throws IOException {
        String[] path = r.path.split("/");
        if (path.length == 3 && "user".equals(path[0]) && "avatar".equals(path[2])) {
            Learner learner = learners.get(path[1]);
            if (learner == null) {
                return null;
            }
            if (learner.avatar != null) {
                return new TomServer.FileAnswer(learner.avatar, "image/jpeg");
            }
            File placeholder = new File(server.settings.contentFolder, "images/avatar.png");
            return placeholder.isFile() ? new TomServer.FileAnswer(Files.readAllBytes(placeholder.toPath()), "image/png") : null;
        }
        NanoHTTPD.Response page = page(r, path);
        if (page == null) {
            return null;
        }
        return new TomServer.FileAnswer(readAll(page), page.getMimeType());
    }

    private NanoHTTPD.Response page(ApiRequest r, String[] path) {
        if ("device/tos".equals(r.path)) {
            String lang = r.query("lang");
            return TomServer.page("<html><body>" + tosHtml(lang) + "</body></html>");
        }
        if (path.length == 3 && "password".equals(path[0]) && "reset".equals(path[1])) {
            return resetPage(path[2], r);
        }
        if ("web/logout".equals(r.path)) {
            return TomServer.page("<html><body><p>Logged out.</p></body></html>");
        }
        if ("web/login".equals(r.path)) {
            return webLogin(r);
        }
        return null;
    }

    /**
     * The web login page: a form; once its login and password match, a link to the app's
     * deeplink that logs in with the new token (name=autoLogin&authToken=...).
     */
    private NanoHTTPD.Response webLogin(ApiRequest r) {
        String login = r.query("login");
        String message = "";
        if (login != null) {
            try {
                Learner learner = byLogin(login);
                if (learner.password != null && learner.password.equals(r.query("password")) && !learner.accessExpired) {
                    String link = server.settings.deeplinkScheme + "://deeplink?name=autoLogin&authToken=" + issueToken(learner);
                    return TomServer.page("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + link + "\"></head>"
                            + "<body><a href=\"" + link + "\">Open the app</a></body></html>");
                }
            } catch (ApiError unknown) {
                // same message as a wrong password
            }
            message = "<p>Wrong login or password.</p>";
        }
        return TomServer.page("<html><body>" + message + "<form method=\"get\"><input name=\"login\">"
                + "<input type=\"password\" name=\"password\"><button type=\"submit\">Log in</button></form></body></html>");
    }

    private static byte[] readAll(NanoHTTPD.Response response) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.io.InputStream in = response.getData();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    static String utf8(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /* endregion */
}
