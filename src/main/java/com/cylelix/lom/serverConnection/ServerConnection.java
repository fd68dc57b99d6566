/*
 * Downloads a file from a URL with one shared OkHttp client, saves it under the app's external
 * "tempFolder" directory, turns it into a content URI through a FileProvider, and then either
 * opens it in another app or passes the URI to a caller's UriRunnable. initialize must run before
 * sharedInstance() is used, because the instance is null until then. Both download methods show a
 * blocking progress dialog before the asynchronous request and hide it before showing the outcome
 * or a localized error alert. tempFolderFile picks and checks the destination path, and
 * saveResponseToFile writes the body and handles its own failure UI.
 */
package com.cylelix.lom.serverConnection;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ServerConnection {
    public static final String TAG = ServerConnection.class.getSimpleName();
    /**
     * Stays null until initialize runs; each later initialize call replaces it with a new instance
     * and a new client.
     */
    private static ServerConnection sharedInstance = null;

    public static ServerConnection sharedInstance() {
        return sharedInstance;
    }

    /**
     * Shared by both download methods, so every request goes through the same interceptor and
     * timeouts.
     */
    private OkHttpClient httpClient;

    private ServerConnection(Context context) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // The logging interceptor is built with loggable set to false at BASIC level. The
        // 60-second read and write timeouts below give slow, large downloads room, and the connect
        // timeout keeps OkHttp's default.
        LoggingInterceptor logInterceptor = new LoggingInterceptor.Builder()
                .loggable(false)
                .setLevel(Level.BASIC)
                .log(Log.INFO)
                .request("Request")
                .response("Response")
                .build();
        okHttpClientBuilder.addInterceptor(logInterceptor);
        okHttpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);
        httpClient = okHttpClientBuilder.build();
    }

    /**
     * Nothing guards against repeat calls: each one builds a new client and drops the old
     * instance.
     */
    public static void initialize(Context context) {
        sharedInstance = new ServerConnection(context);
    }

    public void downloadFileToTempFolderAndOpenIt(Context context, String fileURL) {
        // The MIME type decides which app opens the file, so it is derived from the URL's
        // extension first. For example, a URL ending in report.pdf gives "pdf" and then
        // "application/pdf". If either lookup fails, the method returns with no request, dialog or
        // message.
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileURL);
        if (extension != null) {
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimetype != null) {
                Request request = new Request.Builder().url(fileURL).build();
                DialogUtils.sharedInstance().showBlockingProcessing(context, LocalizationManager.sharedInstance().localizedString("globals.loading"));
                // enqueue returns at once, and both callbacks run later on an OkHttp background
                // thread rather than the caller's thread.
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        DialogUtils.sharedInstance().hideBlockingProcessing(context);
                        AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message"));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (!response.isSuccessful()) {
                            DialogUtils.sharedInstance().hideBlockingProcessing(context);
                            AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message"));

                        } else {
                            //saving the file
                            File fileResult = tempFolderFile(context, fileURL);
                            // Null means the URL's last path segment would resolve outside the
                            // temp folder, so nothing is written.
                            if (fileResult == null) {
                                DialogUtils.sharedInstance().hideBlockingProcessing(context);
                                AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message"));
                                return;
                            }
                            Uri uriResult = saveResponseToFile(context, response, fileResult);
                            // saveResponseToFile has already hidden the dialog and shown the
                            // alert, so this path only returns.
                            if (uriResult == null) {
                                return;
                            }

                            DialogUtils.sharedInstance().hideBlockingProcessing(context);

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Without the read grant, the receiving app could not open the
                            // FileProvider URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(uriResult, mimetype);

                            // No installed app handles this MIME type. The dialog is already
                            // hidden, so only the alert is shown.
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("MainActivity.noApplicationFoundError.message"));
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Runs the same download-and-save flow as downloadFileToTempFolderAndOpenIt but skips the
     * extension and MIME checks, so any URL is requested. On success the URI is stored in the
     * runnable before run() is called, on the OkHttp callback thread.
     */
    public void downloadFileToTempFolderAndExecuteCode(Context context, String fileURL, @Nullable UriRunnable runnable) {

        Request request = new Request.Builder().url(fileURL).build();
        DialogUtils.sharedInstance().showBlockingProcessing(context, LocalizationManager.sharedInstance().localizedString("globals.loading"));
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                DialogUtils.sharedInstance().hideBlockingProcessing(context);
                AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    DialogUtils.sharedInstance().hideBlockingProcessing(context);
                    AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message"));

                } else {
                    //saving the file
                    File fileResult = tempFolderFile(context, fileURL);
                    if (fileResult == null) {
                        DialogUtils.sharedInstance().hideBlockingProcessing(context);
                        AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message"));
                        return;
                    }
                    Uri uriResult = saveResponseToFile(context, response, fileResult);
                    if (uriResult == null) {
                        return;
                    }

                    DialogUtils.sharedInstance().hideBlockingProcessing(context);
                    // With a null runnable, the file is still saved and the dialog hidden, but
                    // nothing else happens.
                    if (runnable != null) {
                        runnable.setUri(uriResult);
                        runnable.run();
                    }
                }
            }
        });
    }

    /**
     * Writes the response's body to the file and returns the file's content URI. When the file
     * can't be shared or written, the response is closed, the blocking dialog hidden and the
     * error alert shown, and null is returned.
     */
    @Nullable
    private static Uri saveResponseToFile(Context context, Response response, File fileResult) {
        try {
            // The URI is taken before writing, so a path outside the provider's configured paths
            // fails with IllegalArgumentException before any bytes reach the disk.
            Uri uriResult = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileproviderlegacy",
                    fileResult);
            // The whole body is read into memory before writing, so large files cost their full
            // size in heap. The stream is closed even if the write throws.
            try (FileOutputStream outputStream = new FileOutputStream(fileResult)) {
                outputStream.write(response.body().bytes());
            }
            return uriResult;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            response.close();
            DialogUtils.sharedInstance().hideBlockingProcessing(context);
            AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.standard.network.error.message"));
            return null;
        }
    }

    @Nullable
    private static File tempFolderFile(Context context, String fileURL) throws IOException {
        File folder = context.getExternalFilesDir("tempFolder");
        File file = new File(folder, Uri.parse(fileURL).getLastPathSegment());
        // If getExternalFilesDir returns null, the containment check falls back to the canonical
        // path of an empty path instead of the folder.
        String folderPath = (folder != null ? folder : new File("")).getCanonicalPath();
        // The trailing separator keeps a sibling such as tempFolderX from passing the prefix test
        // for tempFolder.
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        // Comparing canonical paths catches segments such as ".." that would step out of the
        // folder.
        if (!file.getCanonicalPath().startsWith(folderPath)) {
            return null;
        }
        return file;
    }

    /**
     * Gives a caller's code the downloaded file's URI. downloadFileToTempFolderAndExecuteCode
     * calls setUri just before run(), so uri is set by the time run() executes.
     */
    public static abstract class UriRunnable implements Runnable {
        protected Uri uri;

        public void setUri(Uri uri) {
            this.uri = uri;
        }
    }


}
