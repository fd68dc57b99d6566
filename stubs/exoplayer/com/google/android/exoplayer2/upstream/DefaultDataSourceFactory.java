// Stand-in for ExoPlayer r2.2: opens media by URI (files, assets, content and resources, http and https).
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ExoPlayer's factory only creates data sources for reading, whereas this stub probes a URI
 * directly, opening and closing it or sending a one-byte HTTP range request.
 */
public final class DefaultDataSourceFactory {
    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    public static boolean isRemote(Uri uri) {
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    /** Opens the medium and closes it again; throws when it can't be read. */
    public void open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            String path = uri.getPath();
            if (path != null && path.startsWith("/android_asset/")) {
                openAsset(path.substring("/android_asset/".length()));
            } else if (path == null || !new File(path).canRead()) {
                throw new FileNotFoundException(uri.toString());
            }
        } else if ("asset".equals(scheme)) {
            openAsset(uri.getPath().substring(1));
        } else if (isRemote(uri)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            try {
                connection.setRequestProperty("User-Agent", userAgent);
                connection.setRequestProperty("Range", "bytes=0-0");
                int status = connection.getResponseCode();
                if (status >= 400) throw new IOException("HTTP " + status + " for " + uri);
            } finally {
                connection.disconnect();
            }
        } else {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) throw new FileNotFoundException(uri.toString());
            in.close();
        }
    }

    private void openAsset(String name) throws IOException {
        context.getAssets().open(name).close();
    }
}
