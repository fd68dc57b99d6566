// Stand-in for ThinDownloadManager: what to download (the URI), where to (a file URI), with which extra headers.
package com.thin.downloadmanager;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * No scheme check here; the library accepts only http and https URIs.
 */
public class DownloadRequest {
    private final Uri uri;
    private Uri destinationURI;
    private DownloadStatusListener downloadListener;
    private final Map<String, String> customHeaders = new LinkedHashMap<>();

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getDestinationURI() {
        return destinationURI;
    }

    public void setDestinationURI(Uri destinationURI) {
        this.destinationURI = destinationURI;
    }

    public DownloadStatusListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadStatusListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public DownloadRequest addCustomHeader(String key, String value) {
        customHeaders.put(key, value);
        return this;
    }

    Map<String, String> getCustomHeaders() {
        return customHeaders;
    }
}
