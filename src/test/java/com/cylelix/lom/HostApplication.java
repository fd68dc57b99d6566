package com.cylelix.lom;

import com.cylelix.framework.utils.FileUtils;
import com.cylelix.lom.data.AssetsManager;
import com.facebook.soloader.SoLoader;

import java.io.File;
import java.io.IOException;

import tomserver.ServerSettings;
import tomserver.TomServer;

/**
 * The app as Robolectric hosts it: the server stand-in started on 127.0.0.1 and written into the
 * instance layer of the configuration (README, "Configuration"), Fresco's native loader in test
 * mode, then the app's own start. The port is chosen once per JVM, as the app's network layer
 * builds its base URL once; each start gets a fresh server on it.
 */
public class HostApplication extends LOMCoreApplication {

    private static int port;
    private static TomServer server;

    @Override
    public void onCreate() {
        startServer();
        SoLoader.setInTestMode();
        super.onCreate();
    }

    public static TomServer server() {
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private static void startServer() {
        stopServer();
        try {
            server = new TomServer(new ServerSettings().applicationFromAppConfiguration(new File(ServerSettings.DEFAULT_APP_CONFIGURATION)));
            port = server.start(port);
            AssetsManager theme = AssetsManager.Companion.sharedInstance();
            File layer = new File(theme.assetsFolder(), theme.md5AssetsFileNameFromFile("confs/local/PROD.json"));
            String domain = "\"" + server.domain() + "\"";
            FileUtils.writeString("{\"server\": {\"domainUserData\": " + domain + ", \"domainContent\": " + domain + "}}", layer);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
