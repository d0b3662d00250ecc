/* Stand-in for the unavailable framework library: a thin subclass of the curvesapi type, which does the work. */
package com.daltevex.igraphics.curve;

public class CatmullRomSpline extends com.graphbuilder.curve.CatmullRomSpline {
    /**
     * curvesapi's spline needs at least four control points: a shorter group repeats its first
     * point, so a run of one value draws just that point rather than throwing.
     */
    public CatmullRomSpline(ControlPath path, GroupIterator groups) {
        super(path, groups);
        String controlString = groups.getControlString();
        for (int size = groups.getGroupSize(); size < 4; size++) {
            controlString = groups.getGroupValue(0) + "," + controlString;
        }
        setGroupIterator(new com.graphbuilder.curve.GroupIterator(controlString, 0));
    }
}
