package com.cylelix.lom.data.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Read-only list of the entities of a to-many relationship, as the model getters return it. It is a
 * snapshot: deleting its elements while iterating over it is safe.
 */
public class ImmutableList<T> implements Iterable<T> {
    private final List<T> elements;

    public ImmutableList(List<T> elements) {
        // The source is copied, so later changes to it do not show here. A null source gives an
        // empty list.
        this.elements = elements == null ? new ArrayList<T>() : new ArrayList<>(elements);
    }

    public int size() {
        return elements.size();
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    public T get(int index) {
        return elements.get(index);
    }

    public T first() {
        // On an empty list this throws IndexOutOfBoundsException, so check isEmpty first.
        return elements.get(0);
    }

    /**
     * A new list of the elements, which the caller may sort or change.
     */
    public List<T> list() {
        return new ArrayList<>(elements);
    }

    @Override
    public Iterator<T> iterator() {
        // The wrapper makes Iterator.remove throw UnsupportedOperationException, so the snapshot
        // cannot be changed through iteration.
        return Collections.unmodifiableList(elements).iterator();
    }
}
