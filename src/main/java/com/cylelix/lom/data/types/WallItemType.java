/*
 * Describes each kind of wall item by a string code, an integer code, the WallItemInterface class
 * used to show it, and whether it can be bookmarked. The static block indexes the constants by
 * both codes, and fromString and fromInteger resolve incoming codes with UNKNOWN as the fallback.
 * getItemClass returns null for UNKNOWN and ARTICLE, so callers that create item views from it
 * must check for null.
 */
package com.cylelix.lom.data.types;

import com.cylelix.lom.wall.items.WallImageItem;
import com.cylelix.lom.wall.items.WallLinkItem;
import com.cylelix.lom.wall.items.WallPushItem;
import com.cylelix.lom.wall.items.WallQuizDuelItem;
import com.cylelix.lom.wall.items.WallTrainingItem;
import com.cylelix.lom.wall.items.WallVideoItem;
import com.cylelix.lom.wall.items.article.WallArticleTopItem;
import com.cylelix.lom.wall.items.common.WallItemInterface;

import java.util.HashMap;
import java.util.Map;

public enum WallItemType
{
    UNKNOWN("unknown", -1, null, false),
    TEXT("longtext", 1, WallArticleTopItem.class, true),
    IMAGE("image", 2, WallImageItem.class, true),
    VIDEO("video", 3, WallVideoItem.class, true),
    TRAINING("training", 4, WallTrainingItem.class, true),
    PUSH("push", 5, WallPushItem.class, false),
    LINK("weblink", 6, WallLinkItem.class, true),
    QUIZ_DUEL("quizduel", 7, WallQuizDuelItem.class, false),
    ARTICLE("article", 8, null, true);

    //Properties

    private static Map<String, WallItemType> typeMap = new HashMap<>();
    /**
     * This map is keyed by the integer code, not by a string.
     */
    private static Map<Integer, WallItemType> stringTypeMap = new HashMap<>();
    private String value;
    private int intValue;
    private Class<? extends WallItemInterface> itemClass;
    private boolean canBeBookmarked;

    static
    {
        for (WallItemType type : values())
        {
            stringTypeMap.put(type.getIntValue(), type);
            typeMap.put(type.getValue(), type);
        }
    }

    WallItemType(String value, int intValue, Class<? extends WallItemInterface> itemClass, boolean canBeBookmarked)
    {
        this.value = value;
        this.intValue = intValue;
        this.itemClass = itemClass;
        this.canBeBookmarked = canBeBookmarked;
    }

    //Init 2
    public static WallItemType fromString(String type)
    {
        if (type == null)
        {
            return UNKNOWN;
        }
        WallItemType found = typeMap.get(type);
        return found == null ? UNKNOWN : found;
    }

    public static WallItemType fromInteger(Integer type)
    {
        // HashMap.get(null) finds no entry because no constant has a null key. So a null code
        // gives UNKNOWN, as does an unused code such as 0.
        WallItemType found = stringTypeMap.get(type);
        return found == null ? UNKNOWN : found;
    }




    //Getters & setters
    public String getValue()
    {
        return value;
    }

    public int getIntValue()
    {
        return intValue;
    }

    public Class<? extends WallItemInterface> getItemClass()
    {
        return itemClass;
    }

    public boolean canBeBookmarked() { return canBeBookmarked; }
}
