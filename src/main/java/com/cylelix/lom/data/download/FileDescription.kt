/*
 * Describes one downloadable file read from a loosely typed map and works out both where it is
 * fetched from and where it is stored locally. getDownloadUri builds the remote address, either
 * from the file's own url or from a root URL plus its relative path. downloadedFile and
 * tempDownloadingFile pick the local target, passing the name through
 * assetsManager.md5AssetsFileNameFromFile when on-disk encoding applies. Assigning status reports
 * the change to the owning FileDownloadRequest, so request must be set before status changes for
 * any callback to fire. unzip expands an archive into the download folder and rejects entries that
 * resolve outside it.
 */
package com.cylelix.lom.data.download

import android.net.Uri
import android.text.TextUtils
import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.StringUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.AssetsManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.io.ZipInputStream
import net.lingala.zip4j.model.FileHeader
import net.lingala.zip4j.unzip.UnzipUtil

/**
 * encodeFilenameOnDisk defaults to true; together with shouldNeverBeEncoded, and with path in
 * getFullPath, it decides whether local names are encoded.
 */
class FileDescription(data: Map<String, *>,
                      private val downloadFolder: File,
                      private val assetsManager: AssetsManager,
                      val encodeFilenameOnDisk: Boolean = true) {

    val md5: String = ValuesUtils.stringFromObject(data[MD5])
    val type: String = ValuesUtils.stringFromObject(data[TYPE])
    val size: Long = ValuesUtils.longFromObject(data[SIZE])
    /**
     * Mutable because it changes which folder segment getDownloadUri uses: "archives" when true,
     * "assets" when false.
     */
    var isArchive: Boolean = ValuesUtils.booleanFromObject(data[IS_ARCHIVE])

    val url: String = ValuesUtils.stringFromObject(data[URL])
    val destination: String = ValuesUtils.stringFromObject(data[DESTINATION])
    val file: String = ValuesUtils.stringFromObject(data[FILE])
    var path: String = ValuesUtils.stringFromObject(data[PATH])

    /**
     * Keeps the raw input map as it was given, including keys this class does not read.
     */
    val map = data

    /**
     * Set to true by init when the initial path is non-empty; downloadedFile and
     * tempDownloadingFile skip encoding when it is true.
     */
    var shouldNeverBeEncoded: Boolean = false

    /**
     * Every assignment, including one that repeats the current value, runs statusUpdated and may
     * notify request.
     */
    var status: DownloadStatus = DownloadStatus.WAITING
        set(value) {
            field = value
            statusUpdated()
        }

    /**
     * Assigned by FileDownloadRequest.add; while it is null, status changes notify nobody.
     */
    var request: FileDownloadRequest? = null

    fun getFullPath(): String {
        // Priority:
        // - if destination is not blank, we use it
        // - otherwise we build the path from the path and the filename
        // The result is encoded only when no path is set and encoding is enabled.

        val path = if (destination.isNotBlank()) destination else getFullPathNotEncoded()
        // Example: with destination blank, path empty, file "a.png" and encoding on, the result is
        // md5AssetsFileNameFromFile("a.png"); with any non-empty path, the plain joined path is
        // returned.
        return if (!TextUtils.isEmpty(this.path) || !encodeFilenameOnDisk) path else assetsManager.md5AssetsFileNameFromFile(path)
    }

    fun getFullPathNotEncoded(): String {
        // We simply return the plain path without encoding
        var fileName = file
        if (fileName.contains("@2x.")) {
            fileName = fileName.replace("@2x", "")
        }
        // A separator is always inserted, so a path that already ends in a slash yields a doubled
        // slash before removeMultipleSlashes is applied.
        val updatedFile = if (!TextUtils.isEmpty(path)) path + File.separator + fileName else fileName
        return StringUtils.removeMultipleSlashes(updatedFile)
    }

    /**
     * True only for "video" entries that have no path.
     */
    val isDownloadableMedia: Boolean
        get() = ASSETS_TYPE_VIDEO == type && TextUtils.isEmpty(path)

    /**
     * Returns false only when forceEncoding is true and path is empty; any other combination
     * returns true.
     */
    fun shouldNotBeEncoded(forceEncoding: Boolean): Boolean {
        // We will encode the filename only if:
        // - we don't have a path
        // - AND encoding is forced
        return !(forceEncoding && TextUtils.isEmpty(path))
    }

    init {
        // Evaluated once at construction, so later assignments to the mutable path do not change
        // shouldNeverBeEncoded.
        if (path.isNotEmpty()) {
            shouldNeverBeEncoded = true
        }
    }

    fun getDownloadUri(rootURL: String): Uri {
        // The placeholder is the literal text $(FILEPATH); when present, the built path replaces
        // it instead of being appended.
        val hasVariable = rootURL.contains(FILEPATH_PLACEHOLDER)
        var downloadedURL = url
        // A non-empty destination drops the folder segment, leaving an empty segment between
        // separators.
        val assetType = if (destination.isNotEmpty()) "" else if (isArchive) "archives" else "assets"
        // A non-empty url is used as given and only has its slashes cleaned up. Example without a
        // placeholder: rootURL "root", isArchive false, path "p", file "a.png" gives "root" + "/"
        // + "/assets/p/a.png".
        if (TextUtils.isEmpty(url)) {
            val fullPath = File.separator + assetType + File.separator + getFullPathNotEncoded()
            downloadedURL = if (hasVariable) rootURL.replace(FILEPATH_PLACEHOLDER, fullPath) else rootURL + File.separator + fullPath
        }
        downloadedURL = StringUtils.removeMultipleSlashes(downloadedURL)
        downloadedURL = StringUtils.removeMultipleSlashes(downloadedURL)
        downloadedURL = StringUtils.removeMultipleSlashes(downloadedURL)

        return Uri.parse(downloadedURL)
    }

    /**
     * WAITING and CANCELLED notify nothing, so cancelling a file produces no callback on the
     * request.
     */
    private fun statusUpdated() {
        when (status) {
            DownloadStatus.COMPLETED -> request?.onFileDownloadCompleted(this)
            DownloadStatus.ERROR -> request?.onFileDownloadFailed(this)
            DownloadStatus.DOWNLOADING -> request?.onFileDownloadStart(this)
            else -> { }
        }
    }

    /**
     * Gives the downloaded file associated with this file description
     *
     * @return The downloaded file
     */
    fun downloadedFile(): File {
        // path and file are concatenated with no separator, so path must already end with one;
        // unlike getFullPathNotEncoded, "@2x" is not stripped here.
        val filePath = if (destination.isBlank()) "$path$file" else destination
        return if (encodeFilenameOnDisk && !shouldNeverBeEncoded)
            File(downloadFolder, assetsManager.md5AssetsFileNameFromFile(filePath))
        else
            File(downloadFolder, filePath)
    }

    /**
     * Per-entry variant used by unzip: an entry whose name appears in filesThatShouldNotBeEncoded
     * keeps its plain name.
     */
    private fun downloadedFile(filesThatShouldNotBeEncoded: List<String>, relativePath: String): File =
            if (encodeFilenameOnDisk && !filesThatShouldNotBeEncoded.contains(relativePath)) {
                File(downloadFolder, assetsManager.md5AssetsFileNameFromFile(relativePath))
            } else {
                File(downloadFolder, relativePath)
            }

    /**
     * Gives the file that will be downloaded in a temporary folder
     * @return The temporary download file
     */
    fun tempDownloadingFile(): File {
        val filePath = if (destination.isBlank()) "$path$file" else destination
        return when {
            // When the name is not encoded, we add a TMP prefix to its basename, keeping its folder if present
            !encodeFilenameOnDisk || shouldNeverBeEncoded -> {
                val folderPath = FileUtils.fileDirname(filePath)
                if (TextUtils.isEmpty(folderPath)) File(downloadFolder, "TMP-" + FileUtils.fileBasename(filePath))
                else File(downloadFolder, folderPath + File.separator + "TMP-" + FileUtils.fileBasename(filePath))
            }
            // In the encoded case, we encode the name and add TMP prefix
            else -> File(downloadFolder, "TMP-" + assetsManager.md5AssetsFileNameFromFile(filePath))
        }
    }

    /**
     * Extracts the zip file at the given path
     * @param archivePath the path of the zip file
     *
     * @return true if extraction succeeded, false otherwise.
     */
    fun unzip(archivePath: String, filesThatShouldNotBeEncoded: List<String>): Boolean {
        LogUtils.e(TAG, "Start unzipping archive: $archivePath")
        val startTime = System.currentTimeMillis()
        var zipInputStream: ZipInputStream? = null
        var entryOutputStream: OutputStream? = null
        return try {
            val zipInputFile = ZipFile(archivePath)
            // A null header list throws here, and the catch below turns that into a false result.
            for (zippedFile in zipInputFile.fileHeaders!!) {
                val entry = zippedFile as FileHeader
                val zipfileName = entry.fileName
                val extractedFile = downloadedFile(filesThatShouldNotBeEncoded, zipfileName)
                // Checked before any directory or file is created, so an entry whose name resolves
                // outside downloadFolder stops the whole extraction.
                if (!isInsideDownloadFolder(extractedFile)) {
                    throw IOException("Entry is outside of the target folder: $zipfileName")
                }
                if (entry.isDirectory) {
                    extractedFile.mkdirs()
                } else {
                    // Parent folders are created on demand because an archive may list files
                    // without listing their directory entries.
                    val parent = extractedFile.parentFile
                    if (!parent.exists()) {
                        parent.mkdirs()
                    }
                    // Stored in the outer variables so the finally block can close them if copying
                    // throws midway.
                    zipInputStream = zipInputFile.getInputStream(entry)
                    entryOutputStream = FileOutputStream(extractedFile)
                    val buff = ByteArray(FileDescription.BUFF_SIZE)
                    do {
                        val n = zipInputStream.read(buff)
                        if (n != -1) {
                            entryOutputStream.write(buff, 0, n)
                        }

                    } while (n != -1)
                    // Streams are closed before applying attributes, so the file is fully written
                    // first; the last pair is closed again in finally.
                    closeFileHandlers(zipInputStream, entryOutputStream)
                    UnzipUtil.applyFileAttributes(entry, extractedFile)
                    LogUtils.v(TAG, "Extracting: " + entry.fileName)
                    LogUtils.v(TAG, "-> " + extractedFile.path)
                }
            }
            // The archive is deleted only after every entry is extracted; on failure it is kept,
            // and entries already written stay on disk.
            FileUtils.deleteFile(zipInputFile.file)
            LogUtils.e(TAG, "Unzipping completed: ${System.currentTimeMillis() - startTime}ms")
            true
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(TAG, "Error while unzipping" + archivePath)
            LogUtils.e(TAG, "-> " + e.message)
            false
        } finally {
            try {
                closeFileHandlers(zipInputStream, entryOutputStream)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    @Throws(IOException::class)
    private fun isInsideDownloadFolder(target: File): Boolean {
        // Canonical paths resolve ".." segments and symbolic links before comparing.
        val base = downloadFolder.canonicalPath
        val targetPath = target.canonicalPath
        // The trailing separator keeps a sibling folder such as "dl2" from passing as inside "dl".
        val prefix = if (base.endsWith(File.separator)) base else base + File.separator
        return targetPath == base || targetPath.startsWith(prefix)
    }

    @Throws(IOException::class)
    private fun closeFileHandlers(zipInputStream: ZipInputStream?, entryOutputStream: OutputStream?) {
        // The output stream is closed first; if it throws, the input stream is not closed by this
        // call.
        entryOutputStream?.close()
        zipInputStream?.close()
    }

    companion object {
        private const val TAG = "FileDescription"
        private const val MD5 = "md5"
        private const val TYPE = "type"
        private const val SIZE = "size"
        private const val IS_ARCHIVE = "isArchive"
        private const val URL = "url"
        private const val DESTINATION = "destination"
        private const val FILE = "file"
        private const val PATH = "path"
        private const val ASSETS_TYPE_VIDEO = "video"
        private const val BUFF_SIZE = 4096
        private const val FILEPATH_PLACEHOLDER = "\$(FILEPATH)"
    }
}
