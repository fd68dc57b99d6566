/*
 * Resolves logical asset paths, such as "videos/intro.mp4", to real files, URIs, streams, libGDX
 * handles or Fresco sources, first from a downloaded-updates folder and then from the APK's
 * bundled assets. Each instance keeps an in-memory copy of its assets_data.json, which maps
 * logical paths to stored file names. Instances form a lookup chain through parent: a training's
 * manager falls back to the theme manager, which falls back to the default "shared" manager. The
 * companion object builds and caches these instances by ID, so callers should get them through
 * defaultInstance(), sharedInstance(), forID() or forTraining() rather than constructing them.
 */
package com.cylelix.lom.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.DisplayMetrics
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.files.FileHandle
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.JSONUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.MD5Utils
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Theme
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmTheme
import com.cylelix.lom.players.video.Subtitle
import com.cylelix.lom.utils.SortUtils
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.localization.LocalizationManager
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import jp.wasabeef.fresco.processors.BlurPostprocessor
import org.json.JSONObject

class AssetsManager {
    /**
     * Supplies the APK assets subfolder, the on-disk update folder and the cache key for a
     * non-default manager.
     */
    interface AssetsManagerSource {
        fun rootDirectory(): String
        fun updatedAssetsFolder(): File
        fun assetsManagerID(): String
    }

    /**
     * True only for the "shared" manager from the private constructor; it reads its data JSON
     * straight from the APK and is never deleted by removeAssetsFiles().
     */
    private val isDefault: Boolean
    private val rootDirectory: String
    private var updatedAssetsFolder: File
    var assetsManagerID: String
    private var assetsDataFile: File? = null
    /**
     * Keyed by logical path; each value is an object whose "file" entry names the stored copy in
     * updatedAssetsFolder.
     */
    private lateinit var assetsData: JSONObject
    /**
     * Next manager asked when a file is in neither this update folder nor this APK subfolder.
     */
    private var parent: AssetsManager? = null

    private constructor() : super() {
        this.isDefault = true
        this.rootDirectory = "shared"
        // Gives filesDir/assets/shared; updatedAssetsFolder() reads no fields, so it can be called
        // before the others are set.
        this.updatedAssetsFolder = File(this.updatedAssetsFolder(), this.rootDirectory)
        this.assetsManagerID = "shared"
        this.reloadAssetsData()
    }

    constructor(assetsSource: AssetsManagerSource) : super() {
        this.isDefault = false
        this.rootDirectory = assetsSource.rootDirectory()
        this.updatedAssetsFolder = assetsSource.updatedAssetsFolder()
        this.assetsManagerID = assetsSource.assetsManagerID()
        // Must run before reloadAssetsData(), because it sets assetsDataFile, which that method
        // reads for non-default managers.
        cacheAssetsDataFile()
        reloadAssetsData()
    }

    fun updatedAssetsFolder(): File {
        return File(LOMCoreApplication.get().filesDir, "assets")
    }

    fun updatedAssetsDataFile(): File {
        return File(this.updatedAssetsFolder, ASSETS_DATA_FILE_NAME)
    }

    fun assetsFolder(): File {
        return this.updatedAssetsFolder
    }

    fun reloadAssetsData() {
        try {
            if (!this.isDefault) {
                // Non-default managers read the on-disk copy, which downloads and
                // migrateAssetsJsonOnApplicationUpdate() can rewrite.
                this.assetsData = JSONObject(FileUtils.stringContent(this.assetsDataFile))
            } else {
                val assetsDataFileName = this.rootDirectory + File.separator + ASSETS_DATA_FILE_NAME
                LOMCoreApplication.get().assets.open(assetsDataFileName).use {
                    this.assetsData = JSONObject(FileUtils.stringContent(it))
                }
            }
        } catch (e: Exception) {
            // Any read or parse failure leaves an empty map, so lookups fall back to md5-derived
            // file names instead of crashing.
            this.assetsData = JSONObject()
            e.printStackTrace()
        }
    }

