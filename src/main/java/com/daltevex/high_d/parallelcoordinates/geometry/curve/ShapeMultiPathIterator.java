/*
 * Adapts a ShapeMultiPath to Java2D's PathIterator so the path can be stroked or filled as an AWT
 * shape. A cursor walks the stored points in order. Each point is projected onto two of its
 * dimensions, chosen by the path's first two basis vectors, and passed through an optional
 * transform. The segment type comes from the path's per-point type, except that a point which is
 * the first point's own array ends the path with SEG_CLOSE. Callers follow the usual protocol:
 * check isDone, read currentSegment, then call next.
 */
package com.daltevex.high_d.parallelcoordinates.geometry.curve;

import com.graphbuilder.curve.MultiPath;
import com.graphbuilder.curve.ShapeMultiPath;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

class ShapeMultiPathIterator implements PathIterator {

    private final ShapeMultiPath path;

    private final int windingRule;

    /**
     * Together with yIndex, this is a position inside each stored point array, so points of any
     * dimension are reduced to the two values used as x and y.
     */
    private final int xIndex;

    private final int yIndex;

    /**
     * May be null, in which case coordinates are returned exactly as projected.
     */
    private final AffineTransform transform;

    /**
     * Cursor into the path's points, starting at 0; isDone is true once it reaches getNumPoints.
     */
    private int index;

    ShapeMultiPathIterator(final ShapeMultiPath path, AffineTransform transform) {
        this.path = path;
        int[] basisVectors = path.getBasisVectors();
        xIndex = basisVectors[0];
        yIndex = basisVectors[1];
        this.transform = transform;
        windingRule = path.getWindingRule();
    }

    @Override
    public int getWindingRule() {
        return windingRule;
    }

    @Override
    public boolean isDone() {
        return index >= path.getNumPoints();
    }

    @Override
    public void next() {
        ++index;
    }

    @Override
    public int currentSegment(final double coords[]) {
        final double roundedCoords[] = path.get(index);
        coords[0] = roundedCoords[xIndex];
        coords[1] = roundedCoords[yIndex];
        // Returning to the very first point closes the path
        if (index > 0 && roundedCoords == path.get(0)) {
            return SEG_CLOSE;
        } else {
            if (transform != null) {
                // Transforms one point in place, reading and writing coords[0..1].
                transform.transform(coords, 0, coords, 0, 1);
            }
            if (path.getType(index) == MultiPath.MOVE_TO) {
                return SEG_MOVETO;
            } else {
                return SEG_LINETO;
            }
        }
    }

    @Override
    public int currentSegment(final float coords[]) {
        final double roundedCoords[] = path.get(index);
        // Same logic as the double overload; values are narrowed to float before the float-array
        // transform overload runs.
        coords[0] = (float) roundedCoords[xIndex];
        coords[1] = (float) roundedCoords[yIndex];
        // Returning to the very first point closes the path
        if (index > 0 && roundedCoords == path.get(0)) {
            return SEG_CLOSE;
        } else {
            if (transform != null) {
                transform.transform(coords, 0, coords, 0, 1);
            }
            if (path.getType(index) == MultiPath.MOVE_TO) {
                return SEG_MOVETO;
            } else {
                return SEG_LINETO;
            }
        }
    }

}
