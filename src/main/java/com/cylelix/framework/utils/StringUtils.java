package com.cylelix.framework.utils;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers shared by the app: typographic spaces, durations, capitals and HTML entities.
 */
public class StringUtils {

    private static final char NON_BREAKING_SPACE = '\u00A0';

    // A space before the high punctuation marks and the closing guillemet, or after the opening one.
    private static final Pattern SPACE_BEFORE_PUNCTUATION = Pattern.compile(" ([:;!?\u00BB])");
    private static final Pattern SPACE_AFTER_GUILLEMET = Pattern.compile("(\u00AB) ");

    private static final Pattern MULTIPLE_SLASHES = Pattern.compile("(?<!:)/{2,}");

    /**
     * Group 1 is the text between "&" and ";": a decimal "#65", a hexadecimal "#x41", or a name
     * made only of letters.
     */
    private static final Pattern HTML_ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");

    /**
     * Turns the plain space before ":", ";", "!", "?" and "»" and after "«" into a non-breaking
     * space, so these marks never start a new line. Null gives null.
     */
    public static String stringByAddingNonBreakingSpaceCharacters(String string) {
        if (string == null) {
            return null;
        }
        // "$1" puts the matched mark back, so only the space before it changes.
        String result = SPACE_BEFORE_PUNCTUATION.matcher(string).replaceAll(NON_BREAKING_SPACE + "$1");
        return SPACE_AFTER_GUILLEMET.matcher(result).replaceAll("$1" + NON_BREAKING_SPACE);
    }

    /**
     * Milliseconds to "m:ss", or "h:mm:ss" from one hour on; 83000 gives "1:23".
     */
    public static String getTimeStringFromDuration(int duration) {
        // A negative duration counts as zero. Leftover milliseconds are dropped, so 83999 also
        // gives "1:23", and 3723000 gives "1:02:03".
        int totalSeconds = Math.max(duration, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    public static String capitalizeFirstLetter(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        // Only the first character changes. It uses the device locale, so results differ by
        // language, for example the Turkish dotted I.
        return string.substring(0, 1).toUpperCase(Locale.getDefault()) + string.substring(1);
    }

    /**
     * Collapses each run of slashes into one, except right after a scheme's colon ("http://").
     */
    public static String removeMultipleSlashes(String string) {
        if (string == null) {
            return null;
        }
        return MULTIPLE_SLASHES.matcher(string).replaceAll("/");
    }

    /**
     * Appends the upper-cased first letter of the word to the given initials; an empty word adds
     * nothing.
     */
    public static String concatFirstLetter(String initials, String word) {
        String result = initials == null ? "" : initials;
        if (word == null) {
            return result;
        }
        String trimmed = word.trim();
        if (trimmed.isEmpty()) {
            return result;
        }
        return result + trimmed.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /**
     * Replaces numeric entities and the common named ones (amp, lt, gt, quot, apos, nbsp) by their
     * characters; an unknown entity stays as written.
     */
    public static String stringByCleaningHTMLEntities(String string) {
        if (string == null) {
            return null;
        }
        Matcher matcher = HTML_ENTITY.matcher(string);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String replacement = characterForEntity(matcher.group(1));
            // quoteReplacement stops "$" or "\" in the decoded text, such as from "&#36;", from
            // being read as a group reference. An unknown entity is written back unchanged.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement != null ? replacement : matcher.group()));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private static String characterForEntity(String entity) {
        if (entity.startsWith("#")) {
            try {
                // The pattern guarantees at least one digit after "#" or "#x".
                boolean hexadecimal = entity.length() > 1 && (entity.charAt(1) == 'x' || entity.charAt(1) == 'X');
                int codePoint = hexadecimal ? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1));
                return new String(Character.toChars(codePoint));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        switch (entity) {
            case "amp":
                return "&";
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            case "nbsp":
                return String.valueOf(NON_BREAKING_SPACE);
            default:
                return null;
        }
    }
}