    /**
     * Makes sure the update folder and its data JSON exist; an existing data file is never
     * overwritten here.
     */
    private fun cacheAssetsDataFile() {
        if (!this.updatedAssetsFolder.exists()) {
            this.updatedAssetsFolder.mkdirs()
        }
        this.assetsDataFile = updatedAssetsDataFile()
        if (!this.assetsDataFile!!.exists()) {
            //First, try to use data from APK bundle. If this fails, we will do a safe write of an empty JSON object
            try {
                //The use keyword will close the InputStream at the end of invocation
                val assetsDataFileName = this.rootDirectory + File.separator + ASSETS_DATA_FILE_NAME
                LOMCoreApplication.get().assets.open(assetsDataFileName).use {
                    FileUtils.copyFile(it, this.assetsDataFile!!)
                }
            } catch (e: Exception) {
                FileUtils.appendToFile(this.assetsDataFile!!.path, "{}")
            }
        }
    }

    /**
     * A path with no entry in assetsData gets the md5 of its name without extension, followed by
     * "." and the original extension.
     */
    fun md5AssetsFileNameFromFile(file: String):String {
        //Use the stored file name, otherwise build one from the md5 of the given file name
        return assetsData.optJSONObject(file)?.optString(FILE_NAME_KEY) ?: Utils.md5(FileUtils.fileWithoutExtension(file)) + "." + FileUtils.fileExtension(file);
    }

    /**
     * Returns every known logical path under the given prefix, combining this manager's entries
     * with those of the default instance; the set drops duplicates and the order is not defined.
     */
    fun filesAtPath(path: String): List<String> {
        var path = path
        // "videos" becomes "videos/" so it cannot match sibling keys such as "videos2/a.mp4".
        if (!path.endsWith(File.separator)) {
            path += File.separator
        }
        // Only the default instance is merged, not the parent chain; for the default itself the
        // set starts empty to avoid recursing into itself.
        val files = if (this == defaultInstance) HashSet<String>() else HashSet<String>(defaultInstance!!.filesAtPath(path))
        val allPaths = this.assetsData.keys()
        while (allPaths.hasNext()) {
            val currentPath = allPaths.next()
            if (currentPath.startsWith(path)) {
                files.add(currentPath)
            }
        }
        return ArrayList(files)
    }

    /**
     * Needs both a data entry and the downloaded file on disk, so a listed but not yet downloaded
     * file reports false.
     */
    fun fileWasUpdated(file: String) : Boolean{
        return this.assetsData.has(file) && File(this.updatedAssetsFolder, this.md5AssetsFileNameFromFile(file)).exists()
    }

