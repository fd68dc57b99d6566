package com.cylelix.lom.data.dataUpdate.steps

import android.net.Uri

import com.cylelix.lom.data.download.FileDescription
import com.thin.downloadmanager.DownloadRequest

/**
 * A ThinDownloadManager request for one file of a FileDownloadRequest: it downloads the file's
 * URI under the request's root URL and remembers the file it stands for, where the finished file
 * goes and the URI it was queued under.
 */
class ThinDownloadRequest(rootURL: String, val fileDescription: FileDescription) :
        DownloadRequest(fileDescription.getDownloadUri(rootURL)) {

    /**
     * Stays empty until the destination of the finished file is set.
     */
    var downloadedFilePath: String = ""

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var downloadUrl: Uri
}
