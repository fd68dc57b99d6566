/*
 * Builds communications through configureWithMap, the same path as server descriptions, then reads
 * the featured, wall and bookmark lists and the counters changed by the learner's actions. Every
 * communication goes through the communication() helper with a uid, a type, a date, a position and
 * a type-specific data map. The wall and bookmark lists are unmanaged copies, so they stay
 * readable after the stored rows are deleted.
 */
package com.cylelix.lom.data.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylelix.lom.data.model.factories.EntitiesFactory;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The wall's communications: which list shows them, in what order, and what the learner's actions count. */
public class CommunicationTest extends DatabaseTest {

    /**
     * Builds the description as the server would send it, with the title derived from the uid ("e"
     * gives "Title e"). Writes to Realm, so it must run inside a transaction.
     */
    private Communication communication(String uid, String type, long date, int position, Map<String, Object> data) {
        Map<String, Object> description = new HashMap<>();
        description.put("id", uid);
        description.put("type", type);
        description.put("title", "Title " + uid);
        description.put("date", date);
        description.put("position", position);
        description.put("data", data);
        Communication communication = EntitiesFactory.insertNewEntity("Communication", realm);
        communication.configureWithMap(description, realm);
        return communication;
    }

    @Test
    public void featuredGoInServerOrderTheWallNewestFirstAndItsCopiesOutliveAReload() {
        realm.beginTransaction();
        // a, b and c are featured with positions 0, 2 and 1 and dates 1000, 3000 and 2000, so date
        // order and position order differ.
        communication("a", "longtext", 1000, 0, new HashMap<String, Object>()).setFeatured(true);
        communication("b", "longtext", 3000, 2, new HashMap<String, Object>()).setFeatured(true);
        communication("c", "longtext", 2000, 1, new HashMap<String, Object>()).setFeatured(true);
        // d and e are not featured. e is the newer one (3000 against 1000) and the only favorite.
        communication("d", "image", 1000, 0, new HashMap<String, Object>());
        communication("e", "video", 3000, 0, new HashMap<String, Object>()).setFavorite(true);
        realm.commitTransaction();

        // Featured communications come back by position (a 0, c 1, b 2), not by date, which would
        // give b first.
        assertEquals(Arrays.asList("a", "c", "b"), uids(EntitiesFactory.entitiesForRealmObjects(Communication.featuredCommunications(realm))));
        List<Communication> wall = Communication.nonFeaturedCommunicationsUnmanaged(realm);
        // The wall holds only non-featured communications, newest date first: e (3000) before d
        // (1000).
        assertEquals(Arrays.asList("e", "d"), uids(wall));
        assertEquals(Arrays.asList("e"), uids(Communication.bookmarkedCommunicationsUnmanaged(realm)));

        // Loading the wall's first page again deletes every non-featured communication.
        realm.beginTransaction();
        // Deletes every stored non-featured row, which makes the managed objects behind the wall
        // invalid in Realm.
        realm.where(Communication.REALM_CLASS).equalTo("featured", false).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        // The copies in wall still answer for title and favorite after the delete, so they hold
        // their own values.
        assertEquals("Title e", wall.get(0).getTitle());
        assertTrue(wall.get(0).isFavorite());
    }

    @Test
    public void actionsCountOnceAndImagesComeFromTheDataByType() {
        Map<String, Object> imageData = new HashMap<>();
        imageData.put("image", "wall/full.jpg");
        imageData.put("thumbnail", "wall/thumb.jpg");
        realm.beginTransaction();
        Communication image = communication("i", "image", 1000, 0, imageData);
        Communication video = communication("v", "video", 1000, 0, imageData);
        Communication article = communication("r", "article", 1000, 0, new HashMap<String, Object>());
        // A like followed by an unlike nets zero likes, while the one share counts and sets
        // isShared.
        image.like();
        image.share();
        image.unlike();
        // Two views of the same article count as one, and viewing also switches views on.
        article.markAsViewed();
        article.markAsViewed();
        realm.commitTransaction();

        assertEquals(0, image.getLikesCount());
        assertEquals(1, image.getSharesCount());
        assertTrue(image.isShared());
        assertEquals(1, article.getViewsCount());
        assertTrue(article.isViewsEnabled());
        // Image and video get the same data map but different covers: an image takes the
        // thumbnail, a video the full image.
        assertEquals("wall/thumb.jpg", Communication.getImageCoverForCommunication(image));
        assertEquals("wall/full.jpg", Communication.getImageCoverForCommunication(video));
    }
}
