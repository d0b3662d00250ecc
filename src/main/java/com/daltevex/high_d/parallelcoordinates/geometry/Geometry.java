/*
 * Turns one data row into an outline drawn across the axes of a parallel-coordinates view, with
 * three ways to join its points: straight segments, flat steps across each axis, or smoothed
 * splines. Each constant implements the same walk twice: createShape builds a java.awt Shape and
 * createGeometry builds the igraphics equivalent. Both visit the axis groups picked by level and
 * read the row's value for mode from each axis. They map that value to a pixel row with getY and
 * break the outline wherever a value is null. Polylines and Steps return null when no axis has a
 * value, while Polycurves returns an empty path.
 */
package com.daltevex.high_d.parallelcoordinates.geometry;

import com.daltevex.annotations.GwtIncompatible;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.parallelcoordinates.ParallelCoordinatesModel;
import com.daltevex.high_d.parallelcoordinates.ParallelCoordinatesView;
import com.daltevex.high_d.parallelcoordinates.layout.ParallelCoordinatesLayout;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.curve.GroupIterator;
import com.daltevex.igraphics.curve.Point;
import com.graphbuilder.curve.CatmullRomSpline;
import com.graphbuilder.curve.ControlPath;
import com.graphbuilder.curve.ShapeMultiPath;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public enum Geometry {
    Polylines {
        @GwtIncompatible
        public <Color, R> Shape createShape(ParallelCoordinatesView view, ParallelCoordinatesModel<Color, R, ?> model, int fitToHeight, int mode, R row, int level) {
            // Stays null until the first axis with a value, which is why a row with no values at
            // all comes back as null.
            GeneralPath path = null;
            boolean valid;
            // Records whether the axis just visited had a value, which decides whether the next
            // point joins the line or starts a new subpath.
            boolean previousValid = false;
            int x;

            final ParallelCoordinatesLayout parallelCoordinatesLayout = view.getParallelCoordinatesLayout();
            // level picks which axis groups take part. Axes are visited group by group in each
            // group's axis order, and that visiting order is the order in which points are joined.
            for (AxisGroupModel axisGroupModel : parallelCoordinatesLayout.getAxisGroups(level)) {
                for (AxisModel parallelAxisModel : (Iterable<AxisModel>) axisGroupModel.getAxisOrder()) {
                    final Rectangle2D bounds = parallelCoordinatesLayout.getTrackBounds(axisGroupModel, parallelAxisModel);
                    // The point sits at the horizontal centre of the track, the truncated left
                    // edge plus half the preferred axis width; a track at x 40 with width 20 puts
                    // it at 50.
                    x = (int) bounds.getX() + parallelCoordinatesLayout.getAxisPreferredWidth() / 2;

                    Number number = parallelAxisModel.getValue(mode, row);
                    // A null value marks the axis as missing for this row, and a missing axis
                    // breaks the line.
                    valid = number != null;
                    if (valid) {
                        // The track height is truncated to int before mapping, so fractional
                        // heights lose their remainder.
                        double y = getY(fitToHeight, (int) bounds.getHeight(), parallelCoordinatesLayout.getAxisAfterTrackGap(), number.doubleValue(), parallelAxisModel);

                        if (path != null) {
                            if (previousValid) {
                                path.lineTo(x, y);
                            } else {
                                // After a gap, the new subpath starts one pixel to the left and
                                // draws a one-pixel segment, giving the restarted piece a drawn
                                // extent even if the following axis is missing too.
                                path.moveTo(x - 1, y);
                                path.lineTo(x, y);
                            }
                        } else {
                            path = new GeneralPath();
                            // The first valid value only places the pen; the segment to it is
                            // drawn when the next valid axis is reached.
                            path.moveTo(x, y);
                        }
                    }
                    // Set for every axis, missing ones included, so a single null value is enough
                    // to split the line.
                    previousValid = valid;
                }
            }
            return path;
        }

        // Same algorithm as createShape, step for step, but built on the igraphics GeneralPath;
        // the two must stay in step for both outputs to draw the same line.
        public <Color, R> com.daltevex.igraphics.Shape createGeometry(ParallelCoordinatesView view, ParallelCoordinatesModel<Color, R, ?> model, int fitToHeight, int mode, R row, int level) {
            com.daltevex.igraphics.GeneralPath path = null;
            boolean valid;
            boolean previousValid = false;
            int x;

            final ParallelCoordinatesLayout parallelCoordinatesLayout = view.getParallelCoordinatesLayout();
            for (AxisGroupModel axisGroupModel : parallelCoordinatesLayout.getAxisGroups(level)) {
                for (AxisModel parallelAxisModel : (Iterable<AxisModel>) axisGroupModel.getAxisOrder()) {
                    final Rectangle2D bounds = parallelCoordinatesLayout.getTrackBounds(axisGroupModel, parallelAxisModel);
                    x = (int) bounds.getX() + parallelCoordinatesLayout.getAxisPreferredWidth() / 2;

                    Number number = parallelAxisModel.getValue(mode, row);
                    valid = number != null;
                    if (valid) {
                        double y = getY(fitToHeight, (int) bounds.getHeight(), parallelCoordinatesLayout.getAxisAfterTrackGap(), number.doubleValue(), parallelAxisModel);

                        if (path != null) {
                            if (previousValid) {
                                path.lineTo(x, y);
                            } else {
                                path.moveTo(x - 1, y);
                                path.lineTo(x, y);
                            }
                        } else {
                            path = new com.daltevex.igraphics.GeneralPath();
                            path.moveTo(x, y);
                        }
                    }
                    previousValid = valid;
                }
            }

            return path;
        }
    },
    Steps {
        @GwtIncompatible
        public <Color, R> Shape createShape(ParallelCoordinatesView view, ParallelCoordinatesModel<Color, R, ?> model, int fitToHeight, int mode, R row, int level) {
            GeneralPath path = null;
            boolean valid;
            boolean previousValid = false;
            int x;

            final ParallelCoordinatesLayout parallelCoordinatesLayout = view.getParallelCoordinatesLayout();
            for (AxisGroupModel axisGroupModel : parallelCoordinatesLayout.getAxisGroups(level)) {
                for (AxisModel parallelAxisModel : (Iterable<AxisModel>) axisGroupModel.getAxisOrder()) {
                    final Rectangle2D bounds = parallelCoordinatesLayout.getTrackBounds(axisGroupModel, parallelAxisModel);
                    // Unlike Polylines, x is the axis's left edge as reported by the view, because
                    // each step spans the whole axis width from x rightwards.
                    x = view.getAxisX(axisGroupModel, parallelAxisModel);

                    Number number = parallelAxisModel.getValue(mode, row);
                    valid = number != null;
                    if (valid) {
                        double y = getY(fitToHeight, (int) bounds.getHeight(), parallelCoordinatesLayout.getAxisAfterTrackGap(), number.doubleValue(), parallelAxisModel);

                        if (path != null) {
                            if (previousValid) {
                                // With the previous axis valid, this joins the previous step's
                                // right end to this step's left end, at this value's height.
                                path.lineTo(x, y);
                            } else {
                                // After a missing value the pen jumps to the step's left end, so
                                // no connector crosses the gap.
                                path.moveTo(x, y);
                            }
                            // Draws the flat tread across the axis at the value's height; with x
                            // 40 and width 20 it runs from 40 to 60.
                            path.lineTo(x + parallelCoordinatesLayout.getAxisPreferredWidth(), y);
                        } else {
                            path = new GeneralPath();
                            path.moveTo(x, y);
                            path.lineTo(x + parallelCoordinatesLayout.getAxisPreferredWidth(), y);
                        }
                    }
                    previousValid = valid;
                }
            }
            return path;
        }

        // Mirrors the Steps createShape walk on the igraphics path types.
        public <Color, R> com.daltevex.igraphics.Shape createGeometry(ParallelCoordinatesView view, ParallelCoordinatesModel<Color, R, ?> model, int fitToHeight, int mode, R row, int level) {
            com.daltevex.igraphics.GeneralPath path = null;
            boolean valid;
            boolean previousValid = false;
            int x;

            final ParallelCoordinatesLayout parallelCoordinatesLayout = view.getParallelCoordinatesLayout();
            for (AxisGroupModel axisGroupModel : parallelCoordinatesLayout.getAxisGroups(level)) {
                for (AxisModel parallelAxisModel : (Iterable<AxisModel>) axisGroupModel.getAxisOrder()) {
                    final Rectangle2D bounds = parallelCoordinatesLayout.getTrackBounds(axisGroupModel, parallelAxisModel);
                    x = view.getAxisX(axisGroupModel, parallelAxisModel);

                    Number number = parallelAxisModel.getValue(mode, row);
                    valid = number != null;
                    if (valid) {
                        double y = getY(fitToHeight, (int) bounds.getHeight(), parallelCoordinatesLayout.getAxisAfterTrackGap(), number.doubleValue(), parallelAxisModel);

                        if (path != null) {
                            if (previousValid) {
                                path.lineTo(x, y);
                            } else {
                                path.moveTo(x, y);
                            }
                            path.lineTo(x + parallelCoordinatesLayout.getAxisPreferredWidth(), y);
                        } else {
                            path = new com.daltevex.igraphics.GeneralPath();
                            path.moveTo(x, y);
                            path.lineTo(x + parallelCoordinatesLayout.getAxisPreferredWidth(), y);
                        }
                    }
                    previousValid = valid;
                }
            }

            return path;
        }
    },
    Polycurves {
        @GwtIncompatible
        public <Color, R> Shape createShape(ParallelCoordinatesView view, ParallelCoordinatesModel<Color, R, ?> model, int fitToHeight, int mode, R row, int level) {
            // x and y survive across iterations: y keeps the last valid height, which is reused
            // when a run is closed at a missing axis or after the last axis.
            double x = 0;
            double y = 0;
            boolean valid;
            boolean previousValid = false;

            // curves collects one spline per unbroken run of valid values, and current holds the
            // control points of the run being built, null between runs.
            ControlPath curves = new ControlPath();
            ControlPath current = null;

            final ParallelCoordinatesLayout parallelCoordinatesLayout = view.getParallelCoordinatesLayout();
            for (AxisGroupModel axisGroupModel : parallelCoordinatesLayout.getAxisGroups(level)) {
                for (AxisModel parallelAxisModel : (Iterable<AxisModel>) axisGroupModel.getAxisOrder()) {
                    final Rectangle2D bounds = parallelCoordinatesLayout.getTrackBounds(axisGroupModel, parallelAxisModel);
                    // Centre of the axis, taken from the view's axis x plus half the preferred
                    // width rather than from the track bounds as Polylines does.
                    x = view.getAxisX(axisGroupModel, parallelAxisModel) + parallelCoordinatesLayout.getAxisPreferredWidth() / 2;

// TODO Optimize

                    Number number = parallelAxisModel.getValue(mode, row);
                    valid = number != null;
                    if (valid) {
                        y = getY(fitToHeight, (int) bounds.getHeight(), parallelCoordinatesLayout.getAxisAfterTrackGap(), number.doubleValue(), parallelAxisModel);
                        // getY divides by the axis range, and with assertions enabled this catches
                        // a result that is NaN or infinite before it reaches the spline.
                        assert !Double.isNaN(y) && !Double.isInfinite(y);

                        if (current != null) {
                            if (previousValid) {
                                current.addPoint(toPoint(x, y));
                            } else {
                                System.err.println("Error");
                            }
                        } else {
                            // A run starts with its first point added twice and ends with its last
                            // point duplicated. A Catmull-Rom segment needs a control point beyond
                            // each end, so the duplicates let the curve reach the real first and
                            // last points.
                            current = new ControlPath();
                            current.addPoint(toPoint(x, y));
                            current.addPoint(toPoint(x, y));
                        }
                        // Only set on valid values, so once a run has started this stays true.
                        previousValid = valid;
                    } else if (current != null) {
                        // The closing control point uses the missing axis's x with the last valid
                        // y; a run ending at (50, 144) before a missing axis at 110 adds (110,
                        // 144).
                        current.addPoint(toPoint(x, y));
                        // The group {0, n - 1} hands the spline every control point of the run,
                        // from first to last.
                        curves.addCurve(new CatmullRomSpline(current, new GroupIterator(new int[]{0, current.numPoints() - 1})));
                        current = null;
                    } else {
                        // No run is open, so a missing value here has nothing to close.
                        current = null;
                    }
                }
            }
            // A run still open after the last axis is closed here. When that axis was valid, x and
            // y equal its point, so the last point is duplicated like the first.
            if (current != null) {
                current.addPoint(toPoint(x, y));
                curves.addCurve(new CatmullRomSpline(current, new GroupIterator(new int[]{0, current.numPoints() - 1})));
            }

            // Every curve appends its segments to one shared two-dimensional path, with a flatness
            // of 1.0. When no run was produced the loop adds nothing and the path is returned
            // empty.
            final ShapeMultiPath path = new ShapeMultiPath(2);
            path.setFlatness(1.0);
            for (int i = 0; i < curves.numCurves(); i++) {
                curves.getCurve(i).appendTo(path);
            }
            return path;
        }

        public <Color, R> com.daltevex.igraphics.Shape createGeometry(ParallelCoordinatesView view, ParallelCoordinatesModel<Color, R, ?> model, int fitToHeight, int mode, R row, int level) {
            double x = 0;
            double y = 0;
            boolean valid;
            boolean previousValid = false;

            // Mirrors the Polycurves createShape walk on the igraphics curve types, with
            // toIgraphicsPoint in place of toPoint.
            com.daltevex.igraphics.curve.ControlPath curves = new com.daltevex.igraphics.curve.ControlPath();
            com.daltevex.igraphics.curve.ControlPath current = null;

            final ParallelCoordinatesLayout parallelCoordinatesLayout = view.getParallelCoordinatesLayout();
            for (AxisGroupModel axisGroupModel : parallelCoordinatesLayout.getAxisGroups(level)) {
                for (AxisModel parallelAxisModel : (Iterable<AxisModel>) axisGroupModel.getAxisOrder()) {
                    final Rectangle2D bounds = parallelCoordinatesLayout.getTrackBounds(axisGroupModel, parallelAxisModel);
                    x = view.getAxisX(axisGroupModel, parallelAxisModel) + parallelCoordinatesLayout.getAxisPreferredWidth() / 2;

// TODO Optimize

                    Number number = parallelAxisModel.getValue(mode, row);
                    valid = number != null;
                    if (valid) {
                        y = getY(fitToHeight, (int) bounds.getHeight(), parallelCoordinatesLayout.getAxisAfterTrackGap(), number.doubleValue(), parallelAxisModel);
                        assert !Double.isNaN(y) && !Double.isInfinite(y);

                        if (current != null) {
                            if (previousValid) {
                                current.addPoint(toIgraphicsPoint(x, y));
                            } else {
                                System.err.println("Error");
                            }
                        } else {
                            current = new com.daltevex.igraphics.curve.ControlPath();
                            current.addPoint(toIgraphicsPoint(x, y));
                            current.addPoint(toIgraphicsPoint(x, y));
                        }
                        previousValid = valid;
                    } else if (current != null) {
                        current.addPoint(toIgraphicsPoint(x, y));
                        curves.addCurve(new com.daltevex.igraphics.curve.CatmullRomSpline(current, new com.daltevex.igraphics.curve.GroupIterator(new int[]{0, current.numPoints() - 1})));
                        current = null;
                    } else {
                        current = null;
                    }
                }
            }
            if (current != null) {
                current.addPoint(toIgraphicsPoint(x, y));
                curves.addCurve(new com.daltevex.igraphics.curve.CatmullRomSpline(current, new com.daltevex.igraphics.curve.GroupIterator(new int[]{0, current.numPoints() - 1})));
            }

            final com.daltevex.igraphics.curve.ShapeMultiPath  path = new com.daltevex.igraphics.curve.ShapeMultiPath(2);
            path.setFlatness(1.0);
            for (int i = 0; i < curves.numCurves(); i++) {
                curves.getCurve(i).appendTo(path);
            }
            return path;
        }
    }
    ;

    /**
     * Builds the java.awt outline for one row over the axis groups picked by level; Polylines and
     * Steps return null when the row has no value on any of those axes.
     */
    @GwtIncompatible
    public abstract <Color, R> Shape createShape(ParallelCoordinatesView view, ParallelCoordinatesModel<Color, R, ?> model, int fitToHeight, int mode, R row, int level);

    /**
     * Builds the same outline as createShape using the igraphics types, for callers that cannot
     * use java.awt.
     */
    public abstract <Color, R> com.daltevex.igraphics.Shape createGeometry(ParallelCoordinatesView view, ParallelCoordinatesModel<Color, R, ?> model, int fitToHeight, int mode, R row, int level);

    /**
     * Maps a value on an axis to a pixel row. Larger values get smaller y, so they are drawn
     * higher, since screen y grows downward.
     */
    public static double getY(int fitToHeight, int height, int gap, double value, AxisModel parallelAxisModel) {
        // Only non-degenerate axes go through the division by maximum minus minimum.
        if (!parallelAxisModel.isDegenerate()) {
            // fitToHeight acts as the bottom pixel: the minimum maps to fitToHeight - 1 - gap and
            // the maximum to fitToHeight - height - gap. For fitToHeight 200, height 101, gap 5,
            // range 0..10 and value 5: 200 - 1 - 100 * 0.5 - 5 = 144.
            return fitToHeight - 1 - (height - 1) * ((value - parallelAxisModel.getMinimum()) / (parallelAxisModel.getMaximum() - parallelAxisModel.getMinimum()))
                    - gap;
        } else {
            // A degenerate axis puts every value at mid-height; with fitToHeight 200, height 101
            // and gap 5 that is 144.5.
            return fitToHeight - height * .5 - gap;
        }
    }

    /**
     * Wraps a coordinate pair as a curve Point. Each call allocates its own array, so points never
     * share storage, and getLocation returns that same array every time.
     */
    private static Point toPoint(double x, double y) {
        final double[] p = new double[]{x, y};
        return new Point() {
            public double[] getLocation() {
                return p;
            }
        };
    }

    /**
     * Same as toPoint, but produces the igraphics Point type used by createGeometry.
     */
    private static com.daltevex.igraphics.curve.Point toIgraphicsPoint(double x, double y) {
        final double[] p = new double[]{x, y};
        return new com.daltevex.igraphics.curve.Point() {
            public double[] getLocation() {
                return p;
            }
        };
    }
}
