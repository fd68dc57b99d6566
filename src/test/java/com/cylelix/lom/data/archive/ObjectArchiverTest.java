/*
 * Round-trips app data through ObjectArchiver and checks that nested maps and lists come back as
 * ArchivableMap and ArchivableList, so the casts the app makes on them hold. The first test
 * archives and unarchives a session map holding a null value, a double, and a list of maps inside
 * a map. The second test converts a plain server list with makeObjectArchivable, checks it before
 * archiving, then round-trips it.
 */
package com.cylelix.lom.data.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Data kept in archived columns (session data, localized texts, manifests) comes back whole and castable. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObjectArchiverTest {

    @Test
    public void sessionDataSurvivesArchivingWithNestedMapsAndListsCastable() {
        Map<String, Object> step = new HashMap<>();
        step.put("timestamp", 1500000000);
        step.put("rightAnswered", true);
        Map<String, Object> data = new HashMap<>();
        data.put("type", "duel");
        data.put("score", 7.5);
        // A null value: after the round trip the key must still be present, which containsKey
        // tells apart from a missing key.
        data.put("duelMessage", null);
        // The nesting goes map, then list, then map, so the casts below fail with
        // ClassCastException if the conversion misses any level.
        data.put("duelData", new HashMap<String, Object>(java.util.Collections.singletonMap("steps", Arrays.asList(step))));

        String archive = ObjectArchiver.archiveObject((Object) data);
        ArchivableMap<Object> restored = (ArchivableMap<Object>) ObjectArchiver.unarchiveObject(archive);

        assertEquals("duel", restored.get("type"));
        assertEquals(7.5, restored.get("score"));
        assertTrue(restored.containsKey("duelMessage"));
        assertNull(restored.get("duelMessage"));
        ArchivableMap<Object> duelData = (ArchivableMap<Object>) restored.get("duelData");
        ArchivableList<ArchivableMap<Object>> steps = (ArchivableList<ArchivableMap<Object>>) duelData.get("steps");
        // The expected int is boxed to Integer, and assertEquals(Object, Object) would not match a
        // Long, so the number must keep its Integer type.
        assertEquals(1500000000, steps.get(0).get("timestamp"));
        assertEquals(true, steps.get(0).get("rightAnswered"));
    }

    @Test
    public void listOfMapsIsCastableBeforeAndAfterArchiving() {
        // Block subtitles are read as a list of ArchivableMap straight from server data.
        Map<String, Object> subtitle = new HashMap<>();
        subtitle.put("languageCode", "fr");
        List<Object> serverList = Arrays.<Object>asList(subtitle);

        // makeObjectArchivable converts the list without archiving it, so server data can be cast
        // this way straight away.
        ArchivableList<ArchivableMap<String>> subtitles = (ArchivableList<ArchivableMap<String>>) ObjectArchiver.makeObjectArchivable(serverList);
        assertEquals("fr", subtitles.get(0).get("languageCode"));

        ArchivableList<ArchivableMap<String>> restored = (ArchivableList<ArchivableMap<String>>) ObjectArchiver.unarchiveObject(ObjectArchiver.archiveObject(subtitles));
        assertEquals("fr", restored.get(0).get("languageCode"));
        // A size of one shows the round trip adds no elements.
        assertEquals(1, restored.size());
    }
}
