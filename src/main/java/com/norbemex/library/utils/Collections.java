/*
 * Static helpers for arrays and collections: concatenating arrays, removing one element from an
 * array, turning a bracketed comma-separated string into an array, and union, intersection and
 * difference. The Set-based operations return HashSets, so duplicates collapse and order is lost,
 * while the List-based ones keep the order and duplicates of the first list. The array remove
 * methods shift elements inside the array they receive before returning a shorter copy.
 */
package com.norbemex.library.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * package com.norbemex.library.utils
 * <p/>
 * 集合的一些工具类
 */
public final class Collections {

    /**
     * 合并两个数组
     *
     * @param first  包含合并项的第一个数组
     * @param second 包含被合并项的第二个数组
     * @return a merged array
     */
    @SafeVarargs
    public static <T> T[] merge(final T[] first, final T[]... second) {
        if (second == null) {
            return first;
        }
        // The total length skips null inner arrays; for example first of length 2 with second
        // {[a,b,c], null, [d]} gives 6.
        int length = first.length;
        final int N = second.length;
        for (int i = 0; i < N; i++) {
            if (second[i] != null) {
                length += second[i].length;
            }
        }
        // Arrays.copyOf keeps the runtime component type of first and pads the tail, which the
        // copies below then fill in order.
        final T[] merged = Arrays.copyOf(first, length);
        int position = first.length;
        for (int i = 0; i < N; i++) {
            if (second[i] != null) {
                final int len = second[i].length;
                System.arraycopy(second[i], 0, merged, position, len);
                position += len;
            }
        }
        return merged;
    }

    @SafeVarargs
    public static <T> T[] merge(final T[] first, final T... second) {
        if (second == null) {
            return first;
        }
        int length = first.length;
        int secondLen = second.length;
        // Appends the single elements after first; for example {a,b} with elements c and d gives
        // {a,b,c,d}.
        T[] merged = Arrays.copyOf(first, length + secondLen);
        System.arraycopy(second, 0, merged, length, secondLen);

        return merged;
    }

    /**
     * 合并两个数组
     *
     * @param first  包含合并项的第一个数组
     * @param second 包含被合并项的第二个数组
     * @return a merged array
     */
    public static int[] merge(final int[] first, final int[]... second) {
        if (second == null) {
            return first;
        }
        int length = first.length;
        final int N = second.length;
        for (int i = 0; i < N; i++) {
            if (second[i] != null) {
                length += second[i].length;
            }
        }
        // Same layout as the generic version, with the tail padded with zeros before the copies
        // fill it.
        final int[] merged = Arrays.copyOf(first, length);
        int position = first.length;
        for (int i = 0; i < N; i++) {
            if (second[i] != null) {
                final int len = second[i].length;
                System.arraycopy(second[i], 0, merged, position, len);
                position += len;
            }
        }
        return merged;
    }

    public static int[] merge(final int[] first, final int... second) {
        if (second == null) {
            return first;
        }
        int length = first.length;
        int secondLen = second.length;
        int[] merged = Arrays.copyOf(first, length + secondLen);
        System.arraycopy(second, 0, merged, length, secondLen);

        return merged;
    }


    @SuppressWarnings("unchecked")
    public static <T> T[] remove(final T[] a, final T e) {
        if (a == null) {
            return null;
        }
        boolean exist = false;
        int length = a.length;
        for (int i = 0; i < length; i++) {
            // Matching is by reference, not equals; from the match on, each element moves one slot
            // left, so {x,y,z} minus y becomes {x,z,z} in the caller's array and is then cut to
            // {x,z}.
            if (a[i] == e) {
                exist = true;
            }
            if (exist && (i + 1) < length) {
                a[i] = a[i + 1];
            }
        }
        // The result is one shorter when an element matched; otherwise the array is returned as is.
        if (!exist) {
            return a;
        }
        return Arrays.copyOf(a, length - 1);
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] remove(final T[] a, final int i) {
        if (a == null) {
            return null;
        }
        boolean exist = false;
        int length = a.length;
        for (int j = 0; j < length; j++) {
            // An index out of range shifts nothing and returns the array as is.
            if (j == i) {
                exist = true;
            }
            // For example {a,b,c} with i 0 shifts to {b,c,c} and the copy returns {b,c}; the
            // passed array keeps the shifted contents.
            if (exist && (j + 1) < length) {
                a[j] = a[j + 1];
            }
        }
        if (!exist) {
            return a;
        }
        return Arrays.copyOf(a, length - 1);
    }


    public static String[] toArray(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if ("null".equals(str) || "[]".equals(str)) {
            return null;
        }
        // Drops the first and last characters and splits on commas without trimming, so "[a, b]"
        // gives "a" and " b".
        return str.substring(1, str.length() - 1).split(",");
    }

    /**
     * 计算两个列表的并集
     *
     * @param a
     * @param second
     * @param <T>
     * @return
     */
    public static final <T> Collection<T> union(final Collection<T> a, final Collection<T> second) {
        // Relies on equals and hashCode of the elements; neither input collection is changed.
        final Set<T> answer = new HashSet<T>(a);
        answer.addAll(second);
        return answer;
    }

    /**
     * 计算两个列表的交集
     *
     * @param first
     * @param second
     * @param <T>
     * @return
     */
    public static final <T> Collection<T> intersection(final Collection<T> first, final Collection<T> second) {
        final Set<T> answer = new HashSet<T>(first);
        answer.retainAll(second);
        return answer;
    }

    /**
     * 计算两个列表的差集
     *
     * @param first
     * @param second
     * @param <T>
     * @return
     */
    public static final <T> Collection<T> difference(final Collection<T> first, final Collection<T> second) {
        final Set<T> answer = new HashSet<T>(first);
        answer.removeAll(second);
        return answer;
    }

    public static final List differenceWithList(final List first, final List second) {
        // Collections.copy needs a destination at least as long as the source, so the list is
        // first filled with first.size() nulls; this class's own name hides java.util.Collections,
        // hence the full name.
        final List answer = new ArrayList(Arrays.asList(new Object[first.size()]));
        java.util.Collections.copy(answer, first);
        // removeAll drops every occurrence of each element found in second, keeping the order of
        // first.
        answer.removeAll(second);
        return answer;
    }

    public static final List intersectionWithList(final List first, final List second) {
        final List answer = new ArrayList(Arrays.asList(new Object[first.size()]));
        java.util.Collections.copy(answer, first);
        answer.retainAll(second);
        return answer;
    }

    public static final List unionWithList(final List first, final List second) {
        final List answer = new ArrayList(Arrays.asList(new Object[first.size()]));
        java.util.Collections.copy(answer, first);
        // Removing shared elements first stops them appearing twice: [1,2,3] with [3,4] becomes
        // [1,2] and then [1,2,3,4].
        answer.removeAll(second);
        answer.addAll(second);
        return answer;
    }

}
