/*
 * Decides which files from an assets manifest must be fetched, and totals their sizes split into
 * media and non-media lists. A static factory walks the manifest and compares each entry with what
 * is already in the temporary download folder and in the training folder. Entries that need
 * fetching go through addFileToDownloadList, and an optional light archive is recorded separately.
 * completeConfiguration must run last, because it builds the combined list and the total size from
 * the per-kind lists. Instances are built only through the factories and are read through getters
 * afterwards.
 */
package com.cylelix.lom.data.dataUpdate.steps;

import android.text.TextUtils;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.download.FileDescription;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadsDescription {
    private static final String LIGHT_ARCHIVE_KEY = "light";
    private static final String TAG = DownloadsDescription.class.getSimpleName();

    /**
     * Queued entries that are not downloadable media; their sizes are summed in filesDownloadSize.
     */
    private List<FileDescription> filesToBeDownloaded = new ArrayList<>();
    private List<FileDescription> mediasToBeDownloaded = new ArrayList<>();
    /**
     * Medias followed by files, filled by completeConfiguration and null until then.
     */
    private List<FileDescription> allFilesToBeDownloaded;

    /**
     * Kept apart from the per-file lists; its size is never added to totalDownloadSize.
     */
    private FileDescription archiveToBeDownloaded;
    private long archiveDownloadSize;

    /**
     * Every media entry seen, whether queued or already in the temporary download folder; media in
     * the training folder with matching size and MD5 are not added.
     */
    private List<FileDescription> allMedias = new ArrayList<>();
    /**
     * Unencoded full paths of queued entries that have a non-empty path; these are handed to the
     * download request.
     */
    private List<String> filesThatShouldNotBeEncoded = new ArrayList<>();

    private long filesDownloadSize = 0;
    private long mediasDownloadSize = 0;
    private long totalDownloadSize;
    private long allMediasSize = 0;

    /**
     * Raw-typed convenience overloads that delegate with on-disk name encoding turned on; this one
     * passes no archive manifest.
     */
    public static DownloadsDescription downloadsDescription(List filesManifest, AssetsManager assetsManager, File downloadFolder) {
        return downloadsDescription(filesManifest, null, assetsManager, downloadFolder, true);
    }

    public static DownloadsDescription downloadsDescription(List filesManifest, Map<String, Object> archiveManifest, AssetsManager assetsManager, File downloadFolder) {
        return downloadsDescription(filesManifest, archiveManifest, assetsManager, downloadFolder, true);
    }

    /**
     * The checks stop at the first hit using continue. Presence in the temporary folder means
     * skip. Absence from the training folder, a size mismatch or an MD5 mismatch means queue. For
     * example, an entry of size 1000 whose training copy is 990 bytes is queued at the size check
     * without any MD5 lookup.
     */
    public static DownloadsDescription downloadsDescription(List<Map<String, Object>> filesManifest,
                                                            Map<String, Object> archiveManifest, AssetsManager assetsManager,
                                                            File downloadFolder,
                                                            boolean encodeFilenamesOnDisk) {
        DownloadsDescription result = new DownloadsDescription();

        if (filesManifest != null) {
            for (Map<String, Object> fileData : filesManifest) {
                FileDescription fileDescription = new FileDescription(fileData, downloadFolder, assetsManager, encodeFilenamesOnDisk);

                String fullPathNotEncoded = fileDescription.getFullPathNotEncoded();
                long size = fileDescription.getSize();
                String md5 = fileDescription.getMd5();

                LogUtils.v(TAG, "Processing file: " + fullPathNotEncoded);

                boolean isFileMedia = fileDescription.isDownloadableMedia();

                File downloadedFile = fileDescription.downloadedFile();
                // A file already fetched into the temporary folder is not queued again, but if it
                // is media it still counts toward allMedias and allMediasSize.
                if (downloadedFile.exists()) {
                    LogUtils.v(TAG, "-> file already in temp download folder: Do not download");
                    LogUtils.v(TAG, LogUtils.SEPARATOR);
                    if (isFileMedia) {
                        result.allMediasSize += size;
                        result.allMedias.add(fileDescription);
                    }
                    continue;
                }

                boolean shouldNotBeEncoded = fileDescription.shouldNotBeEncoded(encodeFilenamesOnDisk);
                // Entries that keep their plain name are looked up directly under the assets
                // folder; the others go through the assets manager.
                if (shouldNotBeEncoded) {
                    if (!new File(assetsManager.assetsFolder(), fullPathNotEncoded).exists()) {
                        LogUtils.v(TAG, "-> file not in training folder (not encoded): Added to download");
                        LogUtils.v(TAG, LogUtils.SEPARATOR);
                        result.addFileToDownloadList(fileDescription, isFileMedia, size);
                        continue;
                    }
                } else if (!assetsManager.fileExists(fileDescription.getFullPathNotEncoded())) {
                    LogUtils.v(TAG, "-> file not in training folder (encoded): Added to download");
                    LogUtils.v(TAG, LogUtils.SEPARATOR);
                    result.addFileToDownloadList(fileDescription, isFileMedia, size);
                    continue;
                }

                // The last argument tells the assets manager whether the file is stored under its
                // encoded name.
                if (size != assetsManager.sizeForFile(fullPathNotEncoded, !shouldNotBeEncoded)) {
                    LogUtils.v(TAG, "-> size not matching: Added to download");
                    LogUtils.v(TAG, LogUtils.SEPARATOR);
                    result.addFileToDownloadList(fileDescription, isFileMedia, size);
                    continue;
                }

                // Compared case-insensitively, so hex digests in upper and lower case match.
                if (!md5.equalsIgnoreCase(assetsManager.md5ForFile(fullPathNotEncoded, !shouldNotBeEncoded))) {
                    LogUtils.v(TAG, "-> MD5 not matching: Added to download");
                    LogUtils.v(TAG, LogUtils.SEPARATOR);
                    result.addFileToDownloadList(fileDescription, isFileMedia, size);
                    continue;
                }
                LogUtils.v(TAG, "-> Nothing to do");
                LogUtils.v(TAG, LogUtils.SEPARATOR);
            }
        }

        if (archiveManifest != null) {
            // Only the "light" entry of the archive manifest is read; any other keys are ignored.
            Map<String, Object> lightArchiveDescription = (Map<String, Object>) archiveManifest.get(LIGHT_ARCHIVE_KEY);
            if (lightArchiveDescription != null) {
                FileDescription fileDescription = new FileDescription(lightArchiveDescription, downloadFolder, assetsManager, encodeFilenamesOnDisk);
                ((Map<String, Object>) fileDescription.getMap()).put("isArchive", true);
                fileDescription.setArchive(true);
                result.archiveToBeDownloaded = fileDescription;
                result.archiveDownloadSize = fileDescription.getSize();
            }
        }

        result.completeConfiguration();
        return result;
    }

    private DownloadsDescription() {

    }

    /**
     * Must run after every addFileToDownloadList call. Medias come first in the combined list. The
     * total leaves the archive out; for example, 3 MB of medias plus 1 MB of files gives 4 MB
     * whatever the archive weighs.
     */
    private void completeConfiguration() {
        allFilesToBeDownloaded = new ArrayList<>();
        allFilesToBeDownloaded.addAll(mediasToBeDownloaded);
        allFilesToBeDownloaded.addAll(filesToBeDownloaded);

        totalDownloadSize = mediasDownloadSize + filesDownloadSize;
    }

    /**
     * Queues an entry under its kind and adds its size to the matching totals; media also join
     * allMedias and allMediasSize.
     */
    private void addFileToDownloadList(FileDescription fileDescription, boolean isFileMedia, long size) {
        if (!TextUtils.isEmpty(fileDescription.getPath())) {
            filesThatShouldNotBeEncoded.add(fileDescription.getFullPathNotEncoded());
        }

        if (isFileMedia) {
            mediasToBeDownloaded.add(fileDescription);
            allMedias.add(fileDescription);
            mediasDownloadSize += size;
            allMediasSize += size;
        } else {
            filesToBeDownloaded.add(fileDescription);
            filesDownloadSize += size;
        }
    }

    public List<FileDescription> getAllFilesToBeDownloaded() {
        return allFilesToBeDownloaded;
    }

    public List<FileDescription> getFilesToBeDownloaded() {
        return filesToBeDownloaded;
    }

    public List<FileDescription> getMediasToBeDownloaded() {
        return mediasToBeDownloaded;
    }

    public FileDescription getArchiveToBeDownloaded() {
        return archiveToBeDownloaded;
    }

    public long getArchiveDownloadSize() {
        return archiveDownloadSize;
    }

    public List<FileDescription> getAllMedias() {
        return allMedias;
    }

    public long getTotalDownloadSize() {
        return totalDownloadSize;
    }

    public long getFilesDownloadSize() {
        return filesDownloadSize;
    }

    public long getMediasDownloadSize() {
        return mediasDownloadSize;
    }

    public long getAllMediasSize() {
        return allMediasSize;
    }

    public List<String> getFilesThatShouldNotBeEncoded() {
        return filesThatShouldNotBeEncoded;
    }
}
