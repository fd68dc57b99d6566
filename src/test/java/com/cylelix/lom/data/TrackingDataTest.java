package com.cylelix.lom.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The states of a sequence's tracking: a call that its state refuses changes nothing, so each segment counts once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackingDataTest {

    @Test
    public void refusedCallsLeaveTheStateAndTheElapsedTimeAsTheyWere() throws InterruptedException {
        TrackingData tracking = new TrackingData("seq-intro#1", TrackingData.Type.SEQUENCE, null, new Date(), new Date(), 0, new ArrayList<>(), TrackingData.Status.NOT_STARTED);
        tracking.start();
        Thread.sleep(20);
        tracking.pause();
        long firstSegment = tracking.getTimeElapsed();

        // Started again while paused: the pause is not counted.
        Thread.sleep(20);
        tracking.start();
        tracking.pause();
        assertEquals(TrackingData.Status.PAUSED, tracking.getStatus());
        assertEquals(firstSegment, tracking.getTimeElapsed());

        tracking.resume();
        Thread.sleep(20);
        tracking.stop();
        long total = tracking.getTimeElapsed();

        // An ended session is not reopened, paused or counted again.
        tracking.pause();
        assertEquals(TrackingData.Status.ENDED, tracking.getStatus());
        tracking.resume();
        Thread.sleep(20);
        tracking.stop();
        assertEquals(TrackingData.Status.ENDED, tracking.getStatus());
        assertEquals(total, tracking.getTimeElapsed());
    }
}
