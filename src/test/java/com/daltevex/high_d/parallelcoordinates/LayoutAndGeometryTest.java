/*
 * Checks ParallelCoordinatesLayout bounds and Geometry shapes on plots built by PlotFixture. It
 * covers axis positions for each alignment, levels and tracks, groups sharing levels, and the
 * mapping of values to y. It also checks that line shapes pass through each row's values and break
 * where a value is blank.
 */
package com.daltevex.high_d.parallelcoordinates;

import com.daltevex.high_d.axis.Alignment;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.axis.hierarchy.AxisHierarchy;
import com.daltevex.high_d.parallelcoordinates.geometry.Geometry;
import com.daltevex.high_d.parallelcoordinates.layout.ParallelCoordinatesLayout;
import org.junit.jupiter.api.Test;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LayoutAndGeometryTest {
    @Test
    void layoutPlacesAxesTracksAndLevelsForEachAlignment() throws Exception {
        PlotFixture f = new PlotFixture();
        // Expected x of axes a, b and c: 200 apart for Left, Center and Right, which only shift
        // the row, and 300 apart for Fill.
        double[][] expected = {{0, 200, 400}, {100, 300, 500}, {0, 300, 600}, {200, 400, 600}};
        Alignment[] alignments = {Alignment.Left, Alignment.Center, Alignment.Fill, Alignment.Right};
        for (int i = 0; i < alignments.length; i++) {
            f.view.getAlignment().setValue(alignments[i]);
            ParallelCoordinatesLayout layout = f.layout();
            int j = 0;
            for (String column : new String[]{"a", "b", "c"}) {
                assertEquals(expected[i][j++], layout.getBounds(f.root(), f.axis(column)).getX(), 0.001, alignments[i] + " " + column);
            }
        }
        ParallelCoordinatesLayout layout = f.layout();
        // With no groups there is one level, the full 400 pixels high.
        assertEquals(1, layout.getLevelCount());
        assertEquals(400, layout.getLevelBounds(0).getHeight(), 0.001);
        // The track is the slider, under the header, less the gaps.
        double header = layout.getHeaderBounds(f.root(), f.axis("a")).getMaxY();
        assertEquals(400 - header - layout.getAxisBeforeTrackGap() - layout.getAxisAfterTrackGap(), layout.getTrackBounds(f.root(), f.axis("a")).getHeight(), 0.001);
        assertEquals(layout.getSliderBounds(f.root(), f.axis("a")).getX(), layout.getTrackBounds(f.root(), f.axis("a")).getX(), 0.001);

        // With only one numeric column, Fill still puts its axis at 0.
        PlotFixture single = new PlotFixture("v,name\n1,x\n2,y\n");
        single.view.getAlignment().setValue(Alignment.Fill);
        assertEquals(0, single.layout().getBounds(single.root(), single.axis("v")).getX(), 0.001);
    }

    @Test
    void groupsShareTheirLevelsHeightAndKeepTheirSlidersInside() throws Exception {
        PlotFixture f = new PlotFixture();
        AxisHierarchy<Integer, String> hierarchy = f.factory.getAxisHierarchy();
        // Three groups go under the root: a moves to one, b to two, and empty keeps no axes.
        AxisGroupModel one = hierarchy.createGroup(f.root(), "one");
        AxisGroupModel two = hierarchy.createGroup(f.root(), "two");
        hierarchy.createGroup(f.root(), "empty");
        hierarchy.moveToGroup(f.root(), one, f.axis("a"));
        hierarchy.moveToGroup(f.root(), two, f.axis("b"));
        f.view.getAlignment().setValue(Alignment.Fill);
        ParallelCoordinatesLayout layout = f.layout();
        // Both levels show axes: each gets half of the 382 pixels left beside the 18 of the header.
        assertEquals(191, layout.getLevelBounds(1).getY(), 0.001);
        // Group two starts at 300, and its first axis keeps its slider inside it.
        assertEquals(300, layout.getSliderBounds(two, f.axis("b")).getX(), 0.001);
    }

    @Test
    void getYMapsTheRangeOntoTheTrack() throws Exception {
        // v spans 0 to 10, and w holds 1 twice.
        PlotFixture f = new PlotFixture("v,w\n0,1\n10,1\n");
        AxisModel range = f.axis("v");
        // Values map linearly: 0 to 194, 10 to 94, and 5 midway at 144.
        assertEquals(144, Geometry.getY(200, 101, 5, 5, range), 0.001);
        assertEquals(194, Geometry.getY(200, 101, 5, 0, range), 0.001);
        assertEquals(94, Geometry.getY(200, 101, 5, 10, range), 0.001);
        // A column with a single value puts it at 144.5.
        assertEquals(144.5, Geometry.getY(200, 101, 5, 1, f.axis("w")), 0.001);
    }

    /**
     * The end points of the segments of a shape.
     */
    static List<double[]> points(Shape shape) {
        List<double[]> points = new ArrayList<double[]>();
        double[] coordinates = new double[6];
        // Reads the first coordinate pair of each segment through one reused array.
        for (PathIterator iterator = shape.getPathIterator(null); !iterator.isDone(); iterator.next()) {
            iterator.currentSegment(coordinates);
            points.add(new double[]{coordinates[0], coordinates[1]});
        }
        return points;
    }

    /**
     * True when some point lies within half a pixel of (x, y) in both coordinates.
     */
    static boolean passesThrough(Shape shape, double x, double y) {
        for (double[] point : points(shape)) {
            if (Math.abs(point[0] - x) < 0.5 && Math.abs(point[1] - y) < 0.5) {
                return true;
            }
        }
        return false;
    }

    @Test
    void geometriesRunThroughTheValuesWithAGapAtAMissingValue() throws Exception {
        // Five axes and three rows; row 1 is blank on c.
        PlotFixture f = new PlotFixture("a,b,c,d,e\n1,1,1,1,1\n2,2,,2,2\n3,3,3,3,3\n");
        ParallelCoordinatesModel<?, Integer, String> model = f.plot.getModel();
        int height = (int) f.layout().getLevelBounds(0).getHeight();
        for (Geometry geometry : Geometry.values()) {
            // Steps draws its points half an axis width to the left, so the expected x shifts with
            // it.
            int shift = geometry == Geometry.Steps ? f.layout().getAxisPreferredWidth() / 2 : 0;
            // Both createShape and createGeometry must pass through row 0's value on each axis;
            // the fifth argument picks the row, 0 here and 1 below.
            for (Shape line : new Shape[]{geometry.createShape(f.view, model, height, 0, 0, 0), geometry.createGeometry(f.view, model, height, 0, 0, 0)}) {
                for (String column : new String[]{"a", "b", "c", "d", "e"}) {
                    assertEquals(true, passesThrough(line, f.x(column) - shift, f.y(column, 1)), geometry + " " + column);
                }
            }
            // Row 1 has no value on c, the middle axis: its line breaks there.
            for (Shape gap : new Shape[]{geometry.createShape(f.view, model, height, 0, 1, 0), geometry.createGeometry(f.view, model, height, 0, 1, 0)}) {
                assertEquals(true, passesThrough(gap, f.x("b") - shift, f.y("b", 2)), geometry + " b");
                assertEquals(true, passesThrough(gap, f.x("d") - shift, f.y("d", 2)), geometry + " d");
                // No point may lie between b and d more than 16 pixels from either axis.
                for (double[] point : points(gap)) {
                    assertEquals(false, point[0] > f.x("b") + 16 && point[0] < f.x("d") - 16, geometry + " gap");
                }
            }
        }
    }

    @Test
    void polycurvesDrawTheRunsBesideALoneValue() throws Exception {
        // Row 0 is blank on b, so a stands alone while c and d form a run.
        PlotFixture f = new PlotFixture("a,b,c,d\n1,,1,1\n2,2,2,2\n3,3,3,3\n");
        int height = (int) f.layout().getLevelBounds(0).getHeight();
        // Polycurves must still draw the run from c to d for that row.
        Shape line = Geometry.Polycurves.createGeometry(f.view, f.plot.getModel(), height, 0, 0, 0);
        assertEquals(true, passesThrough(line, f.x("c"), f.y("c", 1)));
        assertEquals(true, passesThrough(line, f.x("d"), f.y("d", 1)));
    }
}
