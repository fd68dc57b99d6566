/*
 * Maps message kinds to and from string keys and integer codes through two maps filled once at
 * class load. Both parsers fall back to PUSH for null or unknown input, so a message of an
 * unrecognised kind is handled as PUSH.
 */
package com.cylelix.lom.data.types;

import java.util.HashMap;
import java.util.Map;

public enum MessageType
{
    TRAINING(0, "training"),
    /**
     * String keys differ from constant names: LINK parses from "weblink" and LONG_MESSAGE from
     * "longtext", so fromString("LINK") yields PUSH.
     */
    LINK(1, "weblink"),
    LONG_MESSAGE(2, "longtext"),
    PUSH(3, "push"),
    QUIZ_DUEL(4, "quizduel"),
    VIDEO(5, "video"),
    IMAGE(6, "image");

    static private Map<String, MessageType> messageTypeMap = new HashMap<>();
    static private Map<Integer, MessageType> messageTypeIntMap = new HashMap<>();

    static
    {
        for(MessageType type : MessageType.values())
        {
            messageTypeMap.put(type.getValue(), type);
            messageTypeIntMap.put(type.getIntValue(), type);
        }
    }

    private int intValue;
    private String value;

    /**
     * Arguments come as (intValue, value), the reverse of the order used by HomeSectionType and
     * StepType.
     */
    MessageType(int intValue, String value)
    {
        this.intValue = intValue;
        this.value = value;
    }

    public static MessageType fromString(String value)
    {
        if(value == null)
        {
            return PUSH; // default value;
        }

        MessageType type = messageTypeMap.get(value);
        if(type == null)
        {
            type = PUSH; // default value
        }

        return type;
    }

    public static MessageType fromInteger(Integer value)
    {
        if(value == null)
        {
            return PUSH; // default value;
        }

        MessageType type = messageTypeIntMap.get(value);
        if(type == null)
        {
            type = PUSH; // default value
        }

        return type;
    }

    public int getIntValue()
    {
        return intValue;
    }

    public String getValue()
    {
        return value;
    }
}
