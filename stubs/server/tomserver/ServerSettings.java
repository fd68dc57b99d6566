// Stands in for the app's server: the settings of the server stand-in (keys, content folder, timings).
package tomserver;

import java.io.File;
import java.util.Map;

/**
 * What the server needs to know: the application's key, secret and id (the same values the app
 * reads from its configuration), the content folder, and the timings of tokens and sessions.
 * Built in code by tests, or from the command line by {@link TomServer#main}.
 */
public class ServerSettings {

    /** Where the sample content lives, relative to the project folder. */
    public static final String DEFAULT_CONTENT_FOLDER = "stubs/server/content";
    /** The app's own configuration, whose server keys the server reads by default. */
    public static final String DEFAULT_APP_CONFIGURATION = "src/main/assets/shared/confs/common/PROD.json";

    File contentFolder = new File(DEFAULT_CONTENT_FOLDER);
    String applicationId = "";
    String apiKey = "";
    String secretKey = "";
    /** Requests signed more than this many seconds away from the server's clock are refused. */
    long signatureWindowSeconds = 300;
    /** A token older than this is replaced by a new one (X-TOM-NEXT-TOKEN); a negative value never rotates. */
    long tokenRotationSeconds = 600;
    /** A replaced token keeps working this long, for the requests already on their way. */
    long replacedTokenGraceSeconds = 120;
    /** A token unused for this long has expired (440). */
    long sessionTimeoutSeconds = 7 * 24 * 3600;
    /** Apps older than this platform version must upgrade (426). */
    int minimumPlatformVersion = 11;
    String upgradeUrl = "";
    /** A learner may poke the same opponent again only after this many seconds (429 before). */
    long pokeIntervalSeconds = 3600;
    /** A duel not answered within this many seconds has expired (406). */
    long duelLifetimeSeconds = 7 * 24 * 3600;
    /** Wrong answers allowed to the secret question before 429. */
    int secretQuestionAttempts = 3;
    /** The scheme of the app's deeplinks, used at the end of the web login page. */
    String deeplinkScheme = "lom";

    public ServerSettings contentFolder(File folder) {
        this.contentFolder = folder;
        return this;
    }

    public ServerSettings application(String applicationId, String apiKey, String secretKey) {
        this.applicationId = nonNull(applicationId);
        this.apiKey = nonNull(apiKey);
        this.secretKey = nonNull(secretKey);
        return this;
    }

    public ServerSettings tokenRotationSeconds(long seconds) {
        this.tokenRotationSeconds = seconds;
        return this;
    }

    public ServerSettings replacedTokenGraceSeconds(long seconds) {
        this.replacedTokenGraceSeconds = seconds;
        return this;
    }

    public ServerSettings sessionTimeoutSeconds(long seconds) {
        this.sessionTimeoutSeconds = seconds;
        return this;
    }

    public ServerSettings minimumPlatformVersion(int version, String upgradeUrl) {
        this.minimumPlatformVersion = version;
        this.upgradeUrl = nonNull(upgradeUrl);
        return this;
    }

    public ServerSettings pokeIntervalSeconds(long seconds) {
        this.pokeIntervalSeconds = seconds;
        return this;
    }

    public ServerSettings duelLifetimeSeconds(long seconds) {
        this.duelLifetimeSeconds = seconds;
        return this;
    }

    public ServerSettings deeplinkScheme(String scheme) {
        this.deeplinkScheme = nonNull(scheme);
        return this;
    }

    /**
     * Takes server.applicationID, server.apiKey and server.secretKey from an app configuration
     * file (confs/common/PROD.json or an instance's), nested or in dotted keys, as the app reads
     * them. A missing file leaves the settings as they are.
     */
    public ServerSettings applicationFromAppConfiguration(File appConfiguration) {
        if (appConfiguration == null || !appConfiguration.isFile()) {
            return this;
        }
        try {
            Map<String, Object> conf = Json.map(Json.read(appConfiguration));
            Map<String, Object> server = Json.map(conf, "server");
            return application(appValue(conf, server, "applicationID"), appValue(conf, server, "apiKey"),
                    appValue(conf, server, "secretKey"));
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable app configuration " + appConfiguration, e);
        }
    }

    private static String appValue(Map<String, Object> conf, Map<String, Object> server, String key) {
        // The app prefers a key suffixed with ".android" over the plain one.
        for (String name : new String[]{key + ".android", key}) {
            String value = server != null ? Json.str(server, name) : null;
            if (value == null) {
                value = Json.str(conf, "server." + name);
            }
            if (value != null) {
                return value;
            }
        }
        return "";
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
