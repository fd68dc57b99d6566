/*
 * Static web helpers: they clear WebView cookies on old and new API levels, classify URLs by file
 * extension, map extensions to MIME types, convert between WebView permission resources and
 * Android runtime permissions, and remove a query parameter from a Uri. The static initializer
 * fills three lookup maps once, when the class loads, and nothing changes them afterwards. The two
 * permission maps are inverses of each other and are filled only on Lollipop and later, so on
 * older devices both permission conversions always return empty lists. isUrlForApplicationFile
 * uses the platform's MimeTypeMap, while getMimeType uses the local table.
 */
package com.cylelix.lom.utils.web;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.webkit.PermissionRequest;

import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.cylelix.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WebUtils
{

    ////////////////////////////////////////////////////////////
    // region Constants
    ////////////////////////////////////////////////////////////

    public static final String FORCE_EXTERNAL_BROWSER = "forceExternalBrowser";

    private static final String TAG = WebUtils.class.getSimpleName();

    /**
     * Maps a web permission resource to its Android permission. It is kept in step with the
     * reverse map below: each pair is added to both maps at the same time.
     */
    private static Map<String, String> webToAndroidPermissionMapping = new HashMap<>();
    private static Map<String, String> androidToWebPermissionMapping = new HashMap<>();

    /**
     * Keys are lowercase extensions without the dot, which matches how getMimeType lowercases the
     * URL before extracting the extension.
     */
    private static Map<String, String> mimeTypesForExtension = new HashMap<>();

    static
    {
        // PermissionRequest constants are used only from Lollipop on; below that, both permission
        // maps stay empty.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Video capture is the only mapped resource. Any other requested resource, such as
            // audio capture, has no entry and is dropped by both converters.
            webToAndroidPermissionMapping.put(PermissionRequest.RESOURCE_VIDEO_CAPTURE, Manifest.permission.CAMERA);
            androidToWebPermissionMapping.put(Manifest.permission.CAMERA, PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        }

        // Several extensions share one type, for example jpg and jpeg, htm and html, tif and tiff,
        // mid and midi, and arc and bin.
        mimeTypesForExtension.put("aac", "audio/aac");
        mimeTypesForExtension.put("abw", "application/x-abiword");
        mimeTypesForExtension.put("arc", "application/octet-stream");
        mimeTypesForExtension.put("avi", "video/x-msvideo");
        mimeTypesForExtension.put("azw", "application/vnd.amazon.ebook");
        mimeTypesForExtension.put("bin", "application/octet-stream");
        mimeTypesForExtension.put("bz", "application/x-bzip");
        mimeTypesForExtension.put("bz2", "application/x-bzip2");
        mimeTypesForExtension.put("csh", "application/x-csh");
        mimeTypesForExtension.put("css", "text/css");
        mimeTypesForExtension.put("csv", "text/csv");
        mimeTypesForExtension.put("doc", "application/msword");
        mimeTypesForExtension.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypesForExtension.put("eot", "application/vnd.ms-fontobject");
        mimeTypesForExtension.put("epub", "application/epub+zip");
        mimeTypesForExtension.put("gif", "image/gif");
        mimeTypesForExtension.put("htm", "text/html");
        mimeTypesForExtension.put("html", "text/html");
        mimeTypesForExtension.put("ico", "image/x-icon");
        mimeTypesForExtension.put("ics", "text/calendar");
        mimeTypesForExtension.put("jar", "application/java-archive");
        mimeTypesForExtension.put("jpeg", "image/jpeg");
        mimeTypesForExtension.put("jpg", "image/jpeg");
        mimeTypesForExtension.put("js", "application/javascript");
        mimeTypesForExtension.put("json", "application/json");
        mimeTypesForExtension.put("mid", "audio/midi");
        mimeTypesForExtension.put("midi", "audio/midi");
        mimeTypesForExtension.put("mpeg", "video/mpeg");
        mimeTypesForExtension.put("mpkg", "application/vnd.apple.installer+xml");
        mimeTypesForExtension.put("odp", "application/vnd.oasis.opendocument.presentation");
        mimeTypesForExtension.put("ods", "application/vnd.oasis.opendocument.spreadsheet");
        mimeTypesForExtension.put("odt", "application/vnd.oasis.opendocument.text");
        mimeTypesForExtension.put("oga", "audio/ogg");
        mimeTypesForExtension.put("ogv", "video/ogg");
        mimeTypesForExtension.put("ogx", "application/ogg");
        mimeTypesForExtension.put("otf", "font/otf");
        mimeTypesForExtension.put("png", "image/png");
        mimeTypesForExtension.put("pdf", "application/pdf");
        mimeTypesForExtension.put("ppt", "application/vnd.ms-powerpoint");
        mimeTypesForExtension.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mimeTypesForExtension.put("rar", "application/x-rar-compressed");
        mimeTypesForExtension.put("rtf", "application/rtf");
        mimeTypesForExtension.put("sh", "application/x-sh");
        mimeTypesForExtension.put("svg", "image/svg+xml");
        mimeTypesForExtension.put("swf", "application/x-shockwave-flash");
        mimeTypesForExtension.put("tar", "application/x-tar");
        mimeTypesForExtension.put("tif", "image/tiff");
        mimeTypesForExtension.put("tiff", "image/tiff");
        mimeTypesForExtension.put("ttf", "font/ttf");
        mimeTypesForExtension.put("ts", "application/typescript");
        mimeTypesForExtension.put("vsd", "application/vnd.visio");
        mimeTypesForExtension.put("wav", "audio/x-wav");
        mimeTypesForExtension.put("weba", "audio/webm");
        mimeTypesForExtension.put("webm", "video/webm");
        mimeTypesForExtension.put("webp", "image/webp");
        mimeTypesForExtension.put("woff", "font/woff");
        mimeTypesForExtension.put("woff2", "font/woff2");
        mimeTypesForExtension.put("xhtml", "application/xhtml+xml");
        mimeTypesForExtension.put("xls", "application/vnd.ms-excel");
        mimeTypesForExtension.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypesForExtension.put("xml", "application/xml");
        mimeTypesForExtension.put("xul", "application/vnd.mozilla.xul+xml");
        mimeTypesForExtension.put("zip", "application/zip");
        mimeTypesForExtension.put("3gp", "video/3gpp");
        mimeTypesForExtension.put("3g2", "video/3gpp2");
        mimeTypesForExtension.put("7z", "application/x-7z-compressed");
    }

    // endregion

    ////////////////////////////////////////////////////////////
    // region Actions
    ////////////////////////////////////////////////////////////

    public static void clearCookies(Context context)
    {
        // From API 22, removeAllCookies is called with a null callback, so the removal is not
        // awaited. flush then writes the cookie store to persistent storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            LogUtils.d( TAG, "Using clearCookies code for API >=" + Build.VERSION_CODES.LOLLIPOP_MR1);
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
        else
        {
            LogUtils.d( TAG, "Using clearCookies code for API <" + Build.VERSION_CODES.LOLLIPOP_MR1);
            // The older path creates the sync manager before using CookieManager, removes every
            // cookie and the session cookies, then stops syncing and calls sync so the cleared
            // state is saved.
            CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager=CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    // endregion

    ////////////////////////////////////////////////////////////
    // region Utils
    ////////////////////////////////////////////////////////////

    public static boolean isUrlForApplicationFile(String url)
    {
        // Uses the platform's MimeTypeMap, not the local table. Example: a URL ending in a.mp4
        // gives mp4, then video/mp4, then true; page.html gives text/html and so false.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null)
        {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            // An extension containing mp3 counts only when the platform returns a MIME type for
            // it, because the null check runs first; other audio types never match.
            if (mimeType != null && (mimeType.toLowerCase().contains("video") || mimeType.toLowerCase().contains("application") || extension.toLowerCase().contains("mp3")))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the lowercased URL's extension in the local table. Example: Report.PDF gives pdf,
     * then application/pdf. An extension missing from the table, or an empty one, gives null; the
     * octet-stream default is returned only when the extracted extension is null.
     */
    public static String getMimeType(String url)
    {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase(Locale.getDefault()));
        if(extension != null)
        {
            return mimeTypesForExtension.get(extension);
        }
        return "application/octet-stream";
    }

    // endregion

    ////////////////////////////////////////////////////////////
    // region Permissions
    ////////////////////////////////////////////////////////////

    public static List<String> convertWebPermissionsToAndroidPermissions(PermissionRequest request)
    {
        // Each requested resource that has a mapping becomes its Android permission, and the
        // others are skipped, so the result can be shorter than the request or empty. A resource
        // listed twice adds its permission twice.
        List<String> webPermissions = Arrays.asList(request.getResources());
        List<String> androidPermissions = new ArrayList<>();

        for(String webPermission : webPermissions)
        {
            if(webToAndroidPermissionMapping.containsKey(webPermission))
            {
                androidPermissions.add(webToAndroidPermissionMapping.get(webPermission));
            }
        }
        return androidPermissions;
    }

    /**
     * The reverse of the method above, for granted Dexter responses: only granted permission names
     * found in the reverse map are converted, and each one adds an entry in response order.
     */
    public static List<String> convertAndroidPermissionsToWebPermissions(List<PermissionGrantedResponse> responses)
    {
        List<String> webPermissions = new ArrayList<>();

        for(PermissionGrantedResponse response : responses)
        {
            if(androidToWebPermissionMapping.containsKey(response.getPermissionName()))
            {
                webPermissions.add(androidToWebPermissionMapping.get(response.getPermissionName()));
            }
        }
        return webPermissions;
    }

    // endregion

    public static Uri removeQueryParameter(Uri uri, String key) {
        // Rebuilds the query from scratch: it clears every parameter, then adds back each name
        // that does not equal key, ignoring case. getQueryParameter returns only the first value
        // of a name. Example: ?a=1&b=2&A=3 with key a becomes ?b=2, and ?c=1&c=2 with any other
        // key becomes ?c=1.
        final Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        for (String parameter : uri.getQueryParameterNames())
            if (!parameter.equalsIgnoreCase(key))
                builder.appendQueryParameter(parameter, uri.getQueryParameter(parameter));
        return builder.build();
    }
}
