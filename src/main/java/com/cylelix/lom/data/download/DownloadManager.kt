/*
 * Singleton that queues file downloads on one ThinDownloadManager and acts as that manager's
 * status listener. load registers a FileDownloadRequest by uid and builds one thin request per
 * FileDescription, storing each under the integer id that the manager returns. The callbacks use
 * that id to find the thin request. On completion the file's size and MD5 are checked, then it is
 * unzipped or moved out of its temporary location and the description's status is set.
 * cleanUpRequest then releases the id and the URI. The three collections below are shared between
 * load and these callbacks.
 */
package com.cylelix.lom.data.download

import android.net.Uri
import android.text.TextUtils
import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.MD5Utils
import com.cylelix.lom.data.dataUpdate.steps.ThinDownloadRequest
import com.thin.downloadmanager.DownloadStatusListener
import com.thin.downloadmanager.ThinDownloadManager
import java.io.File

object DownloadManager : DownloadStatusListener {

    private const val TAG = "DownloadManager"
    /**
     * Registered requests keyed by uid. A second load with the same uid cancels and drops the
     * first one before starting again.
     */
    private val requests: HashMap<String, FileDownloadRequest> = hashMapOf()
    /**
     * Maps the id returned by downloadManager.add to its thin request. Callbacks for ids missing
     * from this map are ignored.
     */
    private val currentThinRequests: HashMap<Int, ThinDownloadRequest> = hashMapOf()
    /**
     * URIs currently queued, across all requests. A description whose URI is already here is
     * skipped, not downloaded twice.
     */
    private val currentDownloadUris: ArrayList<Uri> = arrayListOf()

    private val downloadManager: ThinDownloadManager = ThinDownloadManager()

    fun load(request: FileDownloadRequest) {
        // After cancel removes the uid, the recursive call no longer finds the key, so the
        // recursion goes only one level deep.
        if (requests.containsKey(request.uid)) {
            cancel(request)
            load(request)
            return
        }

        // An empty file list finishes at once. It sets COMPLETED, calls the progress and success
        // listeners, and never enters the requests map.
        if (request.files.isEmpty()) {
            request.status = DownloadStatus.COMPLETED
            request.progressListener?.invoke(10, 100, 100)
            request.successListener?.invoke()
            return
        }

        requests[request.uid] = request

        // Each description becomes a thin request unless its URI is already in flight.
        for (description in request.files) {
            createThinRequest(request, description)
        }
    }

    /**
     * A uid that is not registered is left as is. Queued thin requests and URIs are not touched.
     */
    fun remove(request: FileDownloadRequest) {
        if (requests.containsKey(request.uid)){
            requests.remove(request.uid)
        }
    }

    private fun createThinRequest(fileDownloadRequest: FileDownloadRequest, fileDescription: FileDescription) {
        val downloadUri = fileDescription.getDownloadUri(fileDownloadRequest.rootURL)
        // The extra header is added only when the description has a non-empty url.
        val useAuthentication = !TextUtils.isEmpty(fileDescription.url)

        // check if request is duplicated
        if (currentDownloadUris.contains(downloadUri)) {
            LogUtils.w(TAG, "Skipping already downloading file: ")
            LogUtils.w(TAG, "-> $downloadUri")
            LogUtils.w(TAG, "-> " + fileDescription.file)
            LogUtils.w(TAG, LogUtils.SEPARATOR)
            return
        }
        // The URI is recorded before queuing. It stays blocked for later descriptions until
        // cleanUpRequest removes it after completion or failure.
        currentDownloadUris.add(downloadUri)

        val file = fileDescription.tempDownloadingFile()

        // A leftover temporary file is deleted first. If deletion fails this is only logged and
        // the download is still queued.
        if (file.exists()) {
            if (file.delete()) {
                LogUtils.w(TAG, "Deleting previously downloaded file: ")
                LogUtils.w(TAG, "-> " + file.absolutePath)
                LogUtils.w(TAG, LogUtils.SEPARATOR)
            } else {
                LogUtils.e(TAG, "Error while deleting previously downloaded file: ")
                LogUtils.e(TAG, "-> " + file.absolutePath)
                LogUtils.e(TAG, LogUtils.SEPARATOR)
            }
        }

        // The download writes to the temporary file. downloadedFilePath is the final location used
        // only after the integrity check passes.
        val request = ThinDownloadRequest(fileDownloadRequest.rootURL, fileDescription).apply {
            destinationURI = Uri.fromFile(file)
            downloadedFilePath = fileDescription.downloadedFile().path
            this.downloadUrl = downloadUri
            this.downloadListener = this@DownloadManager
        }

        if (useAuthentication) {
            request.addCustomHeader("PreventTomHeader", "true")
        }

        // Parent folders are created only when names are not encoded on disk, or when the
        // description is never to be encoded.
        if (!fileDescription.encodeFilenameOnDisk || fileDescription.shouldNeverBeEncoded) {
            FileUtils.createMissingFoldersIfNeeded(file.path)
            FileUtils.createMissingFoldersIfNeeded(request.downloadedFilePath)
        }

        val downloadID = downloadManager.add(request)

        // Stored under the manager's id so each listener callback can find this request and its
        // description.
        currentThinRequests[downloadID] = request

        LogUtils.d(TAG, "Added to download list: ")
        LogUtils.d(TAG, "-> $downloadUri")
        LogUtils.d(TAG, LogUtils.SEPARATOR)
    }

