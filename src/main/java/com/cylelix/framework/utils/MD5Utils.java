package com.cylelix.framework.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5 of files, as lower-case hexadecimal, for download integrity checks.
 */
public class MD5Utils {

    /**
     * Null when the file is missing or cannot be read.
     */
    public static String calculateMD5(File file) {
        // A directory counts as missing, as does null, so only a regular file is ever opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream inputStream = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            // Reads in 8 KB chunks so a large download is never held in memory whole; read returns
            // -1 at end of file, which ends the loop.
            while ((read = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // "%02x" keeps the leading zero, so each byte gives two characters and the 16-byte
                // digest gives 32. Locale.US keeps the digits ASCII.
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtils.e("MD5Utils", "Can not compute MD5 of " + file.getPath() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * True only when an expected MD5 is given and the file's MD5 equals it, case ignored.
     */
    public static boolean checkMD5(String md5, File file) {
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        String calculated = calculateMD5(file);
        // An upper-case expected value still matches the lower-case result.
        return calculated != null && calculated.equalsIgnoreCase(md5);
    }
}
