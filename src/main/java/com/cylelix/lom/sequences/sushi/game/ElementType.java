package com.cylelix.lom.sequences.sushi.game;

/**
 * What a sortable item shows: its own image, or a text written on a default sushi image.
 */
public enum ElementType {
    /**
     * Decides whether ItemModel's element value is read as an image file or as text.
     */
    IMAGE,
    TEXT
}
