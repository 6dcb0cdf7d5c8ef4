// Stand-in for the host IDE's Iterables2.
package com.qnx.tools.utils.collect;

import com.google.common.base.Predicate;

public final class Iterables2 {

    public static <T> boolean exists(Iterable<? extends T> iterable, Predicate<? super T> predicate) {
        for (T element : iterable) {
            if (predicate.apply(element)) {
                return true;
            }
        }
        return false;
    }
}
