/*
 * Drives a Distributions view made by SwingHighDFactory over an eight-row frame. The test sends
 * synthetic mouse events to its Swing component and reads back the visual's filter and selection.
 * It also paints the view into an image and checks single pixels. Bin densities come from the
 * view's DistributionDimension for each axis. The interaction mode set on the factory decides
 * whether a press filters, selects or toggles.
 */
package com.daltevex.high_d.distributions;

import com.daltevex.crossplatform.swing.SwingCPFactory;
import com.daltevex.high_d.SwingHighDFactory;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.example.CsvDataFrame;
import com.daltevex.high_d.interaction.InteractionMode;
import com.daltevex.molap.subset.DistributionDimension;
import org.junit.jupiter.api.Test;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class DistributionsTest {
    final SwingCPFactory cpFactory = new SwingCPFactory();
    final SwingHighDFactory<Integer, String, Object> factory;
    final Distributions<JComponent, Color, Integer, String, Object, ?> distributions;
    final JComponent canvas;

    /**
     * Axis a falls into 4 bins of width 2 over 0..8, holding 3, 0, 2 and 3 rows.
     */
    DistributionsTest() throws Exception {
        // Column a holds 0, 1, 1, 4, 5, 6, 8, 8, which gives bins of 3, 0, 2 and 3 rows; b holds 1
        // to 8; t repeats x, y, x, z.
        CsvDataFrame frame = CsvDataFrame.read(new StringReader("a,b,t\n0,1,x\n1,2,y\n1,3,x\n4,4,z\n5,5,x\n6,6,y\n8,7,x\n8,8,z\n"));
        factory = new SwingHighDFactory<Integer, String, Object>(cpFactory, cpFactory, frame);
        distributions = factory.createDistributions();
        canvas = distributions.getNativeComponent();
        // The size is set before flushing so the view can lay itself out at 400 by 400.
        canvas.setSize(400, 400);
        flush();
    }

    /**
     * Waits on the event dispatch thread for an empty task, so every task already queued there has
     * run when this returns.
     */
    static void flush() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    AxisModel<Integer, String> axis(String column) {
        return factory.getAxisHierarchy().getAxisModel(column);
    }

    DistributionDimension<Integer, Object, Object> dimension(String column) {
        return (DistributionDimension<Integer, Object, Object>) distributions.getView().getDistributionDimension(axis(column));
    }

    /**
     * Presses the middle of bin i of axis a, the first wedge, which spans 80 % of 200 pixels.
     */
    void press(int bin, int modifiers) {
        press(canvas, MouseEvent.MOUSE_PRESSED, bin, modifiers);
    }

    /**
     * Bin i's middle lies at y = 350 - 100 i, so bin 0 is at 350 and bin 3 at 50, with x at 20 for
     * every bin; the button-down mask is always set, and any extra modifiers are or'ed in.
     */
    static void press(JComponent target, int id, int bin, int modifiers) {
        target.dispatchEvent(new MouseEvent(target, id, 0, InputEvent.BUTTON1_DOWN_MASK | modifiers, 20, 350 - 100 * bin, 1, false, MouseEvent.BUTTON1));
    }

    List<Integer> kept() {
        List<Integer> kept = new ArrayList<Integer>();
        for (Integer row : factory.getDataFrame().rows()) {
            if (!factory.getVisual().getFilter().isFiltered(row)) {
                kept.add(row);
            }
        }
        return kept;
    }

    Set<Integer> selected() {
        Set<Integer> rows = new TreeSet<Integer>();
        // A TreeSet gives the selected rows in order, whatever order the selection yields them in.
        factory.getVisual().getSelection().forEach(rows::add);
        return rows;
    }

    @Test
    void aHistogramPerVisibleAxisWithFilteredRowsShownApart() {
        List<Double> densities = new ArrayList<Double>();
        for (Object bin : dimension("a").getBins()) {
            densities.add(dimension("a").getDensity(bin));
        }
        assertEquals(List.of(3.0, 0.0, 2.0, 3.0), densities);
        // All eight b values fall inside the axis range, so the densities sum to 8.
        assertEquals(8.0, dimension("b").getSumDensity());
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        canvas.paint(image.getGraphics());
        // Bin 0 of a, 3 of 3 rows: a bar across the wedge; bin 2, 2 rows: two thirds of it.
        assertNotEquals(0xffffff, image.getRGB(150, 350) & 0xffffff);
        assertNotEquals(0xffffff, image.getRGB(100, 150) & 0xffffff);
        assertEquals(0xffffff, image.getRGB(130, 150) & 0xffffff);

        // Filtering rows 0 to 2 empties bin 0 of kept rows, yet its bar still paints because
        // filtered rows are shown.
        factory.getVisual().getFilter().setFiltered(List.of(0, 1, 2), true, this);
        canvas.paint(image.getGraphics());
        int ghost = image.getRGB(150, 350);
        assertNotEquals(0xffffff, ghost & 0xffffff);
        // With filtered rows no longer shown, bin 0 stays white.
        factory.getShowFiltered().setValue(false);
        canvas.paint(image.getGraphics());
        assertEquals(0xffffff, image.getRGB(150, 350) & 0xffffff);
    }

    @Test
    void hoveringHighlightsTheBinUntilThePointerLeaves() {
        // A move at y 150 lies in bin 2, which becomes the probed bin.
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, 20, 150, 0, false, 0));
        assertEquals(2, distributions.getView().getProbing().getSelected().getValue());
        // Leaving the component clears probing to null.
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_EXITED, 0, 0, -5, 150, 0, false, 0));
        assertNull(distributions.getView().getProbing().getSelected());
    }

    @Test
    void clicksFilterSelectOrToggleBinsByMode() {
        // In the starting mode a press keeps only that bin's rows, a values 4 and 5, which are
        // rows 3 and 4; pressing the same bin again clears the filter.
        press(2, 0);
        assertEquals(List.of(3, 4), kept());
        press(2, 0);
        assertEquals(8, kept().size());

        // In selection mode a plain press selects bin 0's rows, and Ctrl adds bin 2's rows to
        // them.
        factory.getInteractionMode().setValue(InteractionMode.Selection);
        press(0, 0);
        assertEquals(Set.of(0, 1, 2), selected());
        press(2, InputEvent.CTRL_DOWN_MASK);
        assertEquals(Set.of(0, 1, 2, 3, 4), selected());

        factory.getInteractionMode().setValue(InteractionMode.Toggle);
        // In toggle mode, with nothing filtered, the first press keeps only bin 0; later presses
        // add a bin (3) or take one away (0 again).
        press(0, 0);
        assertEquals(List.of(0, 1, 2), kept());
        press(3, 0);
        assertEquals(List.of(0, 1, 2, 5, 6, 7), kept());
        press(0, 0);
        assertEquals(List.of(5, 6, 7), kept());
        // A drag flips the bin it presses on once, however many events reach it.
        press(0, 0);
        press(canvas, MouseEvent.MOUSE_DRAGGED, 0, 0);
        assertEquals(List.of(0, 1, 2, 5, 6, 7), kept());
    }

    @Test
    void aRowIsPickedOnItsBarOnlyAndANewViewGetsTheController() throws Exception {
        // Row 4 alone in its bin: a bar over half the wedge.
        assertEquals(4, distributions.getView().getClosestRow(20, 140));
        // Same height, but at x 130, past the end of that bar, so no row is picked.
        assertNull(distributions.getView().getClosestRow(130, 140));

        SwingDistributionsView<Integer, String, Object, Object> other = new SwingDistributionsView<Integer, String, Object, Object>(cpFactory);
        ((Distributions) distributions).setView(other);
        other.getNativeComponent().setSize(400, 400);
        flush();
        // A press on the new view's component filters just as a press on the first view did.
        press(other.getNativeComponent(), MouseEvent.MOUSE_PRESSED, 2, 0);
        assertEquals(List.of(3, 4), kept());
    }

    @Test
    void altSwapsTheModeForOnePress() {
        factory.getInteractionMode().setValue(InteractionMode.Selection);
        // Alt turns this one press into a filter press: bin 2 keeps rows 3 and 4 and selects
        // nothing.
        press(2, InputEvent.ALT_DOWN_MASK);
        assertEquals(List.of(3, 4), kept());
        assertEquals(Set.of(), selected());
        // Without Alt the mode is selection again, so bin 3 selects its rows.
        press(3, 0);
        assertEquals(Set.of(5, 6, 7), selected());
    }

    @Test
    void aTextColumnHasABarPerCategory() throws Exception {
        // Shows the text column t and flushes the event thread before its dimension is read.
        factory.getAxisHierarchy().getAxisGroupHierarchy().getRoot().getAxisOrder().setVisible(axis("t"), true);
        flush();
        List<Object> bins = new ArrayList<Object>();
        List<Double> densities = new ArrayList<Double>();
        for (Object bin : dimension("t").getBins()) {
            // Bins of zero density are skipped, leaving one bin for each category present.
            if (dimension("t").getDensity(bin) > 0) {
                bins.add(bin);
                densities.add(dimension("t").getDensity(bin));
            }
        }
        // x holds rows 0, 2, 4 and 6, y rows 1 and 5, and z rows 3 and 7.
        assertEquals(3, bins.size());
        // Categories z, y and x: the categorical axis runs from its last category to its first.
        assertEquals(List.of(2.0, 2.0, 4.0), densities);
    }
}
