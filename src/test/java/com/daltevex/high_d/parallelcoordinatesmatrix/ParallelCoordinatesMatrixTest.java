/*
 * Tests a parallel coordinates matrix over five numeric columns and three rows, where the axes are
 * laid out in bands below the root so that each pair of axes stands side by side exactly once. The
 * constructor builds one matrix at 600 x 600 and flushes the event queue. Helpers reach the inner
 * parallel coordinates plot and read its non-root axis groups breadth first. The tests check the
 * pairing, a click in a lower band reaching the factory's shared visual, and factory settings
 * reaching the inner plot.
 */
package com.daltevex.high_d.parallelcoordinatesmatrix;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.swing.SwingCPFactory;
import com.daltevex.crossplatform.swing.SwingCanvas;
import com.daltevex.high_d.SwingHighDFactory;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.example.CsvDataFrame;
import com.daltevex.high_d.parallelcoordinates.ParallelCoordinates;
import com.daltevex.high_d.parallelcoordinates.geometry.Geometry;
import com.daltevex.high_d.parallelcoordinates.layout.ParallelCoordinatesLayout;
import com.daltevex.hierarchy.Hierarchy;
import org.junit.jupiter.api.Test;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ParallelCoordinatesMatrixTest {
    final SwingCPFactory cpFactory = new SwingCPFactory();
    final SwingHighDFactory<Integer, String, Object> factory;
    final ParallelCoordinatesMatrix<JComponent, Color, Integer, String> matrix;

    ParallelCoordinatesMatrixTest() throws Exception {
        // Columns a to e give 5 * 4 / 2 = 10 pairs; the test expects the name column to add no
        // axis.
        CsvDataFrame frame = CsvDataFrame.read(new StringReader("a,b,c,d,e,name\n1,1,1,1,1,x\n2,2,2,2,2,y\n3,3,3,3,3,z\n"));
        factory = new SwingHighDFactory<Integer, String, Object>(cpFactory, cpFactory, frame);
        matrix = factory.createParallelCoordinatesMatrix();
        matrix.getNativeComponent().setSize(600, 600);
        // Flushes the event queue so layout queued by the resize is done before the tests read it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    ParallelCoordinates<JComponent, Color, Integer, String> inner() {
        // Reads the Swing matrix view's parallelCoordinates field; the cast relies on the factory
        // building a Swing view.
        return ((SwingParallelCoordinatesMatrixView<Integer, String>) matrix.getView()).parallelCoordinates;
    }

    /**
     * The axis names of each band, top down.
     */
    List<List<String>> bands() {
        Hierarchy<AxisGroupModel<Integer, String>> hierarchy = inner().getModel().getAxisHierarchy().getAxisGroupHierarchy();
        List<List<String>> bands = new ArrayList<List<String>>();
        for (AxisGroupModel<Integer, String> group : hierarchy.breadthFirstIterator()) {
            // The root is skipped; only its descendant groups count as bands.
            if (!hierarchy.isRoot(group)) {
                List<String> band = new ArrayList<String>();
                for (AxisModel<Integer, String> axis : group.getAxisOrder()) {
                    band.add(axis.getName());
                }
                bands.add(band);
            }
        }
        return bands;
    }

    static Set<Set<String>> pairs(List<List<String>> bands) {
        Set<Set<String>> pairs = new HashSet<Set<String>>();
        int count = 0;
        for (List<String> band : bands) {
            for (int i = 1; i < band.size(); i++) {
                // Set.of ignores order, so a beside b and b beside a count as one pair.
                pairs.add(Set.of(band.get(i - 1), band.get(i)));
                count++;
            }
        }
        // A pair that appears twice makes the set smaller than the count of adjacent pairs.
        assertEquals(count, pairs.size(), "a pair shown twice");
        return pairs;
    }

    @Test
    void everyPairOfAxesStandsSideBySideOnceAndHidingRebuilds() {
        assertEquals(2, bands().size());
        // Two bands whose adjacent pairs total 10, all different, cover every pair of a to e.
        assertEquals(10, pairs(bands()).size());
        AxisGroupModel<Integer, String> source = factory.getAxisHierarchy().getAxisGroupHierarchy().getRoot();
        // Hiding e in the source root rebuilds the bands: four axes leave 4 * 3 / 2 = 6 pairs.
        source.getAxisOrder().setVisible(factory.getAxisHierarchy().getAxisModel("e"), false);
        assertEquals(2, bands().size());
        assertEquals(6, pairs(bands()).size());
        assertFalse(bands().toString().contains("e"));
    }

    @Test
    void aClickInALowerBandSelectsInTheSharedVisualWhereItsAxisLinesShow() {
        ParallelCoordinatesLayout layout = inner().getView().getParallelCoordinatesLayout();
        assertEquals(3, layout.getLevelCount());
        // Level 2 holds the lower band, whose first two axes are used below.
        AxisGroupModel band = layout.getAxisGroups(2).get(0);
        List<AxisModel> axes = band.getAxisOrder();
        int levelTop = (int) layout.getLevelBounds(2).getY();
        int levelHeight = (int) layout.getLevelBounds(2).getHeight();
        int axisX = inner().getView().getAxisX(band, axes.get(0)) + layout.getAxisPreferredWidth() / 2;
        int nextX = inner().getView().getAxisX(band, axes.get(1)) + layout.getAxisPreferredWidth() / 2;
        // The y of value 2 (row 1) on the band's first axis, relative to that level's canvas
        // rather than the whole matrix.
        double y = Geometry.getY(levelHeight, (int) layout.getTrackBounds(band, axes.get(0)).getHeight(), layout.getAxisAfterTrackGap(), 2, axes.get(0));

        BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
        matrix.getNativeComponent().paint(image.getGraphics());
        // A point 30 pixels above the level's bottom on the axis centre should fall on the dark
        // axis line.
        assertTrue(new Color(image.getRGB(axisX, levelTop + levelHeight - 30)).getRed() < 120, "axis line");

        Component canvas = null;
        for (Component component : matrix.getNativeComponent().getComponents()) {
            // Each level has its own canvas; the one whose top equals the level's top takes the
            // click.
            if (component instanceof SwingCanvas && component.getY() == levelTop) {
                canvas = component;
            }
        }
        // Halfway between the band's first two axes, row 1's segment lies at that y.
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, (axisX + nextX) / 2, (int) Math.round(y), 1, false, MouseEvent.BUTTON1));
        assertTrue(factory.getVisual().getSelection().isSelected(1));
        // A plot created later by the same factory sees the selection too, through the shared
        // visual.
        assertTrue(factory.createParallelCoordinates().getModel().getSelection().isSelected(1));
    }

    @Test
    void factorySettingsReachTheInnerPlot() {
        factory.getShowFiltered().setValue(false);
        factory.getRendering().setValue(CPCanvas.Rendering.AlphaBlended);
        assertFalse(inner().getView().getShowFiltered().getValue());
        assertEquals(CPCanvas.Rendering.AlphaBlended, inner().getView().getRendering().getValue());
        // Identity check: the matrix view holds the factory's theme property itself.
        assertTrue(matrix.getView().getColorTheme() == factory.getColorTheme());
    }
}
