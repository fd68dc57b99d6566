/*
 * Holds one file entry read from JSON through Gson field names: checksum, byte size, type and file
 * name, plus an optional MIME type, path and URL.
 */
package com.cylelix.lom.data.dataUpdate.steps

import com.google.gson.annotations.SerializedName
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.JSONConvertable

data class DownloadFileData(@SerializedName("md5") val md5: String,
                            @SerializedName("size") val size: Long,
                            @SerializedName("type") val type: String,
                            @SerializedName("file") val file: String,
                            @SerializedName("mimetype") val mimeType: String?,
                            @SerializedName("path") val path: String?,
                            @SerializedName("url") val url: String?) :
    JSONConvertable {

    /**
     * Returns true when encoding is forced or when path is null or blank; for example, a path of "
     * " with forceEncoding false still gives true, while a path of "a/b" gives false.
     */
    fun shouldBeEncoded(forceEncoding: Boolean): Boolean = forceEncoding || path.isNullOrBlank()

    fun assetDownloadFilePath(assetsManager: AssetsManager, forceEncoding: Boolean): String = ""

    fun temporaryDownloadFilePath(assetsManager: AssetsManager, forceEncoding: Boolean): String = ""

}
