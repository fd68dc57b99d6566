/*
 * Runs an embedded NanoHTTPD server that answers only GET requests for web content from a local
 * root folder. The server starts listening as soon as it is built, but it can only resolve files
 * after one of the configure methods sets the root. serve() routes each URI by substring: encoded
 * media paths are served from the image pipeline's caches, HTML pages get a script tag for the
 * bundled JS library injected into their head, requests for that library are served from the app
 * assets, and all other paths are streamed as files found under the root. The companion helpers
 * build and parse the encoded media paths that the image route expects.
 */
package com.cylelix.lom.players.browser

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.util.Base64
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.common.internal.Closeables
import com.facebook.common.memory.PooledByteBufferInputStream
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSources
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.cylelix.framework.utils.FileUtils
import com.cylelix.lom.BuildType
import com.cylelix.lom.data.model.impl.SequenceWebContent
import com.cylelix.lom.data.model.impl.TrainingWebContent
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.web.WebUtils
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.logging.Logger

/**
 * A local server which supports basic Get method for file serving
 */
class TOMLocalServer @Throws(IOException::class) constructor(port: Int, private var context: Context?) : NanoHTTPD(port) {
    val LOG = Logger.getLogger(TOMLocalServer::class.java.name)

    val handler = Handler()

    /**
     * Root folder for file lookups; while it is null, resolveInBase returns null and file requests
     * get 404.
     */
    private var base: File? = null

