// Stand-in for ThinDownloadManager: told of a download's progress and end, on the main thread.
package com.thin.downloadmanager;

public interface DownloadStatusListener {
    void onDownloadComplete(int id);

    /** errorCode is the HTTP status when the server answered with an error, else 0. */
    void onDownloadFailed(int id, int errorCode, String errorMessage);

    /** totalBytes is -1 when the server gives no length; progress is then 0. */
    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
