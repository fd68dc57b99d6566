package com.galrora.colorUtils;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads colours written as "#RRGGBB", "#AARRGGBB", an Android colour name ("red") or a name
 * registered here (the style's colour variables, "clear").
 */
public class ColorUtils {

    /**
     * Shared by the whole process; registering a name again replaces its colour.
     */
    private static final Map<String, Integer> registeredColors = new HashMap<>();

    private ColorUtils() {
        // Static class
    }

    public static void registerColor(String name, int color) {
        registeredColors.put(name, color);
    }

    /**
     * Values that are not readable colours are skipped.
     */
    public static void registerColors(Map<String, Object> colors) {
        if (colors == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : colors.entrySet()) {
            // Values are read through toString. A value naming another entry in the same map is
            // resolved only if that entry was registered first, which depends on the map's
            // iteration order.
            Integer color = entry.getValue() == null ? null : representedColor(entry.getValue().toString());
            if (color != null) {
                registerColor(entry.getKey(), color);
            }
        }
    }

    /**
     * Null when the string is empty or not a colour.
     */
    public static Integer representedColor(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            return null;
        }
        String trimmed = colorString.trim();
        // Registered names are checked before Android's, so registering "red" overrides the
        // built-in colour. Surrounding spaces are ignored.
        Integer registered = registeredColors.get(trimmed);
        if (registered != null) {
            return registered;
        }
        try {
            // parseColor throws IllegalArgumentException for an unknown name or a malformed hex
            // string.
            return Color.parseColor(trimmed);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static int representedColorWithDefault(String colorString, int defaultColor) {
        Integer color = representedColor(colorString);
        return color != null ? color : defaultColor;
    }

    /**
     * Never fails: an unreadable colour gives 0, fully transparent.
     */
    public static int representedColorProtected(String colorString) {
        return representedColorWithDefault(colorString, Color.TRANSPARENT);
    }
}
