/*
 * Replaces two-character backslash escapes with the characters they stand for, in single strings
 * and in every string inside nested maps and lists; null passes through as null.
 */
package com.cylelix.framework.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cleans text coming from data files: escaped line breaks, tabs, quotes and backslashes written
 * as two characters ("\n") become the character itself.
 */
public class DataUtils {

    /**
     * Group 1 is the character after the backslash: n, t, a double quote, a single quote, or
     * another backslash.
     */
    private static final Pattern ESCAPE_SEQUENCE = Pattern.compile("\\\\([nt\"'\\\\])");

    public static String cleanedString(String string) {
        if (string == null) {
            return null;
        }
        // The scan runs left to right, so the three characters \\n give a backslash followed by a
        // plain n, not a newline.
        Matcher matcher = ESCAPE_SEQUENCE.matcher(string);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String escaped = matcher.group(1);
            // Other escapes give the escaped character itself: \" becomes ".
            String character = "n".equals(escaped) ? "\n" : "t".equals(escaped) ? "\t" : escaped;
            // quoteReplacement keeps a backslash or $ in the replacement from being read as a
            // group reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(character));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * A copy of the map whose strings, nested maps and lists included, are cleaned.
     */
    public static Map<String, Object> cleanMapStrings(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        // A new HashMap, so the input map is not changed and its key order is not kept.
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.put(entry.getKey(), cleanedObject(entry.getValue()));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object cleanedObject(Object object) {
        if (object instanceof String) {
            return cleanedString((String) object);
        }
        if (object instanceof Map) {
            return cleanMapStrings((Map<String, Object>) object);
        }
        if (object instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) object) {
                list.add(cleanedObject(item));
            }
            return list;
        }
        // Values that are not strings, maps or lists are returned as the same object.
        return object;
    }
}
