// Stands in for the app's server: the HTTP server of the stand-in (routing, envelope, signature, start).
package tomserver;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small working replacement for the platform server the app talks to: the API under
 * {@code /api/v3/} (accounts, trainings and their files, results, duels, wall, social, live
 * sessions) with its state in memory, the training content read from a folder, and the tag
 * cloud's socket.io channel on a second port. It listens on 127.0.0.1.
 *
 * <pre>
 * TomServer server = new TomServer(new ServerSettings().application(appId, apiKey, secret));
 * int port = server.start(0);      // a free port
 * ...
 * server.stop();
 * </pre>
 */
public class TomServer {

    interface Handler {
        Object handle(ApiRequest request) throws Exception;
    }

    /** Who may call a route: anyone, or a learner (token, or an anonymous learner's id). */
    enum Access { OPEN, LEARNER }

    private static final class Route {
        final String method;
        final String[] segments;
        final Access access;
        final Handler handler;

        Route(String method, String pattern, Access access, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/");
            this.access = access;
            this.handler = handler;
        }

        boolean matches(ApiRequest request, String[] path) {
            if (!method.equals(request.method) || path.length != segments.length) {
                return false;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String segment = segments[i];
                if (segment.startsWith("{")) {
                    params.put(segment.substring(1, segment.length() - 1), path[i]);
                } else if (!segment.equals(path[i])) {
                    return false;
                }
            }
            request.params.putAll(params);
            return true;
        }
    }

    final ServerSettings settings;
    final Accounts accounts;
    final Catalog catalog;
    final Results results;
    final Wall wall;
    final LiveSessions liveSessions;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Long> usedNonces = new HashMap<>();
    private long clockOffsetMillis;
    private Http http;

    public TomServer(ServerSettings settings) {
        this.settings = settings;
        this.accounts = new Accounts(this);
        this.catalog = new Catalog(this);
        this.results = new Results(this);
        this.wall = new Wall(this);
        this.liveSessions = new LiveSessions(this);
        accounts.register();
        catalog.register();
        results.register();
        wall.register();
        liveSessions.register();
    }

    /* region Start and stop */

    /**
     * Starts listening on 127.0.0.1 at the given port (0 for a free one) and returns the port.
     * The tag cloud's socket.io channel starts on another free port.
     */
    public synchronized int start(int port) throws IOException {
        if (http != null) {
            return http.getListeningPort();
        }
        Http server = new Http(port);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        http = server;
        liveSessions.startChannel();
        return server.getListeningPort();
    }

    public void stop() {
        // Outside the server's lock: the channel's threads end their events first, and those take it.
        liveSessions.stopChannel();
        synchronized (this) {
            if (http != null) {
                http.stop();
                http = null;
            }
        }
    }

    /** The trainer's side of live sessions (open an activity, start, stop and end a tag cloud round). */
    public LiveSessions liveSessions() {
        return liveSessions;
    }

    /** The timings in force, which a test may change while the server runs. */
    public ServerSettings settings() {
        return settings;
    }

    /** Other learners' side of the wall (their comments). */
    public Wall wall() {
        return wall;
    }

    /** The platform's side of a training: its next version is published, with its changelog in one language. */
    public synchronized void publishNewVersion(String trainingId, String language, String changelog) {
        Map<String, Object> training = catalog.training(trainingId);
        training.put("version", Json.num(training, "version") + 1);
        training.put("changelog", Json.obj(language, changelog));
    }

    public int port() {
        return http == null ? -1 : http.getListeningPort();
    }

    /** The value for the app's server.domainUserData and server.domainContent. */
    public String domain() {
        return "127.0.0.1:" + port();
    }

    /**
     * Usage: TomServer [--port N] [--content DIR] [--app-conf FILE] [--api-key K --secret-key S --app-id A]
     * Without --app-conf, the keys come from the app's src/main/assets/shared/confs/common/PROD.json when it exists; the port defaults to 8380, the one in that file.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        ServerSettings settings = new ServerSettings();
        settings.applicationFromAppConfiguration(new File(option(options, "--app-conf", ServerSettings.DEFAULT_APP_CONFIGURATION)));
        if (options.containsKey("--api-key") || options.containsKey("--secret-key") || options.containsKey("--app-id")) {
            settings.application(option(options, "--app-id", settings.applicationId), option(options, "--api-key", settings.apiKey),
                    option(options, "--secret-key", settings.secretKey));
        }
        settings.contentFolder(new File(option(options, "--content", ServerSettings.DEFAULT_CONTENT_FOLDER)));
        TomServer server = new TomServer(settings);
        int port = server.start(Integer.parseInt(option(options, "--port", "8380")));
        System.out.println("Server stand-in listening on http://" + server.domain() + "/api/v3/ (tag cloud channel on "
                + server.liveSessions.channelHost() + "); server.apiKey " + (settings.apiKey.isEmpty() ? "empty: no signature check" : "set"));
        System.out.println("Point the app at it with server.scheme \"http\" and server.domainUserData = server.domainContent = \"127.0.0.1:" + port + "\"");
        Object lock = new Object();
        synchronized (lock) {
            lock.wait();
        }
    }

    private static String option(Map<String, String> options, String name, String fallback) {
        String value = options.get(name);
        return value == null ? fallback : value;
    }

    /* endregion */

