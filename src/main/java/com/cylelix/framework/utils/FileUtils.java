/*
 * Bundles static file helpers for Android: hashing, reading and writing text, recursive copy,
 * move, delete and size of file trees, splitting SQL scripts, loading JSON into maps, slicing path
 * names, and logging a directory tree. The lazily created single instance holds the application
 * context set by initialize, which getExternalCacheDirectory needs; the remaining helpers are
 * static and keep no state. The File- and String-based copy overloads all end in
 * copyFile(InputStream, File), which moveFile reuses before it deletes the source, and text reads
 * go through stringContent(InputStream, Charset). Failures are either thrown as IOException or
 * logged through LogUtils and reported as null, false or nothing, depending on the method.
 */
package com.cylelix.framework.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.cylelix.lom.utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {

    /**
     * Log tag for printDirectory's output.
     */
    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Created on the first call to sharedInstance, then reused by every later call.
     */
    private static FileUtils SHARED_INSTANCE = null;

    public static FileUtils sharedInstance() {
        if (SHARED_INSTANCE == null) {
            SHARED_INSTANCE = new FileUtils();
        }
        return SHARED_INSTANCE;
    }

    private FileUtils() {
        // singleton
    }

    /**
     * Set by initialize and null until then, so getExternalCacheDirectory must not run before
     * initialize.
     */
    private Context applicationContext;

    public void initialize(Context applicationContext) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not what gets held.
        this.applicationContext = applicationContext.getApplicationContext();
    }

    public File getExternalCacheDirectory() {
        // Per the Android API, returns null when shared storage is not available.
        return applicationContext.getExternalCacheDir();
    }

    /**
     * Compute the md5 of a File
     *
     * @param file the file to process
     * @return the md5 hash
     */
    public static String md5FromFile(File file){
        // Any failure, including a missing file or an unavailable algorithm, is caught and
        // reported as null after the stack trace is printed.
        try {
            FileInputStream fis = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] chunk = new byte[4096];
            int bytesRead;
            // Feeds the digest 4096 bytes at a time, so the whole file is never held in memory;
            // the loop ends when read reports no more bytes.
            while ((bytesRead = fis.read(chunk)) > 0){
                md.update(chunk, 0, bytesRead);
            }
            fis.close();

            byte[] bytes = md.digest();
            // convert the byte to hex format
            String currentHash = Utils.bytesToHexaString(bytes);
            return currentHash;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static String stringContent(InputStream inputStream) throws IOException {
        // Uses UTF-8 whatever the platform charset is.
        return stringContent(inputStream, StandardCharsets.UTF_8);
    }

    public static String stringContent(InputStream inputStream, Charset encoding) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, encoding));
        String line;
        StringBuilder builder = new StringBuilder();
        // readLine strips \n, \r\n or \r, and each line is re-terminated with \n, so "a\r\nb"
        // comes back as "a\nb\n" and empty input gives "".
        while ((line = br.readLine()) != null) {
            builder.append(line);
            builder.append("\n");
        }
        // Closing the reader also closes the caller's stream, so that stream cannot be read again
        // afterwards.
        br.close();
        return builder.toString();
    }

    public static String stringContent(File file) throws IOException {
        return stringContent(new FileInputStream(file));
    }

    public static void writeString(String content, File file) throws IOException {
        if (!file.exists()) {
            file.createNewFile();
        }
        // FileOutputStream opens without append, so any existing content is replaced; the writer
        // encodes in the platform default charset.
        OutputStream os = new FileOutputStream(file);
        BufferedWriter stream = new BufferedWriter(new OutputStreamWriter(os));
        stream.write(content);
        stream.close();
    }

    public static boolean copyFile(File source, File target) throws IOException {
        // Directories are copied child by child through recursion, and only regular-file leaves
        // create anything at target, so an empty source directory returns true with nothing made.
        // The result ANDs every child's outcome, but unlike deleteFile the loop keeps going after
        // a failure.
        if(source.isDirectory()){
            boolean success = true;
            String[] children = source.list();
            for (String aChildren : children) {
                success &= copyFile(new File(source.getPath() + File.separator + aChildren), new File(target.getPath() + File.separator + aChildren));
            }
            return success;
        }
        // The opened stream is handed to copyFile(InputStream, File), which closes it after the
        // copy.
        return copyFile(new FileInputStream(source), target);
    }

    public static boolean copyFile(String source, String target) throws IOException {
        return copyFile(new File(source), new File(target));
    }

    public static boolean copyFile(InputStream is, String target) throws IOException{
        return copyFile(is, new File(target));
    }

    public static boolean copyFile(InputStream is, File target) throws IOException {
        // Any existing target is removed first through deleteFile, whether it is a file or a whole
        // directory tree.
        if(target.exists()){
            deleteFile(target);
        }
        // The parent is cut from the path at the last separator, so target must contain one; for
        // "/sdcard/x/a.bin" the parent is "/sdcard/x".
        File targetParent = new File(target.getPath().substring(0,target.getPath().lastIndexOf(File.separator)));
        // Returns false only when the missing parent folder cannot be created; nothing is written
        // then.
        if(!targetParent.exists() && !targetParent.mkdirs()){
            return false;
        }
        OutputStream os = new FileOutputStream(target);
        byte[] buf = new byte[4096];
        int count;
        while((count = is.read(buf)) > 0){
            os.write(buf, 0, count);
        }
        is.close();
        os.close();
        return true;
    }

    public static boolean moveFile(String src, String dest) throws IOException {
        return moveFile(new File(src), new File(dest));
    }

    public static boolean moveFile(File src, File dest) throws IOException {
        // The source is deleted only after copyFile reports success, so a failed copy leaves it in
        // place; the result is the delete's outcome.
        if(!copyFile(src, dest)) {
            return false;
        }
        return deleteFile(src);
    }

    public static boolean deleteFile(File f) {
        // Regular files are deleted directly; anything else is walked as a directory.
        if (f.isFile()) {
            return f.delete();
        } else {
            boolean success = true;
            for (File aF : f.listFiles()) {
                success &= deleteFile(aF);
                // Stops at the first child that cannot be removed and returns false without trying
                // to remove the directory itself.
                if (!success) {
                    break;
                }
            }
            return success && f.delete();
        }
    }

    /**
     * Sums the byte lengths of all regular files beneath directory, recursing into subfolders; the
     * folders themselves add nothing.
     */
    public static long fileSize(File directory) {
        long length = 0;
        for (File file : directory.listFiles()) {
            if (file.isFile())
                length += file.length();
            else
                length += fileSize(file);
        }
        return length;
    }

    /**
     * Copy files from the assets folder to the SD card
     * @param context
     * @param fileName
     * @param destSubPath path relative to the SD card root (eg: /myFolder/)
     */
    public static void copyFileFromAssetToSD(Context context, String fileName, String destSubPath) {
        // Declared outside the try so the finally block can close whichever streams were opened.
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myInput = context.getAssets().open(fileName);
            // destSubPath is appended to the external storage root as raw text, and the asset
            // keeps its own name inside that folder.
            File destDirectory= new File(Environment.getExternalStorageDirectory().getAbsolutePath()+destSubPath);
            destDirectory.mkdirs();
            myOutput = new FileOutputStream(new File(destDirectory,fileName));

            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }
            LogUtils.d("File copy successful: " + fileName + " -> " + destSubPath + fileName);
        } catch (IOException e) {
            LogUtils.e("File copy error: " + fileName + " -> " + destSubPath + fileName + " / " + e.getMessage());
        } finally {
            try {
                if (myOutput != null) {
                    myOutput.flush();
                    myOutput.close();
                }
                if (myInput != null)
                    myInput.close();
            } catch (final Exception e) {
                LogUtils.e("Error while closing streams during file copy: " + fileName + " -> " + destSubPath + fileName + " / " + e.getMessage());
            }
        }
    }

    /**
     * Helper method for file copy, closes both streams
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // The nested finally blocks make sure in is closed even when flushing or closing out
        // throws, and out is closed even when flush throws.
        try {
            while((read = in.read(buffer)) > 0){
                out.write(buffer, 0, read);
            }
        } finally {
            try {
                if (out != null) {
                    try {
                        out.flush();
                    } finally {
                        out.close();
                    }
                }
            } finally {
                if (in != null)
                    in.close();
            }
        }
    }

    /**
     * Helper method for file copy, closes both channels
     */
    public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
        FileChannel fromChannel = fromFile.getChannel();
        FileChannel toChannel = toFile.getChannel();
        try {
            // Transfers from position 0 up to the source channel's size in a single transferTo
            // call.
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
        } finally {
            // Closes both channels, the second even if closing the first throws.
            try {
                if (fromChannel != null)
                    fromChannel.close();
            } finally {
                if (toChannel != null)
                    toChannel.close();
            }
        }
    }

    public static String[] parseSqlFile(String path) throws IOException {
        return parseSqlFile(new BufferedReader(new FileReader(path)));
    }

    public static String[] parseSqlFile(InputStream stream) throws IOException {
        return parseSqlFile(new BufferedReader(new InputStreamReader(stream)));
    }

    public static String[] parseSqlFile(Reader reader) throws IOException {
        return parseSqlFile(new BufferedReader(reader));
    }

    public static String[] parseSqlFile(BufferedReader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Holds the opener of a comment still open from an earlier line, or null outside one.
        String commentStarter = null;
        String line;
        while((line = reader.readLine()) != null){
            line = line.trim();
            // Inside a multi-line comment every line is discarded, including the closing one.
            if(commentStarter != null){
                if (commentStarter.equals("/*")) {
                    if (line.endsWith("*/"))
                        commentStarter = null;
                } else if (commentStarter.equals("{")) {
                    if (line.endsWith("}"))
                        commentStarter = null;
                }
                continue;
            }
            // A comment that opens and closes on the same line is dropped without changing state.
            if(line.startsWith("/*")) {
                if (!line.endsWith("*/"))
                    commentStarter = "/*";
            } else if(line.startsWith("{")) {
                if (!line.endsWith("}"))
                    commentStarter = "{";
            } else if(!line.startsWith("--") && !line.equals("")) {
                sb.append(line);
            }
        }
        // Closes the reader, and with it any stream or file it wraps.
        reader.close();
        return sb.toString().split(";");
    }

    /**
     * Append the given string to the end of the given file
     * @param string the text to append
     */
    public static void appendToFile(String fileName, String string) {
        // A failure to create the file is only logged; the write below is still attempted.
        File file = new File(fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtils.e("Can not create file " + fileName + ": " + e.getMessage());
            }
        }

        try {
            // FileWriter in append mode keeps the existing content, and newLine then ends the
            // entry with the platform line separator.
            BufferedWriter out = new BufferedWriter(new FileWriter(file, true));
            out.append(string);
            out.newLine();
            out.close();
        } catch (IOException e) {
            LogUtils.e("Can not write into file " + fileName + ": " + e.getMessage());
        }
    }

    public static Map<String, Object> readJSONFileFromAssetsAsMap(Context context, String filePath) {
        // Returns null after logging when the asset is missing or is not a JSON object;
        // stringContent closes the asset stream.
        try {
            InputStream is = context.getAssets().open(filePath);
            String str = stringContent(is);
            JSONObject jsonObject = new JSONObject(str);
            return JSONUtils.jsonObjectToMap(jsonObject);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("Can not read assets file " + filePath + ": " + e.getMessage());
        } catch (JSONException e)  {
            e.printStackTrace();
            LogUtils.e("Can not read assets file " + filePath + ": " + e.getMessage());
        }
        return null;
    }

    public static Map<String, Object> readJSONFileFromFileAsMap(Context context, File mFile) {
        try {
            // stringContent closes this stream once it has read it.
            InputStream is = new FileInputStream(mFile);
            String str = stringContent(is);
            JSONObject jsonObject = new JSONObject(str);
            return JSONUtils.jsonObjectToMap(jsonObject);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("Can not read assets file " + mFile.getAbsolutePath() + ": " + e.getMessage());
        } catch (JSONException e)  {
            e.printStackTrace();
            LogUtils.e("Can not read assets file " + mFile.getAbsolutePath() + ": " + e.getMessage());
        }
        return null;
    }

    public static void printDirectory(File f, boolean printFullName) {
        LogUtils.d(TAG, "#############################################################################");
        LogUtils.d(TAG, "# " + f.getAbsolutePath());
        LogUtils.d(TAG, "#############################################################################");
        printDirectory(f, 0, printFullName);
    }

    /**
     * Indents two spaces per depth level; a null f stands for a directory whose listing failed,
     * and it prints an "Empty folder" line instead of a name.
     */
    private static void printDirectory(File f, int lvl, boolean printFullName) {
        StringBuilder sb = new StringBuilder();
        for (int x=0; x<lvl; x++) {
            sb.append("  ");
        }
        if (f==null) {
            sb.append("|- Empty folder");
            LogUtils.d(TAG, sb.toString());
            return;
        }
        sb.append("|- ");
        if (printFullName) {
            sb.append(f.getName());
        } else {
            sb.append(f.getName());
        }
        LogUtils.d(TAG, sb.toString());
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            // listFiles returns null when the folder cannot be read; that null is passed down one
            // level to print the placeholder.
            if (files==null) {
                printDirectory(null, lvl + 1, printFullName);
            } else {
                for (File file : files) {
                    printDirectory(file, lvl + 1, printFullName);
                }
            }
        }
    }

    /**
     * Cuts at the last dot: "photo.jpg" gives "photo", while a name with no dot or with its only
     * dot at the start, like ".nomedia", gives "" rather than the input.
     */
    public static String fileWithoutExtension(String filename) {
        if (filename == null) {
            return "";
        }
        int dotIndex = filename.lastIndexOf('.');
        if (dotIndex != -1 && dotIndex != 0) {
            return filename.substring(0, dotIndex);
        }
        return "";
    }

    public static String fileWithoutExtension(File file) {
        return fileWithoutExtension(file.getPath());
    }

    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz", and no dot or a trailing dot, as
     * in "name.", gives "".
     */
    public static String fileExtension(String filename) {
        if (filename == null) {
            return "";
        }
        int dotIndex = filename.lastIndexOf('.');
        if (dotIndex != -1 && dotIndex + 1 < filename.length()) {
            return filename.substring(dotIndex + 1);
        }
        return "";
    }

    public static String fileExtension(File file) {
        return fileExtension(file.getPath());
    }

    /**
     * Returns the part after the last File.separator: "/sdcard/a.txt" gives "a.txt", a path with
     * no separator comes back whole, and a trailing separator gives "".
     */
    public static String fileBasename(String filename) {
        if (filename == null) {
            return "";
        }
        int slash = filename.lastIndexOf(File.separator);
        if (slash == -1) {
            return filename;
        }
        if (slash + 1 < filename.length()) {
            return filename.substring(slash + 1);
        }
        return "";
    }

    public static String fileBasename(File file) {
        return fileBasename(file.getPath());
    }

    /**
     * Returns the part before the last separator: "/sdcard/a.txt" gives "/sdcard", while a path
     * with no separator or with only a leading one, as "/a.txt", gives "".
     */
    public static String fileDirname(String filename) {
        if (filename == null) {
            return "";
        }
        int slash = filename.lastIndexOf(File.separator);
        if (slash != -1 && slash != 0) {
            return filename.substring(0, slash);
        }
        return "";
    }

    public static String fileDirname(File file) {
        return fileDirname(file.getPath());
    }

    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";


    /**
     * Transform http to https.
     * @param url
     * @return if url begins by http, return a new url begins by https. Otherwise return the same.
     */
    public static String transformHttpToHttps(String url){
        // Null and empty input both map to "".
        if(TextUtils.isEmpty(url))
            return "";

        if(url.startsWith(HTTP))
            return url.replace(HTTP, HTTPS);
        return url;
    }


    /**
     * Puts suffix before the extension: "pic.png" with "_2" gives "pic_2.png".
     */
    public static String addSuffixToFilename( String filename ,String suffix ){
        return fileWithoutExtension( filename ) + suffix + "." + fileExtension( filename );
    }

    /**
     * Treats path as a file path and creates only its parent folders; "/a.txt" or a bare name has
     * no dirname, so nothing is created.
     */
    public static void createMissingFoldersIfNeeded(String path) {
        String dir = fileDirname(path);
        if (!TextUtils.isEmpty(dir)) {
            File f = new File(dir);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
    }


}
