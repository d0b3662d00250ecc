/* Stand-in for the unavailable framework library: a thin subclass of the curvesapi type, which does the work. */
package com.daltevex.igraphics.curve;

public class CatmullRomSpline extends com.graphbuilder.curve.CatmullRomSpline {
    public CatmullRomSpline(ControlPath path, GroupIterator groups) {
        super(path, groups);
    }
}