    /* region Clock */

    long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    long nowSeconds() {
        return now() / 1000;
    }

    /** Moves the server's clock forward, for tests of expiry (sessions, duels, pokes). */
    public synchronized void advanceClock(long seconds) {
        clockOffsetMillis += seconds * 1000;
    }

    /* endregion */

    /* region Routing */

    void route(String method, String pattern, Access access, Handler handler) {
        routes.add(new Route(method, pattern, access, handler));
    }

    private final class Http extends NanoHTTPD {
        Http(int port) {
            super("127.0.0.1", port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            try {
                return TomServer.this.serve(session);
            } catch (Exception e) {
                e.printStackTrace();
                return envelope(500, 500, String.valueOf(e.getMessage()), null);
            }
        }

        @Override
        protected boolean useGzipWhenAccepted(Response response) {
            return "application/json".equals(response.getMimeType()) && super.useGzipWhenAccepted(response);
        }
    }

    private static final String API_PREFIX = "/api/v3/";

    private NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) throws IOException {
        byte[] bodyBytes = readBody(session);
        String uri = session.getUri();
        String host = session.getHeaders().get("host");
        String origin = "http://" + (host == null ? domain() : host);
        if (!uri.startsWith(API_PREFIX)) {
            return envelope(404, 404, "Not found", null);
        }
        String path = uri.substring(API_PREFIX.length());
        // NanoHTTPD keeps a kept-alive connection's last query string when a request has none.
        String rawQuery = session.getParameters().isEmpty() ? null : session.getQueryParameterString();
        ApiRequest request = new ApiRequest(session.getMethod().name(), path, decodeQuery(rawQuery), session.getHeaders(),
                new String(bodyBytes, StandardCharsets.UTF_8), origin);

        // Files (training content, images, avatars, pages) are fetched without the app's headers.
        NanoHTTPD.Response file = serveFile(request);
        if (file != null) {
            return file;
        }

        String[] segments = path.split("/");
        for (Route route : routes) {
            if (route.matches(request, segments)) {
                return call(route, request, origin + encodePath(uri) + (rawQuery == null ? "" : "?" + rawQuery));
            }
        }
        return envelope(404, 404, "No such call: " + request.method + " " + path, null);
    }

    private NanoHTTPD.Response call(Route route, ApiRequest request, String signedUrl) {
        Object response;
        synchronized (this) {
            try {
                checkPlatformVersion(request);
                if (request.path.startsWith("device/") || request.path.startsWith("obadges/") || request.path.startsWith("hooks/")) {
                    checkSignature(request, signedUrl);
                }
                if (route.access == Access.LEARNER) {
                    accounts.authenticate(request, claimedLearnerId(request), true);
                } else {
                    accounts.identify(request);
                }
                response = route.handler.handle(request);
            } catch (ApiError error) {
                NanoHTTPD.Response answer = envelope(error.status, error.errno, error.getMessage(), error.response);
                addHeaders(answer, request);
                return answer;
            } catch (Exception e) {
                e.printStackTrace();
                return envelope(500, 500, String.valueOf(e.getMessage()), null);
            }
        }
        if (response instanceof NanoHTTPD.Response) {
            return (NanoHTTPD.Response) response;
        }
        NanoHTTPD.Response answer = envelope(200, 0, "OK", response == null ? new LinkedHashMap<String, Object>() : response);
        addHeaders(answer, request);
        return answer;
    }

    private static void addHeaders(NanoHTTPD.Response answer, ApiRequest request) {
        for (Map.Entry<String, String> header : request.replyHeaders.entrySet()) {
            answer.addHeader(header.getKey(), header.getValue());
        }
    }

    /** The learner a call is about: its {learnerId} path segment, else its learnerId query, else its X-TOM-LEARNER-ID. */
    private static String claimedLearnerId(ApiRequest request) {
        String id = request.param("learnerId");
        if (id == null) {
            id = request.query("learnerId");
        }
        if (id == null) {
            id = request.header("X-TOM-LEARNER-ID");
        }
        return id;
    }

