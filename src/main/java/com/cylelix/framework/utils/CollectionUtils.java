/*
 * Null-tolerant helpers for untyped Map and List data. They index a list of maps by one field,
 * pull one field out of each map, convert nested maps to Android Bundles, flatten nested maps into
 * dotted keys, build insertion-ordered maps and recursively merge two maps. The methods are
 * independent static functions sharing no state, and several recurse into nested maps.
 */
package com.cylelix.framework.utils;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtils {
    /**
     * Each item is stored under its value for key; when two items share that value the later one
     * in list order replaces the earlier, and items lacking the key go under null. Example:
     * [{id:1,n:a},{id:1,n:b}] with key id gives {1:{id:1,n:b}}. A null or empty list yields an
     * empty map.
     */
    public static Map listToMapUsingKey(String key, List<? extends Map> list) {
        Map map = new HashMap();
        if (list != null && !list.isEmpty()) {
            for (Map item : list) {
                map.put(item.get(key), item);
            }
        }
        return map;
    }

    /**
     * The result has one entry per list item in the same order, with null where a map has no such
     * key.
     */
    public static List extractValuesFromMapList(String key, List<? extends Map> list) {
        List results = new ArrayList();
        for (Map map : list) {
            results.add(map.get(key));
        }
        return results;
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    /**
     * Null stays null and an empty map gives an empty Bundle. Nested maps become nested Bundles by
     * recursion; values of any type not tested below, including null and lists, are dropped
     * without error.
     */
    public static Bundle bundleFromMap(Map<String, Object> map) {
        if (map == null) {
            return null;
        } else if (map.isEmpty()) {
            return new Bundle();
        } else {
            Bundle bundle = new Bundle();
            for (String key : map.keySet()) {
                Object value = map.get(key);
                if (value instanceof Map) {
                    bundle.putBundle(key, bundleFromMap((Map<String, Object>) value));
                } else if (value instanceof Integer) {
                    bundle.putInt(key, ValuesUtils.integerFromObject(value));
                } else if (value instanceof String) {
                    bundle.putString(key, ValuesUtils.stringFromObject(value));
                } else if (value instanceof Float) {
                    bundle.putFloat(key, ValuesUtils.floatFromObject(value));
                } else if (value instanceof Double) {
                    bundle.putDouble(key, ValuesUtils.doubleFromObject(value));
                } else if (value instanceof Long) {
                    bundle.putLong(key, ValuesUtils.longFromObject(value));
                } else if (value instanceof Short) {
                    bundle.putShort(key, ValuesUtils.shortFromObject(value));
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, ValuesUtils.booleanFromObject(value));
                }
            }
            return bundle;
        }
    }

    /**
     * Returns a subList view rather than a copy, so it shares elements with the source list.
     * Example: size 5 and limit 3 gives items 0 to 2, while limit 10 gives all five.
     */
    public static <T> List<T> limit(List<T> list, int limit) {
        return list.subList(0, Math.min(list.size(), limit));
    }


    public static Map<String, Object> flattenMap(Map<String, Object> inputMap) {
        if (inputMap == null) {
            return null;
        }

        // Keys are read from inputMap while only the copy is changed, so removing keys inside the
        // loop does not disturb iteration.
        final Map<String, Object> flattedMap = new HashMap(inputMap);
        for (String key: inputMap.keySet()) {
            final Object value = inputMap.get(key);
            // Example: {a:{b:1,c:{d:2}},e:3} becomes {a.b:1,a.c.d:2,e:3}; an empty nested map
            // removes its key and adds nothing.
            if (value instanceof Map) {
                final Map<String, Object> flattedSubMap = flattenMap((Map<String, Object>) value);
                for (String subKey: flattedSubMap.keySet()) {
                    flattedMap.put(key + '.' + subKey, flattedSubMap.get(subKey));
                }
                flattedMap.remove(key);
            }
        }

        return flattedMap;
    }

    public static Map<String, String> orderedMapFromPairs(String... pairs) {
        // An odd count would leave a key without a value, so it fails before building anything.
        // Example: ("a","1","b","2") gives {a=1,b=2} in that order; a repeated key keeps its first
        // position but takes the last value.
        if (pairs.length % 2 != 0) throw new IllegalStateException("Arguments should be pairs");

        LinkedHashMap<String, String> result = new LinkedHashMap<>();

        for(int i=0; i < pairs.length; i+=2) {
            result.put(pairs[i], pairs[i + 1]);
        }

        return result;
    }


    /**
     * Skips null or empty strings, so the map never gets a blank value; a null map is ignored.
     */
    public static void addToMapIfNotNullOrEmpty(Map<String, Object> map, String key, String value) {
        if (map != null && !TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    public static void addToMapIfNotNullOrEmpty(Map<String, Object> map, String key, Map<String, Object> value) {
        if (map != null && !isEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * Example: {x:[1,2],y:{a:1}} merged with {x:[2,3],y:{b:2},z:5} gives
     * {x:[1,2,3],y:{a:1,b:2},z:5}; on any other clash the override value wins.
     */
    public static Map deepMerge(Map original, Map override) {
        Map result = new HashMap(original);

        for (Object key : override.keySet()) {
            if (override.get(key) instanceof Map && result.get(key) instanceof Map) {
                // recursive merge if both objects are maps
                result.put(key, deepMerge((Map) result.get(key), (Map) override.get(key)));
            } else if (override.get(key) instanceof List && result.get(key) instanceof List) {
                // concat if both objects are lists
                List list = (List) result.get(key);

                // The copy of original is shallow, so this list is the same object held by
                // original and is extended in place; items already present are not added twice.
                for(Object item : (List) override.get(key)){
                    if(!list.contains(item)) list.add(item);
                }
            } else {
                // copy override when types are conflicting
                // or value is not a collection
                result.put(key, override.get(key));
            }
        }

        return result;
    }
}
