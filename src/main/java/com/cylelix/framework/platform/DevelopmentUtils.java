package com.cylelix.framework.platform;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.cylelix.framework.utils.FileUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.R;

import java.io.File;
import java.io.IOException;

public class DevelopmentUtils {

    public static void showNotImplementedToast(Context context) {
        Toast.makeText(context, R.string.not_available, Toast.LENGTH_SHORT).show();
    }

    public static void showNotInThisVersionToast(Context context) {
        Toast.makeText(context, R.string.not_available_in_version, Toast.LENGTH_SHORT).show();
    }

    /**
     * <p>This function will save your SQL database to the external storage directory, under the given file name.</p>
     */
    public static void copySQLDatabaseToSD(Context context, String dbName, String sdFileName) {
        // getDatabasePath only builds the path, so the existence check decides whether there is
        // anything to copy.
        File databaseFile = context.getDatabasePath(dbName);
        if (databaseFile.exists()) {
            try {
                // The target sits at the root of external storage under sdFileName.
                FileUtils.copyFile(databaseFile, new File(Environment.getExternalStorageDirectory(), sdFileName));
                LogUtils.d("Saving " + dbName + " to " + sdFileName + " on SD Card: successful");
            } catch (IOException e) {
                // Copy failures are logged and swallowed, so callers get no signal.
                LogUtils.e("Error while saving database to SD: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            LogUtils.e("Database " + dbName + " does not exists and therefore can not be copied to SD");
        }
    }

    /**
     * This function will save all your SQL database to the SD Card's root folder, with the same name.
     */
    public static void copyAllSQLDatabasesToSD(Context context) {
        // Each database keeps its own name on the SD card. An empty list copies nothing.
        for (String sqlDatabaseName : context.databaseList()) {
            copySQLDatabaseToSD(context, sqlDatabaseName, sqlDatabaseName);
        }
    }

}
