// Stand-in for cwac-provider's StreamProvider: serves, read-only, the app's files under its external files folder
// and its assets (paths starting with /android_asset) at content://<authority>/<prefix>/<path>.
package com.commonsware.cwac.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StreamProvider extends ContentProvider {
    private static final String ASSET_ROOT = "/android_asset/";
    /** Each provider's random first path segment, so its URIs can't be guessed. */
    private static final Map<String, String> prefixes = new ConcurrentHashMap<>();

    private String prefix;

    /** The first path segment of the provider with this authority; null when no such provider was created. */
    public static String getUriPrefix(String authority) {
        return prefixes.get(authority);
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // Each provider gets a fresh random prefix here, whatever its meta-data; the library adds
        // one only when its meta-data asks for it.
        prefix = UUID.randomUUID().toString();
        for (String authority : info.authority.split(";")) prefixes.put(authority, prefix);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The path after the prefix, e.g. "/tempFolder/a.pdf" or "/android_asset/a.pdf". */
    private String path(Uri uri) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2 || !segments.get(0).equals(prefix)) throw new FileNotFoundException(uri.toString());
        String path = "/" + TextUtils.join("/", segments.subList(1, segments.size()));
        path = path.replaceAll("/+", "/");
        if (path.contains("/../")) throw new FileNotFoundException(uri.toString());
        return path;
    }

    private File file(String path) {
        // Every path other than an asset resolves under the external files folder; the library
        // maps each path to a root declared in its meta-data XML file.
        return new File(getContext().getExternalFilesDir(null), path);
    }

    @Override
    public String getType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.getLastPathSegment().replace(' ', '_'));
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path;
        try {
            path = path(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        if (projection == null) projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                row[i] = new File(path).getName();
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                row[i] = path.startsWith(ASSET_ROOT) ? null : file(path).length();
            }
        }
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!"r".equals(mode)) throw new SecurityException("Read only: " + uri);
        String path = path(uri);
        if (!path.startsWith(ASSET_ROOT)) return ParcelFileDescriptor.open(file(path), ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            return pipeFrom(getContext().getAssets().open(path.substring(ASSET_ROOT.length())));
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        return new AssetFileDescriptor(openFile(uri, mode), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    /** Assets may be compressed in the package, so they are streamed through a pipe. */
    private static ParcelFileDescriptor pipeFrom(final InputStream in) throws IOException {
        final ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        new Thread(() -> {
            try (InputStream source = in; OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1])) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = source.read(buffer)) != -1) out.write(buffer, 0, read);
            } catch (IOException ignored) {
                // the reader went away
            }
        }).start();
        return pipe[0];
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }
}