    init {
        // Listens on a non-daemon thread with the library's default socket read timeout.
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, false)
    }

    companion object {
        private const val HTML_FILE_EXTENSION = ".html"
        private const val HTM_FILE_EXTENSION = ".htm"
        private const val TOM_JS_LIBRARY_DEBUG = "ToM.js"
        private const val TOM_JS_LIBRARY_RELEASE = "ToM.min.js"
        private const val TOM_IMAGE_REQUEST = "tomActionImageLoading"

        /**
         * Produces "/tomActionImageLoading/" followed by the URL in URL-safe Base64 with no
         * padding or wrapping, which serve() recognises by the marker segment.
         */
        fun encodeMediaUri(mediaUrl: String): String {
            if (TextUtils.isEmpty(mediaUrl)) {
                return ""
            }

            val base64String = Utils.encodeStringToBase64String(mediaUrl, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
            return String.format(Locale.getDefault(), "/%s/%s", TOM_IMAGE_REQUEST, base64String)
        }

        fun decodeMediaUri(encodedMediaUrl: String): String {
            if (TextUtils.isEmpty(encodedMediaUrl)) {
                return ""
            }

            // Only the last path segment is decoded, so any prefix before the encoded part is
            // ignored; a failed decode gives an empty string.
            val uri = Uri.parse(encodedMediaUrl)
            return Utils.decodeStringFromBase64String(uri.lastPathSegment, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) ?: ""
        }
    }

    private fun getTomJSLibraryImport(): String {
        return when {
            // Picks the readable library in debug builds and the minified one otherwise, matching
            // the asset serveTOMLibrary opens.
            BuildType.currentBuildType() == BuildType.DEBUG -> {
                "<script type=\"text/javascript\" src=\"android_asset/" + TOM_JS_LIBRARY_DEBUG + "\"></script>"
            }
            else -> {
                "<script type=\"text/javascript\" src=\"android_asset/" + TOM_JS_LIBRARY_RELEASE + "\"></script>"
            }
        }
    }

    override fun stop() {
        // Drops the context reference before the server shuts down.
        context = null
        super.stop()
    }

    fun configureForSequenceWebContent(sequence: SequenceWebContent) {
        base = sequence.rootFolder
    }

    fun configureForTrainingWebContent(training: TrainingWebContent) {
        base = training.rootFolder
    }

    fun configureForCustomHome(homeDirectory: File) {
        base = homeDirectory
    }

    override fun serve(session: IHTTPSession): Response {
        val uri = session.uri
        // Any method other than GET gets an empty 400 response.
        if (Method.GET != session.method) {
            return serveBadRequest()
        }

        // Order matters: the media marker is checked first, so a media URI that also contains
        // ".html" is still treated as an image; ".htm" also matches every ".html" path.
        return when {
            uri.contains(TOM_IMAGE_REQUEST) -> {
                serveImagesFromCache(session)
            }
            uri.contains(HTML_FILE_EXTENSION) || uri.contains(HTM_FILE_EXTENSION) -> {
                serveHtmlWithTOMJS(session)
            }
            uri.contains(TOM_JS_LIBRARY_DEBUG) || uri.contains(TOM_JS_LIBRARY_RELEASE) -> {
                serveTOMLibrary()
            }
            else -> {
                serveRegularFile(session)
            }
        }

    }

    private fun serveBadRequest(): Response {
        return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_HTML, "")
    }

    /**
     * Resolves the request path against the root and accepts it only if walking up the canonical
     * parents reaches the canonical root; a path that leaves the root through ".." or links, or a
     * canonicalisation failure, gives null.
     */
    private fun resolveInBase(path: String): File? {
        val file = File(base, path)
        val root = base ?: return null
        return try {
            val rootFile = root.canonicalFile
            var current: File? = file.canonicalFile
            while (current != null) {
                if (current == rootFile) {
                    return file
                }
                current = current.parentFile
            }
            null
        } catch (e: IOException) {
            null
        }
    }

    private fun serveHtmlWithTOMJS(session: IHTTPSession): Response {
        try {
            val file = resolveInBase(session.uri)
                    ?: return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_HTML, "")
            // Uppercase "<HEAD>" is lowered first so that one pass injects the script after every
            // "<head>"; other casings are not matched and get no script.
            val htmlContent = FileUtils.stringContent(file).replace("<HEAD>", "<head>")
                    .replace("<head>", "<head>" + getTomJSLibraryImport())
            return newFixedLengthResponse(htmlContent)

        } catch (e: IOException) {
            // corresponds to a missing file
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_HTML, "")
        }
    }

    private fun serveTOMLibrary(): Response {
        return try {
            // Served as a chunked response because the asset stream's length is not known in
            // advance.
            val stream = context!!.assets.open(if (BuildType.currentBuildType() == BuildType.DEBUG)
                "ToM.js"
            else
                "ToM.min.js")
            newChunkedResponse(Response.Status.OK, "application/javascript", stream)

        } catch (e: IOException) {
            // corresponds to a missing file
            newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_HTML, "")
        }
    }

    private fun serveRegularFile(session: IHTTPSession): Response {
        val file = resolveInBase(session.uri)
        if (file == null || !file.exists()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_HTML, "")
        }

        return try {
            val fis = FileInputStream(file)
            // Fixed-length response using the file size; the MIME type is derived from the request
            // URI.
            newFixedLengthResponse(Response.Status.OK, WebUtils.getMimeType(session.uri), fis, file.length())

        } catch (e: FileNotFoundException) {
            // corresponds to a missing file
            newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_HTML, "")
        }
    }

    private fun serveImagesFromCache(session: IHTTPSession): Response {
        // The request URI is decoded back to the original media URL before it is used as the
        // pipeline source.
        val uri = Uri.parse(decodeMediaUri(session.uri))

        val imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build()
        // FULL_FETCH lets the pipeline fall back to the network when the image is not cached.
        val dataSource = Fresco.getImagePipeline().fetchEncodedImage(imageRequest, context)

        var inputStream: InputStream? = null

        try {
            // Blocks the serving thread until the fetch finishes; a null result means no image and
            // gives 404.
            val pooledByteBufferReference = DataSources.waitForFinalResult(dataSource)
            if (pooledByteBufferReference == null) {
                dataSource.close()
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_HTML, "")
            }

            val pooledByteBufferNonNull = pooledByteBufferReference.get()
            try {
                // Closing this stream also releases the pooled buffer reference, so the buffer
                // stays valid until the response has been written.
                inputStream = object : FilterInputStream(PooledByteBufferInputStream(pooledByteBufferNonNull)) {
                    override fun close() {
                        super.close()
                        CloseableReference.closeSafely(pooledByteBufferReference)
                    }
                }
                // The whole image is in memory, so available() gives the full byte count used as
                // the response length.
                val len = inputStream.available().toLong()

                val response = newFixedLengthResponse(Response.Status.OK, WebUtils.getMimeType(uri.toString()),
                        inputStream, len)

                dataSource.close()

                return response

            } catch (e: IOException) {
                // fall back to the file cache
                CloseableReference.closeSafely(pooledByteBufferReference)
            }

            // Fallback when the stream could not be read: look the same URI up in the main disk
            // cache and stream that file instead.
            val imageRequest1 = ImageRequest.fromUri(uri)
            val encodedCacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest1, null)
            val imagePipelineFactory = ImagePipelineFactory.getInstance()
            val binaryResource = imagePipelineFactory.mainFileCache.getResource(encodedCacheKey)
            val file = (binaryResource as FileBinaryResource).file

            inputStream = FileInputStream(file)
            val response = newFixedLengthResponse(Response.Status.OK, WebUtils.getMimeType(uri.toString()), inputStream, file.length())

            dataSource.close()

            return response

        } catch (e: Throwable) {
            // On any failure the stream and data source are closed before the error is rethrown to
            // the server.
            if (inputStream != null) {
                Closeables.closeQuietly(inputStream)
            }
            dataSource.close()
            throw e
        }

    }

}
