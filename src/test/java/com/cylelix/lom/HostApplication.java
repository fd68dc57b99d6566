package com.cylelix.lom;

import com.cylelix.framework.utils.FileUtils;
import com.cylelix.lom.data.AssetsManager;
import com.facebook.soloader.SoLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.greenrobot.eventbus.EventBus;

import tomserver.ServerSettings;
import tomserver.TomServer;

/**
 * The app as Robolectric hosts it: the server stand-in started on 127.0.0.1 and written into the
 * instance layer of the configuration (README, "Configuration"), Fresco's native loader in test
 * mode, then the app's own start. The port is chosen once per JVM, as the app's network layer
 * builds its base URL once; each start gets a fresh server on it.
 */
public class HostApplication extends LOMCoreApplication {

    /**
     * Class names of every compiled app class under target/classes/com/cylelix, listed once per
     * JVM on the first fresh process and reused afterwards.
     */
    private static List<String> appClasses;
    /**
     * Zero until the first start; each start passes the last port back to the server, so later
     * starts reuse the first one.
     */
    private static int port;
    private static TomServer server;

    @Override
    public void onCreate() {
        // The layer with the server's address is written before the app's own start, so that start
        // finds it.
        startServer();
        SoLoader.setInTestMode();
        super.onCreate();
    }

    public static TomServer server() {
        return server;
    }

    /** The app's process ends with its run: the server stops and the next start gets a fresh process. */
    @Override
    public void onTerminate() {
        super.onTerminate();
        stopServer();
        freshProcess();
    }

    private static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Robolectric starts each test's app in the same JVM; as on a device each start gets a fresh
     * process, so once a run ends the app's singletons (static fields holding an instance of their
     * own class), the assets managers' cache and the event bus are dropped.
     */
    private static void freshProcess() {
        try {
            if (appClasses == null) {
                appClasses = new ArrayList<>();
                // Relative to the working directory, so the tests must run from the module root.
                try (Stream<Path> files = Files.walk(Paths.get("target/classes/com/cylelix"))) {
                    // For example, target/classes/com/cylelix/lom/Foo.class becomes
                    // com.cylelix.lom.Foo; the 6 characters dropped are ".class".
                    files.map(file -> file.toString()).filter(file -> file.endsWith(".class"))
                            .forEach(file -> appClasses.add(file.substring("target/classes/".length(), file.length() - 6).replace('/', '.')));
                }
            }
            for (String name : appClasses) {
                // Loaded without initialising, so listing the classes runs no static initialisers.
                Class<?> type = Class.forName(name, false, HostApplication.class.getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    // Only non-final static fields typed by the class itself; fields typed by a
                    // parent or an interface are left as they are.
                    if (field.getType() == type && Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            // The map is emptied rather than replaced, so the same map object stays in place.
            Field managers = AssetsManager.class.getDeclaredField("assetsManagerMap");
            managers.setAccessible(true);
            ((Map<?, ?>) managers.get(null)).clear();
            // With defaultInstance null, the next default bus is a new one, so earlier subscribers
            // are dropped.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void startServer() {
        // Stops any server left from a start that ended without onTerminate.
        stopServer();
        try {
            server = new TomServer(new ServerSettings().applicationFromAppConfiguration(new File(ServerSettings.DEFAULT_APP_CONFIGURATION)));
            port = server.start(port);
            // An empty string writes only the server's address.
            writeLayer("");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the instance layer of the configuration: the server's address, then the given
     * settings (JSON members, e.g. {@code "login": {"method": "scorm"}}).
     */
    static void writeLayer(String settings) throws IOException {
        AssetsManager theme = AssetsManager.Companion.sharedInstance();
        // The layer file goes where the assets manager looks for confs/local/PROD.json, under the
        // name it derives for that path.
        File layer = new File(theme.assetsFolder(), theme.md5AssetsFileNameFromFile("confs/local/PROD.json"));
        String domain = "\"" + server.domain() + "\"";
        layer.getParentFile().mkdirs();
        // Settings must be JSON members without braces; "\"login\": {...}" yields {"server":
        // {...}, "login": {...}}.
        FileUtils.writeString("{\"server\": {\"domainUserData\": " + domain + ", \"domainContent\": " + domain + "}"
                + (settings.isEmpty() ? "" : ", " + settings) + "}", layer);
    }
}
