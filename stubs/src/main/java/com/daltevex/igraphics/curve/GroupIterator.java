/* Stand-in for the unavailable framework library: a thin subclass of the curvesapi type, which does the work. */
package com.daltevex.igraphics.curve;

public class GroupIterator extends com.graphbuilder.curve.GroupIterator {
    /**
     * Pairs of first and last index. Goes through curvesapi's control string, since its int[]
     * constructor fails on an index of 0.
     */
    public GroupIterator(int[] ranges) {
        super(toControlString(ranges), 0);
    }

    private static String toControlString(int[] ranges) {
        StringBuilder controlString = new StringBuilder();
        for (int i = 0; i < ranges.length; i += 2) {
            controlString.append(i > 0 ? "," : "").append(ranges[i]).append(':').append(ranges[i + 1]);
        }
        return controlString.toString();
    }
}
