package com.cylelix.framework.utils;

import android.graphics.Rect;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads insets written "{top, left, bottom, right}".
 */
public class RectStringUtils {

    /**
     * An optional minus sign and an optional decimal part.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    /**
     * Null for a null or empty string, or one holding fewer than four numbers; decimals are
     * truncated.
     */
    public static Rect rectFromString(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        List<Integer> values = new ArrayList<>();
        Matcher matcher = NUMBER.matcher(string);
        // Stops at four numbers; anything after them is ignored.
        while (matcher.find() && values.size() < 4) {
            values.add((int) Double.parseDouble(matcher.group()));
        }
        if (values.size() < 4) {
            return null;
        }
        // The string order is top, left, bottom, right, and Rect takes left, top, right, bottom.
        // "{10, 20, 30, 40}" gives left 20, top 10, right 40, bottom 30.
        return new Rect(values.get(1), values.get(0), values.get(3), values.get(2));
    }
}
