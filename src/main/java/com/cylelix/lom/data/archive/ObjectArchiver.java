/*
 * Turns archivable objects into JSON strings and back. archiveObject writes a wrapper holding the
 * object's class name under "class" and its own JSON under "data". unarchiveObject loads that
 * class by name, creates it with its no-argument constructor and passes the "data" object to
 * configureObjectFromArchive. Plain Lists and Maps are wrapped in ArchivableList or ArchivableMap
 * first.
 */
package com.cylelix.lom.data.archive;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectArchiver {

    static public final String UNARCHIVER_CLASS_KEY = "class";

    static public final String UNARCHIVER_DATA_KEY = "data";

    /**
     * Null or empty text yields null; text that is not valid JSON is printed and also yields null.
     */
    public static ArchivableObject unarchiveObject(String jsonString) {
        ArchivableObject archivableObject = null;

        if (jsonString != null && jsonString.length() != 0) {
            try {
                archivableObject = unarchiveObject(new JSONObject(jsonString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return archivableObject;
    }

    public static ArchivableObject unarchiveObject(JSONObject jsonObject) {
        ArchivableObject archivableObject = null;

        if (jsonObject == null) {
            return null;
        }

        // Failures are printed, not thrown, and the method returns what it had built: null if the
        // class could not be loaded, created or cast, or the instance itself if configuring it
        // failed.
        try {
            Class objectClass = Class.forName(jsonObject.getString(UNARCHIVER_CLASS_KEY));
            archivableObject = (ArchivableObject) objectClass.newInstance();
            archivableObject.configureObjectFromArchive(jsonObject.getJSONObject(UNARCHIVER_DATA_KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return archivableObject;
    }

    /**
     * Null input gives an empty string while a failure during archiving gives null, so callers can
     * tell the two apart.
     */
    public static String archiveObject(ArchivableObject archivableObject) {
        if (archivableObject == null) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UNARCHIVER_DATA_KEY, archivableObject.archiveObject());
            jsonObject.put(UNARCHIVER_CLASS_KEY, archivableObject.getClass().getName());

            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only Lists and Maps are wrapped; any other object returns null, even one that implements
     * ArchivableObject, unless it is also a List or Map.
     */
    public static String archiveObject(Object object) {
        ArchivableObject archivableObject = null;
        if (object instanceof List) {
            List list = (List) object;
            archivableObject = new ArchivableList(list);
        } else if (object instanceof Map) {
            Map map = (Map) object;
            archivableObject = new ArchivableMap(map);
        }
        if (archivableObject == null) {
            return null;
        }
        return archiveObject(archivableObject);
    }

    /**
     * Like archiveObject(Object), but ArchivableObject instances pass through unchanged; other
     * types give null.
     */
    public static ArchivableObject makeObjectArchivable(Object object) {
        ArchivableObject archivableObject = null;
        if (object instanceof ArchivableObject) {
            archivableObject = (ArchivableObject) object;
        } else if (object instanceof List) {
            List list = (List) object;
            archivableObject = new ArchivableList(list);
        } else if (object instanceof Map) {
            Map map = (Map) object;
            archivableObject = new ArchivableMap(map);
        }
        return archivableObject;
    }

}
