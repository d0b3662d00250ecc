/*
 * Drives a table lens from the Swing factory on a 400 by 401 canvas over four rows, where row y's
 * missing a tests how gaps are sorted. Mouse helpers send events straight to the canvas at x 50,
 * so a row is chosen purely by its y within the strips the class comment lays out, and drag sends
 * a press, four evenly spaced drag events and a release. Each test then paints into an image or
 * reads the factory's shared probing, selection and filter, or the lens model's order and row
 * count.
 */
package com.daltevex.high_d.tablelens;

import com.daltevex.crossplatform.swing.SwingCPFactory;
import com.daltevex.high_d.SwingHighDFactory;
import com.daltevex.high_d.example.CsvDataFrame;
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
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Four rows in a lens 401 pixels high: row i is the strip from 100 i to 100 i + 100.
 */
class TableLensTest {
    final SwingCPFactory cpFactory = new SwingCPFactory();
    final SwingHighDFactory<Integer, String, Object> factory;
    final TableLens<JComponent, Color, Integer, String> lens;
    final JComponent canvas;

    TableLensTest() throws Exception {
        CsvDataFrame frame = CsvDataFrame.read(new StringReader("name,a,b\nw,4,1\nx,1,2\ny,,3\nz,3,4\n"));
        factory = new SwingHighDFactory<Integer, String, Object>(cpFactory, cpFactory, frame);
        lens = factory.createTableLens();
        canvas = lens.getNativeComponent();
        canvas.setSize(400, 401);
        // Drains events queued while the lens was built before any test runs.
        flush();
    }

    static void flush() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    void mouse(int id, int y, int modifiers) {
        // Moves report no button; every other event names button 1, with held buttons and keys
        // taken from modifiers.
        canvas.dispatchEvent(new MouseEvent(canvas, id, 0, modifiers, 50, y, 1, false, id == MouseEvent.MOUSE_MOVED ? 0 : MouseEvent.BUTTON1));
    }

    void drag(int y1, int y2, int modifiers) {
        mouse(MouseEvent.MOUSE_PRESSED, y1, InputEvent.BUTTON1_DOWN_MASK | modifiers);
        for (int i = 1; i <= 4; i++) {
            // Steps a quarter of the way each time: drag(50, 430) moves through 145, 240, 335 and
            // 430.
            mouse(MouseEvent.MOUSE_DRAGGED, y1 + (y2 - y1) * i / 4, InputEvent.BUTTON1_DOWN_MASK | modifiers);
        }
        // The release carries no button mask because the button has just gone up.
        mouse(MouseEvent.MOUSE_RELEASED, y2, modifiers);
    }

    Set<Integer> selected() {
        Set<Integer> rows = new TreeSet<Integer>();
        factory.getVisual().getSelection().forEach(rows::add);
        return rows;
    }

    BufferedImage paint() {
        BufferedImage image = new BufferedImage(400, 401, BufferedImage.TYPE_INT_RGB);
        canvas.paint(image.getGraphics());
        return image;
    }

    @Test
    void aStripPerRowWithABarPerAxisScaledToTheValue() {
        BufferedImage image = paint();
        // Axis a spans 0 to 160 px for 1 to 4: row w (4) fills it, row z (3) two thirds.
        assertNotEquals(0xffffff, image.getRGB(150, 50) & 0xffffff);
        assertNotEquals(0xffffff, image.getRGB(100, 350) & 0xffffff);
        // Row z's bar ends near 107 pixels, two thirds of 160, so x 115 lies past it and stays
        // white.
        assertEquals(0xffffff, image.getRGB(115, 350) & 0xffffff);
        // Row x holds a's smallest value, 1, so its bar for a has no length and x 100 stays white.
        assertEquals(0xffffff, image.getRGB(100, 150) & 0xffffff);
        // Axis b starts at 200: row x (2) a third of it.
        assertNotEquals(0xffffff, image.getRGB(250, 150) & 0xffffff);
    }

    @Test
    void setOrderSortsDescendingWithMissingValuesLast() {
        // Ordering by a puts w (4), z (3) and x (1) in descending order and y, which has no a,
        // last.
        lens.getModel().setOrder(factory.getAxisHierarchy().getAxisModel("a"));
        List<Integer> order = new ArrayList<Integer>();
        lens.getModel().getSortedRows().forEach(order::add);
        assertEquals(List.of(0, 3, 1, 2), order);
    }

    @Test
    void hoverProbesTheRowUnderThePointerAndLeavingClearsIt() {
        // y 380 falls in strip 3, row z, and y 130 in strip 1, row x.
        mouse(MouseEvent.MOUSE_MOVED, 380, 0);
        assertEquals(3, factory.getVisual().getProbing().getSelected());
        mouse(MouseEvent.MOUSE_MOVED, 130, 0);
        assertEquals(1, factory.getVisual().getProbing().getSelected());
        // Leaving the canvas is expected to clear the probe.
        mouse(MouseEvent.MOUSE_EXITED, 420, 0);
        assertNull(factory.getVisual().getProbing().getSelected());
    }

    @Test
    void aPressSelectsTogglesOrFiltersTheRowByMode() {
        mouse(MouseEvent.MOUSE_PRESSED, 380, InputEvent.BUTTON1_DOWN_MASK);
        assertEquals(Set.of(3), selected());
        // Ctrl adds row 1 to the selection instead of replacing it.
        mouse(MouseEvent.MOUSE_PRESSED, 130, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        assertEquals(Set.of(1, 3), selected());
        SwingTableLensController<Integer, String> controller = (SwingTableLensController<Integer, String>) lens.getController();
        controller.setMode(TableLensController.Mode.Toggle);
        // In Toggle mode pressing the selected row 3 removes it.
        mouse(MouseEvent.MOUSE_PRESSED, 380, InputEvent.BUTTON1_DOWN_MASK);
        assertEquals(Set.of(1), selected());
        controller.setMode(TableLensController.Mode.Filter);
        // y 230 is strip 2, row y, which Filter mode marks as filtered.
        mouse(MouseEvent.MOUSE_PRESSED, 230, InputEvent.BUTTON1_DOWN_MASK);
        assertTrue(factory.getVisual().getFilter().isFiltered(2));
    }

    @Test
    void aDragMovesTheSelectionAndARubberBandSelectsTheRowsInside() {
        // Pressing in row 0 and dragging to y 430, below the 401-pixel canvas, is expected to
        // leave only the last row, 3, selected.
        drag(50, 430, 0);
        assertEquals(Set.of(3), selected());
        // With Alt the drag from strip 1 to strip 2 draws a band, and rows 1 and 2 replace the
        // earlier selection.
        drag(130, 280, InputEvent.ALT_DOWN_MASK);
        assertEquals(Set.of(1, 2), selected());
    }

    @Test
    void hidingFilteredRowsDropsThemFromTheStrips() throws Exception {
        factory.getShowFiltered().setValue(false);
        factory.getVisual().getFilter().setFiltered(List.of(0), true, this);
        // The filter change is read only after this pause and a drain of the event queue.
        Thread.sleep(300);
        flush();
        // Hiding filtered rows drops w, leaving three of the four rows in the model.
        assertEquals(3, lens.getModel().getObjectCount());
        // Row x, with the smallest a, is now the top strip.
        assertEquals(0xffffff, paint().getRGB(100, 50) & 0xffffff);
    }
}
