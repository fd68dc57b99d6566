/*
 * Packs a list of files into a password-protected zip archive, and extracts every entry of an
 * archive into a directory, both through zip4j. zip builds a ZipFile for the target path, sets
 * deflate compression at normal level with standard zip encryption, and adds all files in one
 * call. unzip walks the archive's file headers, creates folders for directory entries and copies
 * file entries through a 4096-byte buffer. Neither function throws on failure: zip returns null
 * and unzip returns false after logging.
 */
package com.cylelix.lom.utils.zip

import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.io.ZipInputStream
import net.lingala.zip4j.model.FileHeader
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.unzip.UnzipUtil
import net.lingala.zip4j.util.Zip4jConstants

/**
 * Size in bytes of the buffer each file entry is copied through in unzip; one read returns at most
 * this many bytes.
 */
const val BUFF_SIZE = 4096
const val TAG = "ZipUtils"

/**
 * Returns the ZipFile on success. Any exception while building the parameters or adding the files
 * is caught and becomes null, so callers cannot tell which step failed.
 */
fun zip(filesToAdd: ArrayList<File>, outputFile: File, archivePassword: String): ZipFile? {
    return try {
        val zipFile =
            ZipFile(outputFile) // Initiate ZipFile object with the path/name of the zip file.
        val parameters =
            ZipParameters() // Initiate Zip Parameters which define various properties such
        // as compression method, etc.
        parameters.compressionMethod = Zip4jConstants.COMP_DEFLATE // set compression method to deflate compression
        // Set the compression level. This value has to be in between 0 to 9
        parameters.compressionLevel = Zip4jConstants.DEFLATE_LEVEL_NORMAL
        // Every added file is encrypted with standard zip encryption using archivePassword.
        parameters.isEncryptFiles = true
        parameters.encryptionMethod = Zip4jConstants.ENC_METHOD_STANDARD
        parameters.setPassword(archivePassword)
        // All files are added in one call with the same parameters, so they share one compression
        // level and one password.
        zipFile.addFiles(filesToAdd, parameters)
        return zipFile
    } catch (e: Exception) {
        null
    }

}

/**
 * Returns true only when every entry is written and the archive has been passed to
 * FileUtils.deleteFile. Any exception is logged and yields false, including the one thrown when a
 * null header list hits the !! below. Entries written before a failure stay on disk.
 */
fun unzip(archivePath: String, outputFilePath: String): Boolean {
    LogUtils.e(TAG, "Start unzipping archive: $archivePath")
    val startTime = System.currentTimeMillis()
    // Declared outside the try so the finally block can close whatever streams were open when an
    // exception broke off a copy.
    var outputStream: OutputStream? = null
    var inputStreamZip: ZipInputStream? = null
    try {
        val zipFile = ZipFile(archivePath)
        val fileHeaders = zipFile.fileHeaders
        for (index in 0 until fileHeaders!!.size) {
            val fileHeader = fileHeaders[index] as FileHeader
            if (fileHeader != null) {
                // Each entry is written to a path built from its own name under outputFilePath.
                val destFile = File(outputFilePath, fileHeader.fileName)
                // A directory entry only creates its folder. A file entry first creates any
                // missing parent folders, so it can be written even when its directory has no
                // entry of its own.
                if (fileHeader.isDirectory) {
                    destFile.mkdirs()
                } else {
                    val parentDestFile = destFile.parentFile
                    if (!parentDestFile.exists()) {
                        parentDestFile.mkdirs()
                    }
                    inputStreamZip = zipFile.getInputStream(fileHeader)
                    outputStream = FileOutputStream(destFile)
                    val buff = ByteArray(BUFF_SIZE)
                    var len: Int
                    // Copies until read returns -1 at the end of the entry; for example, a
                    // 10000-byte entry takes reads of 4096, 4096 and 1808 bytes before the -1.
                    do {
                        len = inputStreamZip!!.read(buff)
                        if (len != -1) {
                            outputStream.write(buff, 0, len)
                        }
                    } while (len != -1)
                    // The streams are closed for each entry before the next one is opened. The
                    // header's file attributes are applied only after the file has been closed.
                    closeFileHandlers(inputStreamZip, outputStream)
                    UnzipUtil.applyFileAttributes(fileHeader, destFile)
                    LogUtils.v(TAG, "Extracting: " + fileHeader.fileName)
                }
            } else {
                LogUtils.e(TAG, "Fileheader is null. Shouldn't be here")
            }
        }
        // The archive file is passed to FileUtils.deleteFile only after the loop has finished
        // without an exception.
        FileUtils.deleteFile(zipFile.file)
        LogUtils.e(TAG, "Unzipping completed: " + (System.currentTimeMillis() - startTime) + "ms")
        return true
    } catch (exception: Exception) {
        exception.printStackTrace();
        LogUtils.e(TAG, "Error while unziping $archivePath")
        LogUtils.e(TAG, "-> ${exception.message}")
        return false
    } finally {
        try {
            closeFileHandlers(inputStreamZip, outputStream)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}

/**
 * Closes output before input, and either may be null. An IOException from close goes to the
 * caller.
 */
@Throws(IOException::class)
private fun closeFileHandlers(input: ZipInputStream?, output: OutputStream?) {
    output?.close()
    input?.close()
}
