/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.visual;

/**
 * The objects of a visual in one state, such as filtered or selected.
 */
public interface VisualLayer<O> extends Iterable<O> {
    /**
     * False while the layer has nothing to show.
     */
    boolean isActive();

    int getObjectCount();

    /**
     * The objects from index first to index last, both included.
     */
    Iterable<O> iterable(int first, int last);

    /**
     * The listener is held weakly: whoever registers it keeps it reachable.
     */
    void addWeakVisualListener(VisualListener listener);
}
