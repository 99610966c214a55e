/*
 * Every helper treats a null collection, list or array as empty instead of throwing. removeIf and
 * filter are mirror images: one drops the items its callback accepts and the other keeps them.
 */
package com.lb.library;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

/**
 * Null-safe helpers for lists, collections and arrays.
 */
public class CollectionUtils {

    /**
     * Picks the items removeIf takes out.
     */
    public interface Filter<T> {
        boolean accept(T item);
    }

    /**
     * Picks the items filter keeps and find and indexOf look for.
     */
    public interface Predicate<T> {
        boolean test(T item);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int length(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static boolean isOutOfRange(List<?> list, int index) {
        // A null list has size 0, so every index is out of range for it.
        return index < 0 || index >= size(list);
    }

    /**
     * Removes every item the filter accepts.
     */
    public static <T> void removeIf(Collection<T> collection, Filter<? super T> filter) {
        if (collection == null) {
            return;
        }
        // Removal goes through the iterator, so the collection must support it; a fixed-size list
        // from Arrays.asList throws UnsupportedOperationException.
        Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (filter.accept(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * Keeps only the items the predicate passes.
     */
    public static <T> void filter(Collection<T> collection, Predicate<? super T> predicate) {
        if (collection == null) {
            return;
        }
        Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (!predicate.test(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * The first item the predicate passes, or null.
     */
    public static <T> T find(Collection<T> collection, Predicate<? super T> predicate) {
        // A null result means either that no item matched or that the matching item is itself
        // null.
        if (collection != null) {
            for (T item : collection) {
                if (predicate.test(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The index of the first item the predicate passes, or -1.
     */
    public static <T> int indexOf(List<T> list, Predicate<? super T> predicate) {
        // Uses get by index, so on a linked list each step walks from the start.
        for (int i = 0; i < size(list); i++) {
            if (predicate.test(list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A new modifiable list of the given items.
     */
    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        // Copied into an ArrayList, so unlike Arrays.asList the result can grow and shrink.
        return new ArrayList<>(Arrays.asList(items));
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return asList(items);
    }

    public static <T, R> List<R> map(Collection<T> collection, Function<? super T, ? extends R> mapper) {
        // Always a new list, empty for a null input; for example, mapping [1, 2] with x -> x * 2
        // gives [2, 4].
        List<R> result = new ArrayList<>(size(collection));
        if (collection != null) {
            for (T item : collection) {
                result.add(mapper.apply(item));
            }
        }
        return result;
    }
}
