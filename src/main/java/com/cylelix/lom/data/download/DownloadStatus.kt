package com.cylelix.lom.data.download

/**
 * Progress of a file download, and of a request made of several files.
 */
enum class DownloadStatus {
    /**
     * COMPLETED, ERROR and CANCELLED follow WAITING and DOWNLOADING.
     */
    WAITING,
    DOWNLOADING,
    COMPLETED,
    ERROR,
    CANCELLED
}