    /**
     * A null request is ignored. The request cancels itself and leaves the map; its queued thin
     * requests and URIs are not cleared here.
     */
    fun cancel(request: FileDownloadRequest?) {
        request?.apply {
            this.cancel()
            requests.remove(this.uid)
        }
    }

    /**
     * Listeners
     */

    // success
    override fun onDownloadComplete(id: Int) {
        val thinRequest = currentThinRequests[id] ?: return
        thinRequest.let {
            val fileDescription = it.fileDescription
            // The status becomes COMPLETED only if the file exists, its size and MD5 match, and
            // the unzip or move succeeds; otherwise it becomes ERROR.
            if (checkDownloadedFileIntegrity(thinRequest)) {
                fileDescription.status = DownloadStatus.COMPLETED

            } else {
                fileDescription.status = DownloadStatus.ERROR
            }

            // Cleanup runs in both branches, after the status has been written.
            cleanUpRequest(id)
        }
    }

    // failure
    override fun onDownloadFailed(id: Int, errorCode: Int, errorMessage: String?) {
        currentThinRequests[id]?.apply {
            fileDescription?.status = DownloadStatus.ERROR
        }
        // Cleanup is called even for an unknown id, and then it does nothing.
        cleanUpRequest(id)
    }

    // progress
    override fun onProgress(id: Int, totalBytes: Long, downloadedBytes: Long, progress: Int) {
        // Byte counts go to the owning request along with the thin id; the progress percentage
        // from the manager is not passed on.
        currentThinRequests[id]?.let {
            val fileDescription = it.fileDescription
            fileDescription.request?.onFileDownloadProgress(fileDescription, id, totalBytes, downloadedBytes)
        }
    }

    private fun cleanUpRequest(downloadID: Int){
        // The id and its URI are always released. The parent request leaves the map only when
        // canBeRemoved returns true.
        currentThinRequests[downloadID]?.apply {
            currentThinRequests.remove(downloadID)
            currentDownloadUris.remove(downloadUrl)

            fileDescription.request?.apply {
                if (canBeRemoved()) {
                    requests.remove(this.uid)
                }
            }
        }
    }

    /**
     * Checks run in this order: existence, exact byte length, then MD5. For example, an expected
     * size of 2048 with 2000 bytes on disk deletes the file and returns false before any MD5 is
     * computed.
     */
    private fun checkDownloadedFileIntegrity(thinRequest: ThinDownloadRequest): Boolean {
        val file = thinRequest.fileDescription.file
        val path = thinRequest.fileDescription.path
        val size = thinRequest.fileDescription.size
        val md5 = thinRequest.fileDescription.md5

        val destinationURI = thinRequest.destinationURI
        // The URI comes from Uri.fromFile in createThinRequest, so it carries a file path.
        val destinationPath = destinationURI.path!!

        val fileOnDisk = File(destinationPath)
        if (!fileOnDisk.exists()) {
            LogUtils.e(TAG, "Check download integrity failed:")
            LogUtils.e(TAG, "-> File dumped. No file found: $path $file")
            LogUtils.e(TAG, "-> File on disk: " + fileOnDisk.path)
            LogUtils.e(TAG, LogUtils.SEPARATOR)
            return false
        }

        if (fileOnDisk.length() != size) {
            LogUtils.e(TAG, "Check download integrity failed:")
            LogUtils.e(TAG, "-> Incorrect file size: $path $file")
            LogUtils.e(TAG, "-> File on disk: " + fileOnDisk.path)
            LogUtils.e(TAG, "-> Expected: $size")
            LogUtils.e(TAG, "-> Actual: " + fileOnDisk.length())
            LogUtils.e(TAG, LogUtils.SEPARATOR)

            // Corrupted file, remove it
            fileOnDisk.delete()
            return false
        }

        if (!MD5Utils.checkMD5(md5, fileOnDisk)) {
            LogUtils.e(TAG, "Check download integrity failed:")
            LogUtils.e(TAG, "-> Incorrect MD5: $path $file")
            LogUtils.e(TAG, "-> File on disk: " + fileOnDisk.path)
            LogUtils.e(TAG, "-> Expected: $md5")
            LogUtils.e(TAG, LogUtils.SEPARATOR)

            // Corrupted file, remove it
            fileOnDisk.delete()
            return false
        }

        try {
            // Archives are unzipped from the temporary path using the owning request's list of
            // files that should not be encoded, and unzip's result becomes the check's result. A
            // non-null owning request is required here.
            if (thinRequest.fileDescription.isArchive) {
                LogUtils.d(TAG, "Zip download completed: " + thinRequest.uri.toString())
                LogUtils.d(TAG, LogUtils.SEPARATOR)

                return thinRequest.fileDescription.unzip(fileOnDisk.path, thinRequest.fileDescription.request!!.filesThatShouldNotBeEncoded)

            } else {
                LogUtils.d(TAG, "Regular download completed: " + thinRequest.uri.toString())
                LogUtils.d(TAG, "-> Moving file from temporary status:")
                LogUtils.d(TAG, "-> From: " + fileOnDisk.path)
                LogUtils.d(TAG, "-> To: " + thinRequest.downloadedFilePath)
                LogUtils.d(TAG, LogUtils.SEPARATOR)

                // Regular files are moved to their final path. An exception thrown by either the
                // unzip or the move yields false.
                FileUtils.moveFile(fileOnDisk.path, thinRequest.downloadedFilePath)

                return true
            }

        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(TAG, "Error while moving file: $file")
            LogUtils.e(TAG, "-> From: " + fileOnDisk.path)
            LogUtils.e(TAG, "-> To: " + thinRequest.downloadedFilePath)
            return false
        }

    }

}
