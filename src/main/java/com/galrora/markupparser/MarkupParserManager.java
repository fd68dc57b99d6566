package com.galrora.markupparser;

import java.util.HashMap;
import java.util.Map;

/**
 * Parsers registered by name, and one shared default parser.
 */
public class MarkupParserManager {

    /**
     * Shared by every caller of this class for the life of the process.
     */
    private static final Map<String, MarkupParser> registeredParsers = new HashMap<>();
    private static MarkupParser sharedParser;

    private MarkupParserManager() {
        // Static class
    }

    /**
     * A default parser, created on first use and the same afterwards.
     */
    public static MarkupParser sharedParser() {
        // Created on the first call. Later changes to its markups are seen by every caller of
        // sharedParser.
        if (sharedParser == null) {
            sharedParser = MarkupParser.defaultMarkupParser();
        }
        return sharedParser;
    }

    /**
     * Replaces any parser registered under the same name.
     */
    public static void registerMarkupParser(String name, MarkupParser parser) {
        registeredParsers.put(name, parser);
    }

    /**
     * Null when no parser has that name.
     */
    public static MarkupParser registeredMarkupParser(String name) {
        return registeredParsers.get(name);
    }
}
