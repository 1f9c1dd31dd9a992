package com.android.inputmethod.latin.utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Factories that infer type arguments, and emptiness checks for arrays.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static <E> HashSet<E> newHashSet() {
        return new HashSet<>();
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }

    public static <E> ArrayDeque<E> newArrayDeque() {
        return new ArrayDeque<>();
    }

    public static <E> boolean isNullOrEmpty(final E[] array) {
        return array == null || array.length == 0;
    }

    public static <E> boolean isEmpty(final E[] array) {
        return array == null || array.length == 0;
    }
}
