/*
 * Routes incoming links to handlers chosen by name. A URL string or Uri is flattened into a Bundle
 * holding scheme, authority, path and query parameters. The Bundle is accepted only if it matches
 * a line of a bundled asset file, or uses the app's own scheme with a callback or deeplink host.
 * Its "name" entry, lowercased, then picks a strategy from the map filled at init, which runs with
 * the context and Bundle. The asset is checked and parsed lazily, at most once per process.
 */
package com.cylelix.lom.utils.deeplink

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.utils.OptionsBundleKeys
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.utils.deeplink.strategies.DeeplinkStrategy
import com.cylelix.lom.utils.deeplink.strategies.ExecuteHook
import com.cylelix.lom.utils.deeplink.strategies.QRCode
import com.cylelix.lom.utils.deeplink.strategies.ShowComment
import com.cylelix.lom.utils.deeplink.strategies.ShowCommunication
import com.cylelix.lom.utils.deeplink.strategies.ShowContent
import com.cylelix.lom.utils.deeplink.strategies.TrainingCourseRegistration
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale

@Suppress("unused")
object DeeplinkManager {
    private const val DEEPLINK_FILE = "shared/applicationData/deeplinks.conf"
    private const val CALLBACK_PATH = "callback"
    private const val DEEPLINK_PATH = "deeplink"

    /**
     * Keyed by each strategy's action. Lookups use the lowercased link name, so a key is only
     * found if it is already lowercase.
     */
    val strategies = HashMap<String, DeeplinkStrategy>()

    /**
     * If the asset is absent, no link can count as a universal link, and only the own-scheme check
     * in isOpenUrl can accept a link.
     */
    private val deeplinkFileExist: Boolean by lazy {
        deeplinkFileExists()
    }
    /**
     * Only read after deeplinkFileExist is true, because isUniversalLink returns before touching
     * it otherwise.
     */
    private val deeplinkUris: ArrayList<Uri> by lazy { readDeeplinkFile() }
    init {
        strategies[QRCode.action] = QRCode
        strategies[ShowCommunication.action] = ShowCommunication
        strategies[ShowComment.action] = ShowComment
        strategies[ShowContent.action] = ShowContent
        strategies[ExecuteHook.action] = ExecuteHook
        strategies[TrainingCourseRegistration.action] = TrainingCourseRegistration
    }

    fun process(context: Context, url: String): Boolean {
        val uri = Uri.parse(url)
        return process(context, uri)
    }

    fun process(context: Context, uri: Uri): Boolean {
        return process(context, getBundleOptionsForUri(uri))
    }

    /**
     * For example, "<appid>://deeplink?name=ShowContent" passes isOpenUrl, and "showcontent" is
     * looked up. The method returns true once a strategy has been executed, whatever that strategy
     * does.
     */
    fun process(context: Context, bundle: Bundle): Boolean {
        if (!isUniversalLink(bundle) && !isOpenUrl(bundle)) {
            return false
        }
        val name = bundle["name"] as String?
                ?: return false
        val deeplinkStrategy = strategies[name.toLowerCase(Locale.getDefault())]
                ?: return false
        deeplinkStrategy.execute(context, bundle)
        return true
    }

    /**
     * Same checks as process(context, bundle) but without executing, so the two must stay in step.
     */
    fun isProcessable(uri: Uri): Boolean {
        val options = getBundleOptionsForUri(uri)
        if (!isUniversalLink(options) && !isOpenUrl(options)) {
            return false
        }
        val name = options["name"] as String?
                ?: return false
        val deeplinkStrategy = strategies[name.toLowerCase(Locale.getDefault())]
        return deeplinkStrategy != null
    }

    /**
     * A repeated query key keeps only its first value, and opaque URIs such as mailto: add no
     * parameters. A query key named scheme, authority or path replaces the value stored above it.
     */
    fun getBundleOptionsForUri(uri: Uri): Bundle {
        val options = Bundle()
        options.putString("scheme", uri.scheme)
        options.putString("authority", uri.authority)
        options.putString("path", uri.path)

        if (uri.isHierarchical) {
            // The origin is the app's own option, never taken from a link.
            uri.queryParameterNames.filter { it != OptionsBundleKeys.ORIGIN }.forEach { key ->
                options.putString(key, uri.getQueryParameter(key))
            }
        }
        return options
    }

    private fun isUniversalLink(bundle: Bundle): Boolean {
        if (!deeplinkFileExist) {
            return false
        }
        val scheme = bundle["scheme"] as String?
        val authority = bundle["authority"] as String?
        val path = bundle["path"] as String?
        for (uri in deeplinkUris) {
            // Each configured line must parse with a scheme, authority and path. Paths match
            // exactly apart from case, so "/a/" does not match "/a".
            if (uri.scheme!!.equals(scheme, ignoreCase = true) &&
                uri.authority!!.equals(authority, ignoreCase = true) &&
                uri.path!!.equals(path, ignoreCase = true)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * The path is ignored here, so any path under these two hosts is accepted.
     */
    private fun isOpenUrl(bundle: Bundle): Boolean {
        val scheme = bundle["scheme"] as String?
        val authority = bundle["authority"] as String?

        return (AppConfig.sharedInstance().serverApplicationID().equals(scheme, ignoreCase = true) || LOMCoreApplication.get().packageName.equals(scheme, ignoreCase = true)) &&
               (CALLBACK_PATH.equals(authority, ignoreCase = true) || DEEPLINK_PATH.equals(authority, ignoreCase = true))
    }

    internal fun readDeeplinkFile(): ArrayList<Uri> {
        val list = ArrayList<Uri>()
        LOMCoreApplication.get().assets.open(DEEPLINK_FILE).use { inputStream ->
            BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8)).useLines { lines ->
                lines.forEach {
                    // Every line becomes an entry, blank lines included.
                    list.add(Uri.parse(it))
                }
            }
        }
        return list
    }

    internal fun deeplinkFileExists(): Boolean {
        // Any exception from opening the asset counts as the file being missing.
        return try {
            LOMCoreApplication.get().assets.open(DEEPLINK_FILE)
            true
        } catch (e: Exception) {
            false
        }
    }
}
