/*
 * Names the three article layouts on the wall, each with a string code, an integer code from 101
 * to 103, and the wall item class that draws it. Two static maps are filled from values() and let
 * callers look up a layout by either code. Any input that is not recognised falls back to TOP.
 */
package com.cylelix.lom.data.types;

import com.cylelix.lom.wall.items.article.WallArticleLeftItem;
import com.cylelix.lom.wall.items.article.WallArticleRightItem;
import com.cylelix.lom.wall.items.article.WallArticleTopItem;
import com.cylelix.lom.wall.items.common.WallItemInterface;

import java.util.HashMap;
import java.util.Map;

public enum ArticleLayoutType {

    TOP("top", 101, WallArticleTopItem.class),
    LEFT("left", 102, WallArticleLeftItem.class),
    RIGHT("right", 103, WallArticleRightItem.class);

    private static Map<String, ArticleLayoutType> typeMap = new HashMap<>();
    /**
     * Despite its name, this map is keyed by the integer code.
     */
    private static Map<Integer, ArticleLayoutType> stringTypeMap = new HashMap<>();

    static {
        ArticleLayoutType[] types = ArticleLayoutType.values();
        for (ArticleLayoutType type : types) {
            stringTypeMap.put(type.getIntValue(), type);
            typeMap.put(type.getValue(), type);

        }
    }

    public static ArticleLayoutType fromString(String value) {
        if (value == null) return ArticleLayoutType.TOP;
        ArticleLayoutType type = typeMap.get(value);
        return type == null ? ArticleLayoutType.TOP : type;
    }

    /**
     * There is no null check, but HashMap.get(null) finds no entry here, so null also returns TOP.
     */
    public static ArticleLayoutType fromInteger(Integer value) {
        ArticleLayoutType type = stringTypeMap.get(value);
        return type == null ? ArticleLayoutType.TOP : type;
    }

    private String value;
    private int intValue;

    /**
     * The class that draws an article in this layout. Each constant has its own class.
     */
    private Class<? extends WallItemInterface> itemClass;

    ArticleLayoutType(String value, int intValue, Class<? extends WallItemInterface> itemClass) {
        this.value = value;
        this.intValue = intValue;
        this.itemClass = itemClass;
    }

    public String getValue() {
        return value;
    }

    public int getIntValue() {
        return intValue;
    }

    public Class<? extends WallItemInterface> getItemClass() {
        return itemClass;
    }
}
