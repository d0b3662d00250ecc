/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.selection.implementation;

/**
 * A single selection that never holds anything.
 */
public class NullSingleSelection<T> extends SimpleSingleSelection<T> {
    @Override
    public void setSelected(T element) {
    }
}
