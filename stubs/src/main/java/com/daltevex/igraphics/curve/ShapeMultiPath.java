/* Stand-in for the unavailable framework library: a thin subclass of the curvesapi type, which does the work. */
package com.daltevex.igraphics.curve;

import com.daltevex.igraphics.Shape;

public class ShapeMultiPath extends com.graphbuilder.curve.ShapeMultiPath implements Shape {
    public ShapeMultiPath(int dimension) {
        super(dimension);
    }
}
