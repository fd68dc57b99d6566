/*
 * Inserts sessions with only a learner id and a creation time, flips the upload flags on some of
 * them, and checks which ones the static queries return and in what order. The second test also
 * fills a session's results and data and checks the map serverUploadData builds from them. Every
 * insert happens inside a transaction the test opens.
 */
package com.cylelix.lom.data.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.factories.EntitiesFactory;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Which stored sessions SessionDataManager uploads, for whom, and what it sends. */
public class SessionTest extends DatabaseTest {

    /**
     * Sets no uid and leaves canBeUploaded and uploading at their defaults, which the first test
     * treats as a pending session. It must run inside a transaction.
     */
    private Session session(String learnerId, long created) {
        Session session = EntitiesFactory.insertNewEntity("Session", realm);
        session.setLearnerId(learnerId);
        session.setCreated(created);
        return session;
    }

    private static List<Long> created(List<Session> sessions) {
        List<Long> created = new ArrayList<>();
        for (Session session : sessions) {
            created.add(session.getCreated());
        }
        return created;
    }

    @Test
    public void pendingSessionsAreUploadableAndNotUploadingOldestFirstAndAnonymousOnesHaveNoLearner() {
        realm.beginTransaction();
        // Trace: of seven sessions, 50 is excluded because it can't be uploaded and 60 because it
        // is uploading. The other five come back oldest first: 70, 80, 100, 200, 300.
        session("learner-1", 300);
        session("learner-1", 100);
        session("learner-2", 200);
        session("learner-1", 50).setCanBeUploaded(false); // a duel waiting for its message
        session("learner-2", 60).setUploading(true);
        // A null and an empty learner id both count as anonymous, giving the 70 and 80 of
        // anonymousSessions.
        session(null, 70);
        session("", 80);
        realm.commitTransaction();

        assertEquals(Arrays.asList(70L, 80L, 100L, 200L, 300L), created(Session.pendingSessions()));
        // For learner-1 only 100 and 300 are returned; its 50 is held back.
        assertEquals(Arrays.asList(100L, 300L), created(Session.pendingSessionsForLearner("learner-1")));
        // Three non-anonymous pending sessions: 100, 200 and 300.
        assertEquals(3, Session.nonAnonymousPendingSessions().size());
        assertEquals(Arrays.asList(70L, 80L), created(Session.anonymousSessions()));
    }

    @Test
    public void dataSubKeysAddUpAndTheUploadCarriesTheResultsButNoUploadFlags() {
        realm.beginTransaction();
        Session session = session("learner-1", 100);
        session.setActivityId("s1");
        session.setPoints(12);
        session.setProgress(100d);
        // The data map starts with a questions key; the two sub-key updates add to it without
        // dropping that key.
        session.setData(new ArchivableMap<>(java.util.Collections.singletonMap("questions", (Object) Arrays.asList("q1"))));
        session.updateDataSubKey("success", true);
        session.updateDataSubKey("score", 7);
        realm.commitTransaction();

        assertTrue(Session.pendingSessions().contains(session));
        Map<String, Object> upload = session.serverUploadData();
        assertEquals("learner-1", upload.get("learnerId"));
        assertEquals("s1", upload.get("activityId"));
        // Points are set from an int but read back from the upload as the long 12L, and progress
        // as a Double.
        assertEquals(12L, upload.get("points"));
        assertEquals(100d, upload.get("progress"));
        Map<String, Object> data = (Map<String, Object>) upload.get("data");
        assertEquals(Arrays.asList("q1"), data.get("questions"));
        assertEquals(true, data.get("success"));
        assertEquals(7, data.get("score"));
        assertFalse(upload.containsKey("uploading"));
        assertFalse(upload.containsKey("canBeUploaded"));
    }
}
