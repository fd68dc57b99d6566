/*
 * Lists the eight card kinds, each with a string code, an integer code from 0 to 7 and an entity
 * name string. The static block fills two maps from values(), so a card kind can be looked up from
 * either code. Null or unknown codes fall back to INFO.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum CardType {

    INFO("info", 0, "CardInfo"),
    TRANSITION("transition", 1, "CardTransition"),
    QUIZ("quiz", 2, "CardQuiz"),
    FLASH("flash", 3, "CardFlash"),
    SITUATION("situation", 4, "CardSituation"),
    EXERCISE("exercise", 5, "CardExercise"),
    MEMO("memo", 6, "CardMemo"),
    SURVEY("survey", 7, "CardSurvey");

    private static Map<String, CardType> typesMap = new HashMap<>();
    private static Map<Integer, CardType> typesIntMap = new HashMap<>();

    static {
        CardType[] types = CardType.values();
        for (CardType type : types) {
            typesMap.put(type.getValue(), type);
            typesIntMap.put(type.getIntValue(), type);
        }
    }

    public static CardType fromString(String value) {
        if (value == null) return CardType.INFO;
        CardType type = typesMap.get(value);
        return type == null ? CardType.INFO : type;
    }

    /**
     * For example, 7 returns SURVEY, and 8 or null returns INFO.
     */
    public static CardType fromInteger(Integer value) {
        if (value == null) return CardType.INFO;
        CardType type = typesIntMap.get(value);
        return type == null ? CardType.INFO : type;
    }

    private String value;
    private int intValue;
    /**
     * A fixed name string for each constant, such as "CardQuiz" for QUIZ, returned unchanged by
     * getEntityName.
     */
    private String entityName;

    CardType(String value, int intValue, String entityName) {
        this.value = value;
        this.intValue = intValue;
        this.entityName = entityName;
    }

    public String getValue() {
        return value;
    }

    public int getIntValue() {
        return intValue;
    }

    public String getEntityName() { return entityName; }
}