    private NanoHTTPD.Response serveFile(ApiRequest request) throws IOException {
        if (!"GET".equals(request.method) && !"HEAD".equals(request.method)) {
            return null;
        }
        FileAnswer file = catalog.file(request);
        if (file == null) {
            synchronized (this) {
                file = accounts.file(request);
            }
        }
        if (file == null) {
            return null;
        }
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, file.mimeType,
                new ByteArrayInputStream(file.bytes), file.bytes.length);
        return response;
    }

    /** A file to answer with: its bytes and MIME type. */
    static final class FileAnswer {
        final byte[] bytes;
        final String mimeType;

        FileAnswer(byte[] bytes, String mimeType) {
            this.bytes = bytes;
            this.mimeType = mimeType;
        }
    }

    /* endregion */

    /* region Envelope */

    static NanoHTTPD.Response envelope(int status, int errno, String message, Object response) {
        Map<String, Object> meta = Json.obj("status", status, "msg", message, "timestamp", System.currentTimeMillis() / 1000,
                "err", status >= 400 ? 1 : 0, "errno", errno);
        Map<String, Object> body = Json.obj("meta", meta, "response", response);
        return NanoHTTPD.newFixedLengthResponse(status(status, message), "application/json", Json.write(body));
    }

    static NanoHTTPD.Response page(String html) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html; charset=utf-8", html);
    }

    static NanoHTTPD.Response redirect(String location) {
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.REDIRECT, "text/plain", "");
        response.addHeader("Location", location);
        return response;
    }

    private static NanoHTTPD.Response.IStatus status(final int code, final String message) {
        for (NanoHTTPD.Response.Status status : NanoHTTPD.Response.Status.values()) {
            if (status.getRequestStatus() == code) {
                return status;
            }
        }
        // 440 (session expired) and other codes NanoHTTPD has no name for.
        return new NanoHTTPD.Response.IStatus() {
            @Override
            public String getDescription() {
                return code + " " + message;
            }

            @Override
            public int getRequestStatus() {
                return code;
            }
        };
    }

    /* endregion */

    /* region Checks */

    private void checkPlatformVersion(ApiRequest request) {
        String version = request.header("X-TOM-APPLICATION-PLATFORM-VERSION");
        if (version == null) {
            return;
        }
        int platform;
        try {
            platform = Integer.parseInt(version.trim());
        } catch (NumberFormatException e) {
            platform = 0;
        }
        if (platform < settings.minimumPlatformVersion) {
            Map<String, Object> download = Json.obj("android", settings.upgradeUrl, "common", settings.upgradeUrl);
            throw new ApiError(426, 426, "Upgrade required", Json.obj("download", download,
                    "requiredPlatformVersion", settings.minimumPlatformVersion));
        }
    }

    /**
     * With an API key set, every call under device/, obadges/ and hooks/ must carry the app's
     * signature: X-TOM-API-KEY, a fresh X-TOM-RTS, an unused X-TOM-NONCE and
     * X-TOM-API-HASH = sha256(secret + rts + appId + md5(body + url) + nonce).
     */
    private void checkSignature(ApiRequest request, String signedUrl) {
        if (settings.apiKey.isEmpty()) {
            return;
        }
        if (!settings.apiKey.equals(request.header("X-TOM-API-KEY"))) {
            throw new ApiError(403, 103, "Unknown API key");
        }
        String rts = request.header("X-TOM-RTS");
        String nonce = request.header("X-TOM-NONCE");
        String hash = request.header("X-TOM-API-HASH");
        if (rts == null || nonce == null || hash == null) {
            throw new ApiError(403, 103, "Unsigned request");
        }
        long timestamp;
        try {
            timestamp = Long.parseLong(rts.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(403, 103, "Bad request timestamp");
        }
        long now = nowSeconds();
        if (Math.abs(now - timestamp) > settings.signatureWindowSeconds) {
            throw new ApiError(403, 103, "Request timestamp out of range");
        }
        String appId = settings.applicationId.isEmpty() ? String.valueOf(request.header("X-TOM-APP")) : settings.applicationId;
        String expected = sha256(settings.secretKey + rts + appId + md5(request.body + signedUrl) + nonce);
        if (!expected.equalsIgnoreCase(hash)) {
            throw new ApiError(403, 103, "Bad signature");
        }
        for (Iterator<Map.Entry<String, Long>> it = usedNonces.entrySet().iterator(); it.hasNext(); ) {
            if (now - it.next().getValue() > 2 * settings.signatureWindowSeconds) {
                it.remove();
            }
        }
        if (usedNonces.containsKey(nonce)) {
            throw new ApiError(403, 103, "Nonce already used");
        }
        usedNonces.put(nonce, now);
    }

    /* endregion */

    /* region Helpers */

    private static byte[] readBody(NanoHTTPD.IHTTPSession session) throws IOException {
        String length = session.getHeaders().get("content-length");
        int remaining = length == null ? 0 : Integer.parseInt(length.trim());
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(remaining, 0));
        InputStream in = session.getInputStream();
        byte[] buffer = new byte[8192];
        while (remaining > 0) {
            int read = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (read < 0) {
                break;
            }
            out.write(buffer, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }

    private static Map<String, String> decodeQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(decode(name), decode(value));
        }
        return query;
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** Encodes a decoded path the way the app's HTTP client writes it, for the signature. */
    private static String encodePath(String path) {
        StringBuilder result = new StringBuilder();
        for (byte b : path.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || " \"<>^`{}|\\?#%".indexOf(c) >= 0) {
                result.append('%').append(String.format("%02X", c));
            } else {
                result.append((char) c);
            }
        }
        return result.toString();
    }

    static String sha256(String text) {
        return hex("SHA-256", text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(String text) {
        return hex("MD5", text.getBytes(StandardCharsets.UTF_8));
    }

    static String hex(String algorithm, byte[] bytes) {
        try {
            StringBuilder result = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
                result.append(String.format("%02x", b & 0xff));
            }
            return result.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /* endregion */
}
