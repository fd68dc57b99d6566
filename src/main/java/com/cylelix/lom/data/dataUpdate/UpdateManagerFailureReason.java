/*
 * Reasons reported through failure callbacks and update failure events.
 */
package com.cylelix.lom.data.dataUpdate;

public enum UpdateManagerFailureReason {
    NotEnoughSpace,
    WrongPlatformVersion,
    FileDownload,
    NetworkError,
    ProcessingError,
    CriticalFailure;
}
