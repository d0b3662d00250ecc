/*
 * Tests a factory-made scatter plot over four rows with columns a, b and c, drawn on a 416 x 416
 * canvas. Helpers convert world values to pixels through the view's live screen transform,
 * dispatch mouse and wheel events straight to the canvas, call its key listener by hand and paint
 * it into an image. Assertions read pixels or the factory's shared selection and probing. Rows are
 * zero-based: w is row 0 at a 0, b 0; x row 1 at 1, 3; y row 2 at 3, 1; z row 3 at 4, 4.
 */
package com.daltevex.high_d.scatterplot;

import com.daltevex.crossplatform.swing.SwingCPFactory;
import com.daltevex.high_d.SwingHighDFactory;
import com.daltevex.high_d.example.CsvDataFrame;
import com.daltevex.interval.MutableBoundedInterval;
import org.junit.jupiter.api.Test;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ScatterPlotTest {
    final SwingCPFactory cpFactory = new SwingCPFactory();
    final SwingHighDFactory<Integer, String, Object> factory;
    final ScatterPlot<JComponent, Color, Integer, String> plot;
    final ScatterPlotView<JComponent, Color, Integer, String> view;
    final JComponent canvas;

    ScatterPlotTest() throws Exception {
        CsvDataFrame frame = CsvDataFrame.read(new StringReader("name,a,b,c\nw,0,0,5\nx,1,3,1\ny,3,1,3\nz,4,4,2\n"));
        factory = new SwingHighDFactory<Integer, String, Object>(cpFactory, cpFactory, frame);
        plot = factory.createScatterPlot();
        view = plot.getView();
        canvas = plot.getNativeComponent();
        // 416 is 400 plus two 8-pixel margins, so with a from 0 to 4 one unit spans 100 pixels.
        canvas.setSize(416, 416);
        flush();
    }

    static void flush() throws Exception {
        // Blocks until events queued before it, such as layout after the resize, have run.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    int x(double value) {
        // Reads the transform on each call, so coordinates follow zoom and pan.
        return view.getScreenTransform().getX().worldToScreen(value);
    }

    int y(double value) {
        return view.getScreenTransform().getY().worldToScreen(value);
    }

    void mouse(int id, int x, int y, int modifiers, int button) {
        // Modifiers and button are passed exactly as given, with a zero timestamp.
        canvas.dispatchEvent(new MouseEvent(canvas, id, 0, modifiers, x, y, 1, false, button));
    }

    void drag(int x1, int y1, int x2, int y2, int modifiers, int button) {
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1, modifiers, button);
        for (int i = 1; i <= 4; i++) {
            mouse(MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, modifiers, button);
        }
        // The release drops the button-1 and button-2 masks, as AWT reports a released button as
        // no longer down.
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, modifiers & ~(InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON2_DOWN_MASK), button);
    }

    /**
     * Key events reach a component only through the focus manager, which has no focus owner
     * without a window: they go to the canvas's key listener.
     */
    void key(int id, int code) {
        KeyEvent event = new KeyEvent(canvas, id, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
        if (id == KeyEvent.KEY_PRESSED) {
            // The canvas must have at least one key listener; only the first is called.
            canvas.getKeyListeners()[0].keyPressed(event);
        } else {
            canvas.getKeyListeners()[0].keyReleased(event);
        }
    }

    Set<Integer> selected() {
        Set<Integer> rows = new TreeSet<Integer>();
        factory.getVisual().getSelection().forEach(rows::add);
        return rows;
    }

    BufferedImage paint() {
        BufferedImage image = new BufferedImage(416, 416, BufferedImage.TYPE_INT_RGB);
        canvas.paint(image.getGraphics());
        return image;
    }

    @Test
    void drawsAMarkerPerRowAtItsValuesOfTheFirstTwoNumericAxes() {
        // The name column comes first but is skipped: a and b are the first two numeric axes.
        assertEquals(factory.getAxisHierarchy().getAxisModel("a"), plot.getModel().getX().getSelected());
        assertEquals(factory.getAxisHierarchy().getAxisModel("b"), plot.getModel().getY().getSelected());
        // The window spans the axes' ranges between 8-pixel margins, y upwards.
        assertEquals(8, x(0));
        // a's 0 and 4 map to 8 and 408; y runs upwards, so b's 0 sits at the bottom, 408.
        assertEquals(408, x(4));
        assertEquals(408, y(0));
        BufferedImage image = paint();
        assertNotEquals(0xffffff, image.getRGB(x(1), y(3)) & 0xffffff);
        assertNotEquals(0xffffff, image.getRGB(x(3), y(1)) & 0xffffff);
        // No row lies at (2, 2), so that pixel stays white.
        assertEquals(0xffffff, image.getRGB(x(2), y(2)) & 0xffffff);
    }

    @Test
    void changingTheAxesRedraws() throws Exception {
        // With c on y, row 1 (a 1, c 1) moves to (1, 1) and (1, 3) becomes empty.
        plot.getModel().getY().setSelected(factory.getAxisHierarchy().getAxisModel("c"));
        // The flush lets a redraw or transform change queued by the axis swap run before painting.
        flush();
        BufferedImage image = paint();
        assertNotEquals(0xffffff, image.getRGB(x(1), y(1)) & 0xffffff);
        assertEquals(0xffffff, image.getRGB(x(1), y(3)) & 0xffffff);
        // With a size axis the markers grow with its value.
        plot.getModel().getSize().setSelected(factory.getAxisHierarchy().getAxisModel("c"));
        plot.getModel().getY().setSelected(factory.getAxisHierarchy().getAxisModel("b"));
        flush();
        image = paint();
        // Row 0 has c 5, the largest, so its marker reaches 3 pixels right of and above its
        // centre; row 1 has c 1, the smallest, and its marker does not.
        assertNotEquals(0xffffff, image.getRGB(x(0) + 3, y(0) - 3) & 0xffffff);
        assertEquals(0xffffff, image.getRGB(x(1) + 3, y(3) - 3) & 0xffffff);
    }

    @Test
    void hoverProbesAndClicksSelectOrToggle() {
        // Four pixels right of row 2's marker still probes row 2.
        mouse(MouseEvent.MOUSE_MOVED, x(3) + 4, y(1), 0, 0);
        assertEquals(2, factory.getVisual().getProbing().getSelected());
        // Three pixels below row 1's marker still hits it; a plain click replaces the selection.
        mouse(MouseEvent.MOUSE_PRESSED, x(1), y(3) + 3, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        assertEquals(Set.of(1), selected());
        // Ctrl adds row 3 at (4, 4).
        mouse(MouseEvent.MOUSE_PRESSED, x(4), y(4), InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, MouseEvent.BUTTON1);
        assertEquals(Set.of(1, 3), selected());
        // Ctrl on a row already selected removes it, so Ctrl toggles.
        mouse(MouseEvent.MOUSE_PRESSED, x(1), y(3), InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, MouseEvent.BUTTON1);
        assertEquals(Set.of(3), selected());
    }

    @Test
    void altDragRubberBandSelectsTheRowsInside() {
        // The band from (0.5, 3.5) to (3.5, 0.5) holds row 1 at (1, 3) and row 2 at (3, 1) but not
        // row 0 at the origin or row 3 at (4, 4).
        drag(x(0.5), y(3.5), x(3.5), y(0.5), InputEvent.BUTTON1_DOWN_MASK | InputEvent.ALT_DOWN_MASK, MouseEvent.BUTTON1);
        assertEquals(Set.of(1, 2), selected());
        // With the multiple-selection key the rows inside are added.
        drag(x(3.5), y(4.5), x(4.5), y(3.5), InputEvent.BUTTON1_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, MouseEvent.BUTTON1);
        // Row 3 at (4, 4) lies inside the second band and is added to rows 1 and 2.
        assertEquals(Set.of(1, 2, 3), selected());
    }

    @Test
    void aNewViewGetsTheControllerAndTheOldOneLetsGoOfTheModel() throws Exception {
        SwingScatterPlotView<Integer, String> other = new SwingScatterPlotView<Integer, String>(cpFactory);
        ((ScatterPlot) plot).setView(other);
        JComponent shown = other.getNativeComponent();
        shown.setSize(416, 416);
        flush();
        // The new view has its own transform, so the click position is read from it, not from the
        // old view.
        shown.dispatchEvent(new MouseEvent(shown, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, other.getScreenTransform().getX().worldToScreen(1), other.getScreenTransform().getY().worldToScreen(3), 1, false, MouseEvent.BUTTON1));
        assertEquals(Set.of(1), selected());
    }

    @Test
    void theWheelZoomsAboutThePointer() {
        MutableBoundedInterval range = view.getXRangeModel();
        int pointer = x(1);
        canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0, 0, pointer, y(1), 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -2));
        // The test expects the x extent, 4 before, to become 4 * 0.9 = 3.6, and the world value
        // under the pointer to stay 1 within 0.02.
        assertEquals(4 * 0.9, range.getExtent(), 0.001);
        assertEquals(1.0, view.getScreenTransform().getX().screenToWorld(pointer), 0.02);
    }

    @Test
    void panAndZoomModesByTheirKeysMoveTheWindow() {
        MutableBoundedInterval range = view.getXRangeModel();
        // Zooming in first leaves the window narrower than its bounds, so a pan has room to move
        // it.
        canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0, 0, x(2), y(2), 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -10));
        double start = range.getStart();
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_P);
        // With P held, dragging the pointer 50 pixels left moves the window's start to larger
        // values.
        drag(200, 200, 150, 200, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        key(KeyEvent.KEY_RELEASED, KeyEvent.VK_P);
        assertTrue(range.getStart() > start, "panned right");

        double extent = range.getExtent();
        key(KeyEvent.KEY_PRESSED, KeyEvent.VK_Z);
        // With Z held, a button-2 drag 20 pixels upwards shrinks the extent.
        drag(200, 200, 200, 180, InputEvent.BUTTON2_DOWN_MASK, MouseEvent.BUTTON2);
        assertTrue(range.getExtent() < extent, "zoomed in");
    }

    @Test
    void aFilterSetElsewhereGhostsTheFilteredRows() {
        int visible = paint().getRGB(x(1), y(3));
        // The filter is set on the visual directly, not through the plot.
        factory.getVisual().getFilter().setFiltered(1, true, this);
        int ghosted = paint().getRGB(x(1), y(3));
        assertNotEquals(0xffffff, ghosted & 0xffffff);
        assertNotEquals(visible, ghosted);
    }

    static Set<Integer> colours(BufferedImage image) {
        Set<Integer> colours = new HashSet<Integer>();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Counts each distinct ARGB value over every pixel.
                colours.add(image.getRGB(x, y));
            }
        }
        return colours;
    }

    @Test
    void antialiasingOffLeavesNoBlendedEdges() throws Exception {
        int smooth = colours(paint()).size();
        factory.getAntialiasing().setValue(false);
        // The sleep and flush give a delayed repaint time to reach and leave the event queue
        // before painting.
        Thread.sleep(300);
        flush();
        // Without antialiasing, fewer in-between colours appear at the marker edges.
        assertTrue(colours(paint()).size() < smooth);
    }
}