    fun fileExists(filePath: String?): Boolean {
        return try {
            // Opens the stream only to prove it resolves and closes it at once; external URLs give
            // false, because inputStreamForFile() returns null for them.
            inputStreamForFile(filePath)?.use { true } ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Reports 0 when the path cannot be resolved or the resolved File does not exist.
     */
    fun sizeForFile(filePath: String, encodeFilename: Boolean): Long {
        val file = fileDescriptorForFile(filePath, encodeFilename)
        return if (file != null && file.exists()) file.length() else 0
    }

    fun md5ForFile(filePath: String, encodeFilename: Boolean): String {
        return MD5Utils.calculateMD5(fileDescriptorForFile(filePath, encodeFilename))
    }

    /**
     * Checks in this order: web URL, update folder, APK assets, parent. The first match wins, so a
     * downloaded copy hides the bundled one.
     */
    fun uriForFile(theFile: String?): Uri? {
        if (!theFile.isNullOrBlank()) {
            return when {
                // Any string starting with "http" is handled here, and vimeo links go through
                // FileUtils.transformHttpToHttps first.
                theFile.startsWith("http") ->
                    Uri.parse(if (theFile.contains("vimeo")) FileUtils.transformHttpToHttps(theFile) else theFile)
                this.isExternalURL(theFile) -> Uri.parse(theFile)
                this.inUpdateFolder(theFile) -> {
                    val filename = this.md5AssetsFileNameFromFile(theFile)
                    val filePathFromUpdateFolder = this.updatedAssetsFolder.path + File.separator + filename
                    Uri.parse(filePathFromUpdateFolder)
                }
                this.inApkAssets(theFile) -> {
                    val fullAssetsName = getFullNameFromAssets(theFile)
                    Uri.parse("file:///android_asset/" + fullAssetsName)
                }
                this.parent != null -> this.parent!!.uriForFile(theFile)
                else -> {
                    LogUtils.v("Cannot find file: $theFile")
                    null
                }
            }
        }
        return null
    }

    /**
     * With encodeFilename false, the name is looked up in the update folder as given instead of
     * through md5AssetsFileNameFromFile().
     */
    fun fileDescriptorForFile(file: String?, encodeFilename: Boolean): File? {
        if (!file.isNullOrBlank()) {
            return when {
                this.inUpdateFolder(file, encodeFilename) -> this.fileFromUpdateFolder(file, encodeFilename)
                this.inApkAssets(file) -> this.fileFromApkAssets(file)
                // The parent is called through the one-argument overload, so it always encodes the
                // file name.
                this.parent != null -> this.parent!!.fileDescriptorForFile(file)
                else -> {
                    LogUtils.v("Cannot find file: $file")
                    null
                }
            }
        }
        return null
    }

    fun fileDescriptorForFile(file: String?): File? {
        return fileDescriptorForFile(file, true);
    }

    fun frescoDescriptorForFile(file: String?): String?  {
        if (!file.isNullOrBlank()) {
            return when {
                this.isExternalURL(file)                -> file
                this.inUpdateFolder(file)               -> "file://" + this.fileFromUpdateFolder(file, true).absolutePath
                this.inApkAssets(file)                  -> {
                    val fullAssetsName = getFullNameFromAssets(file)
                    "asset:///$fullAssetsName"
                }
                this.parent != null                     -> this.parent!!.frescoDescriptorForFile(file)
                else -> {
                    LogUtils.v("Cannot find file: $file")
                    null
                }
            }
        }
        return null
    }

    fun imageForFile(file: String?): Drawable? {
        return imageForFile(file, Bitmap.Config.ARGB_8888);
    }

    /**
     * Decodes the full bitmap, with no scaling, in the requested pixel format; the stream is
     * closed by use() when decoding ends.
     */
    fun imageForFile(file: String?, configuration: Bitmap.Config = Bitmap.Config.ARGB_8888): Drawable? {
        return when {
            file.isNullOrEmpty() -> null
            else -> inputStreamForFile(file)?.use {
                val options = BitmapFactory.Options()
                options.inPreferredConfig = configuration
                val bitmap = BitmapFactory.decodeStream(it, null, options)
                BitmapDrawable(LOMCoreApplication.get().resources, bitmap)
            }
        }
    }

    /**
     * @return a Point with x equal image width, y equal to image height
     */
    fun imageSizeForFile(file: String?, configuration: Bitmap.Config): Point? {
        // Reads only the image header: inJustDecodeBounds fills outWidth and outHeight without
        // allocating pixels, and inScaled false keeps them unscaled by density.
        return when {
            file.isNullOrEmpty() -> null
            else -> inputStreamForFile(file)?.use {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                options.inPreferredConfig = configuration
                options.inDensity = DisplayMetrics.DENSITY_XHIGH
                options.inScaled = false
                BitmapFactory.decodeStream(it, null, options)
                // This return leaves imageSizeForFile itself, which works because use() is inline,
                // and the stream is still closed on the way out.
                return Point(options.outWidth, options.outHeight)
            }
        }
    }

    /**
     * Returns a String path for downloaded files, an AssetFileDescriptor for bundled ones or
     * whatever the parent returns, so callers must check the type; any exception is logged and
     * gives null.
     */
    fun assetFileDescriptorForFile(file: String?): Any? = try {
        when {
            !file.isNullOrBlank() -> {
                when {
                    this.inUpdateFolder(file)       -> this.updatedAssetsFolder.path + File.separator + this.md5AssetsFileNameFromFile(file)
                    this.inApkAssets(file)          -> LOMCoreApplication.get().assets.openFd(this.rootDirectory + File.separator + file)
                    this.parent != null             -> this.parent?.assetFileDescriptorForFile(file)
                    else -> {
                        LogUtils.v("Cannot find file: $file")
                        null
                    }
                }

            }
            else -> null
        }
    } catch (e: Exception) {
        LogUtils.e("Error while opening file from APK assets: " + file + " / error: " + e.message)
        null
    }

    /**
     * The caller owns the returned stream and must close it.
     */
    fun inputStreamForFile(file: String?): InputStream? {
        return inputStreamForFile(file, true);
    }

    fun inputStreamForFile(file: String?, encodeFilename: Boolean): InputStream? {
        return try {
            when {
                // Web URLs are not streamed here; null tells callers to load them some other way.
                file.isNullOrBlank() || this.isExternalURL(file) -> null
                this.inUpdateFolder(file, encodeFilename) -> BufferedInputStream(FileInputStream(this.fileFromUpdateFolder(file, encodeFilename)))
                this.inApkAssets(file) -> LOMCoreApplication.get().assets.open(this.rootDirectory + File.separator + file)
                // The parent is always asked with encoded file names, whatever encodeFilename was
                // here.
                this.parent != null -> this.parent!!.inputStreamForFile(file)
                else -> {
                    LogUtils.v("Cannot find file: $file")
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e("Cannot find file: " + file + " / error: " + e.message)
            null
        }
    }

    fun fileHandleForFile(file: String?): FileHandle? {
        if (!file.isNullOrBlank()) {
            return when {
                // libGDX local paths are relative to the app files directory, so the path is
                // rebuilt as "assets/<md5 of rootDirectory>/<stored name>". It matches only when
                // updatedAssetsFolder follows that layout.
                this.inUpdateFolder(file)               -> Gdx.files.local(this.getFullNameFromUpdatedAssetsRelativeToFileDirectory(file))
                this.inApkAssets(file)                  -> Gdx.files.internal(this.getFullNameFromAssets(file))
                this.parent != null                     -> this.parent!!.fileHandleForFile(file)
                else -> {
                    LogUtils.v("Cannot find file: $file")
                    null
                }
            }
        }
        return null
    }

    fun preloadImage(imageUrl: String?) {
        // no preload
    }

    /**
     * Proves the asset exists by opening and closing it, which costs one open on each lookup that
     * reaches this branch.
     */
    private fun inApkAssets(baseFileName: String): Boolean {
        val fullAssetsName = getFullNameFromAssets(baseFileName)
        return try {
            LOMCoreApplication.get().assets.open(fullAssetsName).close()
            true
        } catch (e: IOException) {
            false
        }

    }

    /**
     * Builds a File from the "/android_asset/..." URI path; it is not a regular file on disk, so
     * File methods such as exists() and length() do not reach the bundled asset.
     */
    private fun fileFromApkAssets(baseFileName: String): File {
        val fullAssetsName = getFullNameFromAssets(baseFileName)
        val fullAssetsUri = Uri.parse("file:///android_asset/" + fullAssetsName)
        return File(fullAssetsUri.path!!)
    }

    private fun getFullNameFromAssets(baseFileName: String): String {
        return this.rootDirectory + File.separator + baseFileName
    }

    private fun inUpdateFolder(baseFileName: String): Boolean {
        return fileFromUpdateFolder(baseFileName).exists()
    }

    private fun inUpdateFolder(baseFileName: String, encodeFilename: Boolean): Boolean {
        return fileFromUpdateFolder(baseFileName, encodeFilename).exists()
    }

    private fun fileFromUpdateFolder(baseFileName: String): File {
        return fileFromUpdateFolder(baseFileName, true);
    }

    /**
     * With encodeFilename false, baseFileName is used directly as the stored name.
     */
    private fun fileFromUpdateFolder(baseFileName: String, encodeFilename: Boolean): File {
        val fileName = if (encodeFilename) this.md5AssetsFileNameFromFile(baseFileName) else baseFileName;
        return File(this.updatedAssetsFolder, fileName)
    }

    private fun getFullNameFromUpdatedAssetsRelativeToFileDirectory(baseFileName: String): String {
        val fileName = this.md5AssetsFileNameFromFile(baseFileName)
        return "assets" + File.separator + Utils.md5(this.rootDirectory) + File.separator + fileName
    }

    private fun isExternalURL(fileBaseName: String): Boolean {
        return fileBaseName.isNotBlank() && (fileBaseName.startsWith("http://") || fileBaseName.startsWith("https://"))
    }

    /**
     * Lists the update folder, which also holds assets_data.json from cacheAssetsDataFile(), so
     * more than one entry means at least one content file besides the data file.
     */
    fun hasDownloadedContentFilesForTraining(): Boolean {
        if (SHARED_ASSETS_DIRECTORY.equals(assetsManagerID, ignoreCase = true)) {
            throw IllegalStateException("hasDownloadedFilesForTraining() can not be called from shared AssetsManager")
        }
        return assetsFolder().list().size > 1
    }

    fun setImageFromFileFresco(file: String?, imageView: SimpleDraweeView) {
        if (file.isNullOrEmpty()) {
            // A null or empty file clears the view instead of keeping an old image.
            imageView.setImageURI(null as String?)
            return
        }
        imageView.setImageURI(frescoDescriptorForFile(file))
    }

    /**
     * Returns without touching the view when file is empty, so any earlier image stays shown.
     */
    fun setBlurredImageFromFileFresco(file: String?, imageView: SimpleDraweeView, radius: Int, downSampling: Int) {
        if (file.isNullOrEmpty()) {
            return
        }
        val postprocessor = BlurPostprocessor(imageView.context, radius, downSampling)
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(frescoDescriptorForFile(file)))
                .setPostprocessor(postprocessor)
                .build()
        val controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageView.controller)
                .build() as PipelineDraweeController
        imageView.controller = controller
    }

    /**
     * For "videos/intro.mp4", searches keys under "videos/" and turns "videos/intro.en_US.srt"
     * into a subtitle with code "en-US"; "videos/intro.srt" has no language code and is skipped.
     */
    fun subtitlesForVideo(videoFilename: String?): List<Subtitle> {
        val subtitles = ArrayList<Subtitle>()
        if (videoFilename.isNullOrEmpty()) {
            return subtitles
        }
        val uri = videoFilename?.let { Uri.parse(it) }
        val videoShortName = uri?.lastPathSegment?.let { FileUtils.fileWithoutExtension(it) }
        // Removing the last segment from the full name leaves the folder prefix, e.g. "videos/",
        // for filesAtPath().
        val subtitleSearchPath = videoFilename.replace(uri!!.lastPathSegment!!, "")
        val files = filesAtPath(subtitleSearchPath)
        for (filePath in files) {
            val fileUri = Uri.parse(filePath)
            val fileLastPathSegment = fileUri.lastPathSegment!!
            // The "." after the short name stops "intro" from matching a file for another video
            // such as "intro2.en.srt".
            if (fileLastPathSegment.endsWith(".srt") && fileLastPathSegment.startsWith(videoShortName!! + ".")) {
                var languageCode = fileLastPathSegment.replace(videoShortName + ".", "").replace(".srt", "")
                if (languageCode.isEmpty()) {
                    continue
                }
                languageCode = languageCode.replace('_', '-')
                val subtitle = Subtitle(languageCode, LocalizationManager.sharedInstance().nameForLanguageCode(languageCode), filePath, assetsManagerID)
                subtitles.add(subtitle)
            }
        }

        // Subtitles are sorted by their display language name, not by code.
        subtitles.sortWith(Comparator { subtitle1, subtitle2 -> SortUtils.compare(subtitle1.localeName, subtitle2.localeName) })
        return subtitles
    }

    /**
     * Deletes this manager's downloaded files and drops it from the cache, so the next forID() or
     * forTraining() builds a fresh instance. The default manager is left untouched.
     */
    fun removeAssetsFiles() {
        if (this.isDefault) {
            return
        }
        if (this.updatedAssetsFolder.exists()) {
            LogUtils.e(TAG, "Removing all files from assets folder:")
            LogUtils.e(TAG, "-> AssetsManager ID: " + this.assetsManagerID)
            LogUtils.e(TAG, "-> Folder: " + this.updatedAssetsFolder)
            LogUtils.e(TAG, LogUtils.SEPARATOR)
            FileUtils.deleteFile(this.updatedAssetsFolder)
        }
        // The map entry is removed even when the folder was already absent.
        assetsManagerMap.remove(this.assetsManagerID)
    }

    //merges the bundled assets_data.json into the stored one, bundled values take precedence
    fun migrateAssetsJsonOnApplicationUpdate(context: Context) {
        // The bundled file is found under the manager ID, not rootDirectory; keys found only in
        // the stored file are kept.
        val defaultSharedJsonMap = FileUtils.readJSONFileFromAssetsAsMap(context, "${assetsManagerID}${File.separator}$ASSETS_DATA_FILE_NAME")
        val updatedAssetsDataFile = updatedAssetsDataFile()
        val currentSharedAssetsJsonMap = FileUtils.readJSONFileFromFileAsMap(context, updatedAssetsDataFile)
        //replace old values in json with new ones
        for ((currentTrainingKey, newValue) in defaultSharedJsonMap) {
            currentSharedAssetsJsonMap[currentTrainingKey] = newValue
        }
        //compile json back and store to file
        try {
            // A failed write is only printed, and reloadAssetsData() still runs and reads whatever
            // file is on disk.
            FileUtils.writeString(JSONUtils.javaMapToJSONObject(currentSharedAssetsJsonMap).toString(), updatedAssetsDataFile)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        //update in-memory cache
        reloadAssetsData()
    }

    companion object {
        /**
         * Keys and patterns for entries in assets_data.json; in this code only FILE_NAME_KEY is
         * read.
         */
        const val ASSETS_DATA_FILE_NAME = "assets_data.json"
        const val FILE_NAME_KEY = "file"
        const val IS_ARCHIVE_KEY = "isArchive"
        const val MIME_TYPE_KEY = "mimetype"
        const val MD5_KEY = "md5"
        const val PATH_KEY = "path"
        const val RETINA_PATTERN = "@2x."
        const val RETINA_SUFFIX = "@2x"
        const val SIZE_KEY = "size"
        const val TYPE_KEY = "type"
        const val URL_KEY = "url"

        private val SHARED_ASSETS_DIRECTORY = "shared"
        private val TAG = AssetsManager::class.java.simpleName

        /**
         * Caches managers by ID: "shared" for the default, the theme's ID for the theme manager
         * and the training UID for training managers.
         */
        private var assetsManagerMap: MutableMap<String, AssetsManager> = HashMap()
        var defaultInstance: AssetsManager? = null
        var themeInstance: AssetsManager? = null

        /**
         * Lazily builds the theme manager from a new RealmTheme, linked to the default manager as
         * its parent.
         */
        fun sharedInstance(): AssetsManager {
            var result: AssetsManager? = themeInstance
            if (result == null) {
                val theme = Theme(RealmTheme())
                result = AssetsManager(theme)
                themeInstance = result
                result.parent = defaultInstance()

                assetsManagerMap[theme.assetsManagerID()] = result
            }
            return result
        }

        fun defaultInstance(): AssetsManager {
            var result: AssetsManager? = defaultInstance
            if (result == null) {
                result = AssetsManager()
                defaultInstance = result

                assetsManagerMap[SHARED_ASSETS_DIRECTORY] = result
            }
            return result
        }

        /**
         * On a cache miss the ID is treated as a training UID; if no training is found,
         * forTraining() falls back to the theme manager.
         */
        fun forID(id: String): AssetsManager {
            return assetsManagerMap[id] ?: forTraining(EntitiesFactory.entityForUID("Training", id) as Training?)
        }

        /**
         * Each training gets one cached manager whose parent is the theme manager, giving the
         * chain training, theme, shared.
         */
        fun forTraining(training: Training?): AssetsManager {
            if (training == null) {
                return sharedInstance()
            }

            var result: AssetsManager? = assetsManagerMap[training.uid]
            if (result == null) {
                result = AssetsManager(training)
                result.parent = sharedInstance()

                assetsManagerMap[training.uid] = result
            }
            return result
        }
    }
}
