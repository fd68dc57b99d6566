/*
 * Converts loosely typed Objects into numbers, booleans, strings, dates and maps, returning a
 * fixed default for null; for other types the numeric converters parse the text of toString().
 * Dates share one static formatter fixed to the CET zone, and humanReadableByteCount formats sizes
 * with captions taken from a LocalizationManager.
 */
package com.cylelix.framework.utils;

import com.cylelix.lom.utils.localization.LocalizationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ValuesUtils {

    /**
     * Shared by every caller; the pattern yyyy-MM-dd HH:mm:ss is read in CET, so the same text
     * gives the same instant whatever the device's zone.
     */
    private static SimpleDateFormat dateFormatter;

    static {
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        TimeZone tz = TimeZone.getTimeZone("CET");
        dateFormatter.setTimeZone(tz);
    }

    public static SimpleDateFormat dateFormatter() {
        return dateFormatter;
    }

    public static double doubleFromObject(Object object) {
        if (object == null) {
            return 0d;
        }
        if (object instanceof Double) {
            return (double) object;
        }
        // Other types go through toString, so Integer 3 gives 3.0, and unparsable text throws
        // NumberFormatException.
        return Double.valueOf(object.toString());
    }

    public static int integerFromObject(Object object) {
        if (object == null) {
            return 0;
        }
        if (object instanceof Integer) {
            return (int) object;
        }
        try {
            // Parsed as a double first, so "3.9" truncates to 3; any parse failure returns 0
            // instead of throwing.
            return Double.valueOf(object.toString()).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    public static float floatFromObject(Object object) {
        if (object == null) {
            return 0.0f;
        }
        if (object instanceof Float) {
            return (float) object;
        }
        return Float.valueOf(object.toString());
    }

    public static short shortFromObject(Object object) {
        if (object == null) {
            return 0;
        }
        if (object instanceof Short) {
            return (short) object;
        }
        // Narrowing wraps around: 70000 becomes 4464, that is 70000 minus 65536.
        return Double.valueOf(object.toString()).shortValue();
    }

    public static long longFromObject(Object object) {
        if(object == null) {
            return 0l;
        }
        if(object instanceof Long) {
            return (long) object;
        }
        // Going through double lets "1.5E3" parse to 1500.
        return Double.valueOf(object.toString()).longValue();
    }

    public static String stringFromObject(Object object) {
        if (object == null) {
            return "";
        }
        if (object instanceof String) {
            return (String) object;
        }
        return object.toString();
    }

    public static boolean booleanFromObject(Object object) {
        return booleanFromObject(object, false);
    }

    public static boolean booleanFromObject(Object object, boolean defaultValue) {
        if (object == null) {
            return defaultValue;
        }
        if (object instanceof Boolean) {
            return (boolean) object;
        }
        if (object instanceof String) {
            // Boolean.valueOf is true only for "true" in any letter case; any other text, such as
            // "1", gives false.
            return Boolean.valueOf(((String)object));
        }
        // Other types must print as an integer: Integer 2 gives true, while Double 1.0 prints as
        // "1.0" and throws NumberFormatException.
        return Integer.valueOf(object.toString()) != 0;
    }

    public static String javaObjectToJSONString(Object object) {
        if (object == null) {
            return "";
        }
        return JSONUtils.javaObjectToJSONObject(object).toString();
    }

    public static Date dateFromObject(Object object) {
        if (object == null) {
            return null;
        }
        if (object instanceof Date) {
            return (Date) object;
        }
        // A Long is read as milliseconds since the epoch; an Integer is not, and it falls through
        // to text parsing.
        if (object instanceof Long) {
            return new Date((long) object);
        }

        try {
            // The text must match the formatter's pattern; a mismatch prints its stack trace and
            // yields null.
            return dateFormatter.parse(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Map<String, Object> mapFromObject(Object object) {
        if (object == null) {
            return new HashMap<>();
        }
        if (object instanceof Map) {
            // Unchecked cast, so a Map with non-String keys is returned as is; any non-Map input
            // gives a new empty map.
            return (Map<String, Object>) object;
        }
        return new HashMap<>();
    }


    public static String humanReadableByteCount(long bytes, boolean si, LocalizationManager localizationManager) {
        String byteCaption = localizationManager.localizedString("globals.byte.caption");
        String lessThan1MBCaption = localizationManager.localizedString("globals.lessThan1MB.caption");
        int unit = si ? 1000 : 1024;

        // Anything below one unit, meaning 999 or 1023 bytes at most, returns the less-than
        // caption alone.
        if (bytes < unit) {
            return lessThan1MBCaption;
        }
        // exp is the floored power of unit: for 1536 bytes with si false, unit is 1024, exp is 1,
        // the prefix is "Ki", and the text is "1.5 Ki" followed by the byte caption.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        int preIndex = exp - 1;
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(preIndex) + (si ? "" : "i");

        // String.format uses the default locale, so the decimal mark can be a comma.
        return String.format("%.1f %s", bytes / Math.pow(unit, exp), pre) + byteCaption;
    }
}
