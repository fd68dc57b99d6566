/*
 * Logger that masks the values of listed sensitive keys in each message before passing it to the
 * library's default logger. The pattern is compiled once from the word list: a quoted key, a colon
 * with optional spaces, and a value with an optional opening quote and a closing quote.
 */
package com.cylelix.lom.wsTom;

import android.text.TextUtils;

import com.ihsanbal.logging.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SensitiveDataCatcher implements Logger {

    private static final String keyRegexStart = "(?<key>";
    private static final String keyRegexEnd = ")";
    private static final String delimiterRegex = "(?=:)(?:\\:\\s*)";
    private static final String quoteRegex = "(?:\\\"|\\')";
    private static final String valueRegex = "(?<value>true|false|[^\\\"\\']*)"; // boolean, number or String value

    private static final String[] wordList = {
            "password",
    };

    private static final Pattern sensitivePattern = initPattern();

    /**
     * With the single word "password", this matches text like "password": "abc" or
     * 'password':'abc'. Group 1 is the key and group 2 the value.
     */
    private static Pattern initPattern() {
        return Pattern.compile(quoteRegex + keyRegexStart + TextUtils.join("|", wordList) + keyRegexEnd + quoteRegex + delimiterRegex + quoteRegex + "?" + valueRegex + quoteRegex);
    }

    @Override
    public void log(int priority, String tag, String message) {
        message = findSensitiveData(message);
        Logger.DEFAULT.log(priority, tag, message);
    }

    private String findSensitiveData(String message) {
        Matcher matcher = sensitivePattern.matcher(message);
        StringBuffer sb = new StringBuffer();
        // A match whose value is empty is left as it is and copied out later with the rest of the
        // text. Otherwise the value inside the matched text is swapped for a fixed placeholder, so
        // "password": "abc" keeps its key and quotes but loses abc.
        while (matcher.find() == true) {
            String value = matcher.group(GROUP_VALUE_POS);
            if (!TextUtils.isEmpty(value)) {
                matcher.appendReplacement(sb, matcher.group().replace(value, "OBFUSCATED"));
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    // Warning: if sensitivePattern changes, this group position must be updated too
    private static final int GROUP_VALUE_POS = 2;
}
