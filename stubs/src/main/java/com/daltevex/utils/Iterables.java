/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.utils;

import java.util.Arrays;

public final class Iterables {
    private Iterables() {
    }

    public static <T> Iterable<T> forArray(T[] array) {
        return Arrays.asList(array);
    }
}
