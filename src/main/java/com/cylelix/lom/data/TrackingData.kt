/*
 * Tracks one timed activity session through a status lifecycle: start moves NOT_STARTED to
 * IN_PROGRESS, pause and resume switch between IN_PROGRESS and PAUSED, and stop or cancel finish
 * it. timeElapsed sums only the in-progress spans, each measured from currentStartDate by
 * updateTime. While the session is in progress or paused, events are collected in sessionEvents.
 * Calls made in the wrong status log an error and change nothing, except stop.
 */
package com.cylelix.lom.data

import com.cylelix.framework.utils.DateUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.impl.Card
import java.util.Date

data class TrackingData(val trackingID: String,
                        val type: Type,
                        var data: Any? = null,
                        var startDate: Date = DateUtils.now(),
                        var currentStartDate: Date = DateUtils.now(),
                        var timeElapsed: Long = 0,
                        var sessionEvents: MutableList<Map<String, Any>> = mutableListOf(),
                        var status: Status = Status.NOT_STARTED) {

    enum class Type {
        SEQUENCE,
        COMMUNICATION,
        EXERCISE
    }

    enum class Status {
        NOT_STARTED,
        IN_PROGRESS,
        PAUSED,
        ENDED,
        CANCELLED
    }

    private val TAG = "ActivitiesTracker"

    /**
     * Only a fresh session can start, because status never returns to NOT_STARTED after it leaves
     * it.
     */
    fun start() {
        when (this.status) {
            Status.NOT_STARTED -> {
                startDate = DateUtils.now()
                currentStartDate = DateUtils.now()
                status = Status.IN_PROGRESS
                LogUtils.i(TAG, "Tracking started for $trackingID")
            }
            else -> LogUtils.e(TAG, "Can not start tracking for $trackingID: Invalid status - ${status.name}")
        }
    }

    fun pause() {
        when (this.status) {
            Status.IN_PROGRESS -> {
                // Adds the span since currentStartDate before pausing, so paused time is not
                // counted.
                updateTime()
                status = Status.PAUSED
                LogUtils.i(TAG, "Tracking paused for $trackingID - total elapsed time: ${DateUtils.convertTimeInMillisecondsToHoursMinutesSeconds(timeElapsed)}")
            }
            else -> LogUtils.e(TAG,"Can not pause tracking for $trackingID: Invalid status - ${status.name}")
        }
    }

    fun resume() {
        when (this.status) {
            Status.PAUSED -> {
                // Starting a new span here skips the whole paused interval.
                currentStartDate = DateUtils.now()
                status = Status.IN_PROGRESS
                LogUtils.i(TAG, "Tracking resumed for $trackingID")
            }
            else -> LogUtils.e(TAG,"Can not resume tracking for $trackingID: Invalid status - ${status.name}")
        }
    }

    fun stop() {
        when (this.status) {
            Status.IN_PROGRESS -> {
                // When stopping from PAUSED, no time is added, since pause already counted the
                // last span.
                updateTime()
                LogUtils.i(TAG, "Tracking ended for $trackingID - total elapsed time; ${DateUtils.convertTimeInMillisecondsToHoursMinutesSeconds(timeElapsed)}")
            }
            else -> LogUtils.e(TAG,"Can not end tracking for $trackingID: Invalid status - ${status.name}")
        }
        // Runs whatever the prior status was, so even a NOT_STARTED or CANCELLED session becomes
        // ENDED.
        status = Status.ENDED
    }


    fun cancel() {
        when (this.status) {
            Status.IN_PROGRESS, Status.PAUSED -> {
                // Discards all accumulated time and events instead of keeping a partial record.
                timeElapsed = 0
                currentStartDate = DateUtils.now()
                startDate = DateUtils.now()
                sessionEvents = mutableListOf()
                status = Status.CANCELLED
                LogUtils.i(TAG, "Tracking cancelled for $trackingID")
            }
            else -> LogUtils.e(TAG,"Can not cancel tracking for $trackingID: Invalid status - ${status.name}")
        }
    }


    fun addEvent(eventType: String, card: Card, eventData: Map<String, Any>) {
        if (this.status == Status.NOT_STARTED || this.status == Status.ENDED || this.status == Status.CANCELLED) {
            LogUtils.e(TAG,"Can not add event to session tracking for $trackingID: Invalid status - ${status.name}")
            return
        }

        // Copies eventData so the caller's map stays unchanged; the timestamp, type and cardId set
        // next replace any entries with the same keys.
        val dictionary = HashMap(eventData)
        // Whole seconds, truncated; for example, 5_250 ms becomes 5.
        dictionary["timestamp"] = DateUtils.now().time / 1000
        dictionary["type"] = eventType
        card.uid?.let {
            // A blank uid is left out, so an event may carry no cardId.
            if (it.isNotEmpty()) {
                dictionary["cardId"] = it
            }
        }
        sessionEvents.add(dictionary)

        LogUtils.i(TAG,"Session event added for $trackingID / eventType: $eventType / card: ${card.uid}")

    }

    private fun updateTime() {
        // For example, a span that started at 10_000 ms, measured at 13_500 ms, adds 3_500 ms.
        timeElapsed += DateUtils.now().time - currentStartDate.time
    }
}
