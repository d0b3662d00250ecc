/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.format;

/**
 * A platform format. Callers pass true for cell values and axis labels and false for bounds; the
 * stand-in formats both alike.
 */
public interface CPFormat {
    String format(Object value, boolean flag);
}
