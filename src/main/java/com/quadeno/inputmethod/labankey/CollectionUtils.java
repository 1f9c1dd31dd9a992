/*
 * Static factories that return a new mutable collection with type arguments inferred from the call
 * site, plus null-or-empty checks for arrays. Each call builds a fresh empty or copied instance;
 * nothing is cached or shared between calls.
 */
package com.quadeno.inputmethod.labankey;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CollectionUtils {

    private CollectionUtils() {
        // This utility class is not publicly instantiable.
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> TreeMap<K, V> newTreeMap() {
        return new TreeMap<K, V>();
    }

    public static <K, V> ConcurrentHashMap<K, V> newConcurrentHashMap() {
        return new ConcurrentHashMap<K, V>();
    }

    public static <E> HashSet<E> newHashSet() {
        return new HashSet<E>();
    }

    public static <E> TreeSet<E> newTreeSet() {
        return new TreeSet<E>();
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }

    /**
     * minCapacity only presizes the backing array, so the list still starts empty; a negative
     * value makes ArrayList throw IllegalArgumentException.
     */
    public static <E> ArrayList<E> newArrayListWithCapacity(int minCapacity) {
        return new ArrayList<E>(minCapacity);
    }

    /**
     * Copies the elements in the collection's iteration order; a null collection throws
     * NullPointerException.
     */
    public static <E> ArrayList<E> newArrayListFrom(Collection<E> coll) {
        return new ArrayList<E>(coll);
    }

    public static <E> LinkedList<E> newLinkedList() {
        return new LinkedList<E>();
    }

    public static <E> CopyOnWriteArrayList<E> newCopyOnWriteArrayList() {
        // Each mutation copies the backing array, so iteration never sees concurrent changes but
        // writes cost time proportional to the size.
        return new CopyOnWriteArrayList<E>();
    }

    public static <E> CopyOnWriteArrayList<E> newCopyOnWriteArrayListFrom(Collection<E> coll) {
        return new CopyOnWriteArrayList<E>(coll);
    }

    public static <E> CopyOnWriteArrayList<E> newCopyOnWriteArrayListFromArray(E[] arr) {
        // The array's elements are copied, so later writes to the array do not reach the list.
        return new CopyOnWriteArrayList<E>(arr);
    }

    /**
     * Maps int keys to values without boxing the keys.
     */
    public static <E> SparseArray<E> newSparseArray() {
        return new SparseArray<E>();
    }

    public static boolean isEmpty(final Object[] array) {
        // A null array and a zero-length array both count as empty.
        return array == null || array.length == 0;
    }

    public static boolean isNullOrEmpty(final Object[] array) {
        // Same result as isEmpty in every case.
        return isEmpty(array);
    }
}
