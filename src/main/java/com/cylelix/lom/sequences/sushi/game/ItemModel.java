package com.cylelix.lom.sequences.sushi.game;

/**
 * One item to sort: the category it belongs to, and the image file or text it shows.
 */
public class ItemModel {

    private final String categoryID;
    private final String itemID;
    private final String elementValue;
    private final ElementType elementType;

    /**
     * Values are stored unchecked, and the element value only makes sense together with the
     * element type, so both must be set to match.
     */
    public ItemModel(String categoryID, String itemID, String elementValue, ElementType elementType) {
        this.categoryID = categoryID;
        this.itemID = itemID;
        this.elementValue = elementValue;
        this.elementType = elementType;
    }

    public String getItemID() {
        return itemID;
    }

    public String getCategoryID() {
        return categoryID;
    }

    /**
     * An image file for IMAGE items, the text to write for TEXT items.
     */
    public String getElementValue() {
        return elementValue;
    }

    public ElementType getElementType() {
        return elementType;
    }
}
