/* Stand-in for the unavailable framework library: a thin subclass of the curvesapi type, which does the work. */
package com.daltevex.igraphics.curve;

public class GroupIterator extends com.graphbuilder.curve.GroupIterator {
    public GroupIterator(int[] ranges) {
        super(ranges);
    }
}
