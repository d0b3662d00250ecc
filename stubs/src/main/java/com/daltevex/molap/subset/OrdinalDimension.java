/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.subset;

/**
 * A dimension over ordered values.
 */
public interface OrdinalDimension<R, C, V> extends Dimension {
    /**
     * Keeps the rows whose value lies in [low, high] and filters the others, rows without a value
     * among them. With low above high the band between them is filtered instead. Numbers compare
     * by value, whatever their class.
     */
    void filterRange(Object low, Object high);
}
