package com.cylelix.lom.sequences.wordspool.game;

import com.cylelix.lom.data.model.impl.SequenceWordsPoolCategory;
import com.cylelix.lom.sequences.gdx.LibGDXUtils;

import java.util.List;

/**
 * A corner of the words pool: the category and the words that belong to it.
 */
public class Category {

    private final SequenceWordsPoolCategory category;
    private final List<String> words;

    public Category(SequenceWordsPoolCategory category) {
        this.category = category;
        // The list is kept as the category returns it; when it is null, contains is false for
        // every word.
        this.words = category.getWords();
    }

    /**
     * The name as it is drawn (see LibGDXUtils.getText).
     */
    public String getName() {
        // A null name stays null rather than going through getText.
        return category.getName() == null ? null : LibGDXUtils.getText(category.getName());
    }

    /**
     * The name as the training gives it.
     */
    public String getRawName() {
        return category.getName();
    }

    public String getImage() {
        return category.getImage();
    }

    public boolean contains(String word) {
        // Matching is exact String equality, so words differing in case or spacing do not match.
        return words != null && words.contains(word);
    }

    public SequenceWordsPoolCategory getCategory() {
        return category;
    }
}
