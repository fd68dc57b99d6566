/*
 * Groups FileDescriptions into one batch download and tracks it until every file has finished. add
 * registers each file with a distinct download URI, adds its size to the total and sets itself as
 * the file's request, so status changes on the file come back here through onFileDownloadStart,
 * onFileDownloadCompleted and onFileDownloadFailed. Progress reports are summed per file name
 * under a lock and passed to progressListener. When no file is left downloading, checkStatus calls
 * successListener or errorListener.
 */
package com.cylelix.lom.data.download

import android.net.Uri

class FileDownloadRequest(var uid: String, var rootURL: String, var filesThatShouldNotBeEncoded: List<String>) {
    val files = ArrayList<FileDescription>()
    /**
     * Used to drop a file whose download URI is already in the batch.
     */
    val urls = HashSet<Uri>()

    private val downloadingFiles = ArrayList<FileDescription>()
    private val downloadedFiles = ArrayList<FileDescription>()
    private val failedFiles = ArrayList<FileDescription>()

    var successListener: (() -> Unit)? = null
    var errorListener: (() -> Unit)? = null
    var progressListener: ((downloadId: Int, totalSize: Long, downloadedSize: Long) -> Unit)? = null

    private var totalSize: Long = 0
    private var totalDownloadedSize: Long = 0

    var status = DownloadStatus.WAITING
    /**
     * Keyed by the file name field, not by URI; holds the latest downloaded byte count for each
     * file.
     */
    private val downloadsProgress = HashMap<String, Long>()

    fun add(file: FileDescription?) {
        // Null files, duplicate URIs and any file added after the request has left WAITING are
        // silently ignored.
        file ?: return
        if (status != DownloadStatus.WAITING)
            return
        val uri = file.getDownloadUri(rootURL)
        if (urls.contains(uri))
            return

        urls.add(uri)
        totalSize += file.size
        file.request = this
        files.add(file)
        downloadingFiles.add(file)
    }

    /**
     * Cancel the download of current files and prevent new files from being added.
     */
    fun cancel() {
        status = DownloadStatus.CANCELLED
        // CANCELLED is ignored by FileDescription.statusUpdated, so cancelled files stay in
        // downloadingFiles and no listener fires.
        downloadingFiles.forEach {
            it.status = DownloadStatus.CANCELLED
        }
    }

    fun count() = files.size

    fun onFileDownloadProgress(fileDescription: FileDescription, downloadID: Int,
                               sizeForFile: Long, downloadedSizeForFile: Long) {
        synchronized(downloadsProgress) {
            // The first report for a file sets it to DOWNLOADING, which through its setter calls
            // onFileDownloadStart.
            if (!downloadsProgress.containsKey(fileDescription.file))
                fileDescription.status = DownloadStatus.DOWNLOADING

            downloadsProgress.put(fileDescription.file, downloadedSizeForFile)
            // Recomputed from all entries each time: files at 300 and 200 bytes give a total of
            // 500.
            totalDownloadedSize = 0
            downloadsProgress.values.forEach {
                totalDownloadedSize += it
            }

            progressListener?.invoke(downloadID, totalSize, totalDownloadedSize)
        }
    }

    fun onFileDownloadStart(file: FileDescription) {
        // Only WAITING moves forward, so an ERROR or CANCELLED request keeps its status.
        if (status == DownloadStatus.WAITING)
            status = DownloadStatus.DOWNLOADING
    }

    fun onFileDownloadCompleted(file: FileDescription) {
        downloadedFiles.add(file)
        downloadingFiles.remove(file)

        checkStatus()
    }

    fun onFileDownloadFailed(file: FileDescription) {
        // A single failure marks the whole request ERROR at once, even while other files are still
        // downloading.
        status = DownloadStatus.ERROR
        failedFiles.add(file)
        downloadingFiles.remove(file)

        checkStatus()
    }

    private fun checkStatus() {
        // Nothing is reported until the last file in downloadingFiles has finished.
        if (!downloadingFiles.isEmpty()) return

        if (failedFiles.isEmpty()) {
            status = DownloadStatus.COMPLETED
            successListener?.invoke()
        } else {
            // status is already ERROR here, set by onFileDownloadFailed.
            errorListener?.invoke()
        }
    }

    /**
     * Tells if the request is finished (completed, failed or cancelled) and can be removed.
     * @return true if it can be removed, false otherwise.
     */
    fun canBeRemoved() = status == DownloadStatus.COMPLETED || status == DownloadStatus.ERROR || status == DownloadStatus.CANCELLED

    companion object {
        private const val TAG = "FileDownloadRequest"
    }
}
