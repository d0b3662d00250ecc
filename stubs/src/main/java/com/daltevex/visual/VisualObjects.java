/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.visual;

/**
 * The objects a visual shows, by index.
 */
public interface VisualObjects<O> {
    int getObjectCount();

    O getObject(int index);
}
