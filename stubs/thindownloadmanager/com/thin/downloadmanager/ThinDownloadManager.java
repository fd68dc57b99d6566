// Stand-in for ThinDownloadManager: downloads each request's URI with its headers to its destination file on a few
// worker threads, and reports progress, completion and failure to its listener on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
    private static final int THREADS = 3;
    private static final int TIMEOUT_MS = 30000;

    private final ExecutorService executor = Executors.newFixedThreadPool(THREADS);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger lastId = new AtomicInteger();

    /** Queues the download and returns its id, which every callback for it carries. */
    public int add(final DownloadRequest request) {
        // Each download runs once: unlike the library, a failed request is never retried, and
        // nothing cancels one by id.
        final int id = lastId.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(id, request);
            }
        });
        return id;
    }

    private void download(final int id, DownloadRequest request) {
        File destination = new File(request.getDestinationURI().getPath());
        HttpURLConnection http = null;
        try {
            URLConnection connection = new URL(request.getUri().toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> header : request.getCustomHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (connection instanceof HttpURLConnection) {
                http = (HttpURLConnection) connection;
                final int status = http.getResponseCode();
                // A redirect HttpURLConnection won't follow, such as http to https, fails here;
                // the library follows it itself.
                if (status < 200 || status >= 300) {
                    final String message = "HTTP " + status + " " + http.getResponseMessage();
                    report(request, listener -> listener.onDownloadFailed(id, status, message));
                    return;
                }
            }
            final long total = connection.getContentLengthLong();
            File parent = destination.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Can't create " + parent);
            }
            long downloaded = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    final int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long done = downloaded;
                        report(request, listener -> listener.onProgress(id, total, done, progress));
                    }
                }
            }
            if (total >= 0 && downloaded != total) throw new IOException("Got " + downloaded + " of " + total + " bytes");
            report(request, listener -> listener.onDownloadComplete(id));
        } catch (IOException e) {
            destination.delete();
            report(request, listener -> listener.onDownloadFailed(id, 0, e.getMessage()));
        } finally {
            if (http != null) http.disconnect();
        }
    }

    /** Calls the request's listener, if any, on the main thread. */
    private void report(final DownloadRequest request, final Report report) {
        mainHandler.post(() -> {
            if (request.getDownloadListener() != null) report.to(request.getDownloadListener());
        });
    }

    private interface Report {
        void to(DownloadStatusListener listener);
    }
}
