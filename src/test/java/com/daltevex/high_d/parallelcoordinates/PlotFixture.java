/*
 * Builds one parallel coordinates plot from CSV text through the Swing factory, sizes its native
 * component to 600 x 400 and waits for pending event-queue work. It then maps axis names and
 * values to view pixels, paints the plot into an image and sends synthetic mouse events. The x and
 * y helpers query the live layout on each call, so they stay correct after axes move. Tests
 * construct it, locate coordinates, then dispatch events and read the factory's visual.
 */
package com.daltevex.high_d.parallelcoordinates;

import com.daltevex.crossplatform.swing.SwingCPFactory;
import com.daltevex.high_d.SwingHighDFactory;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.example.CsvDataFrame;
import com.daltevex.high_d.parallelcoordinates.layout.ParallelCoordinatesLayout;
import com.daltevex.igraphics.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;

/**
 * A parallel coordinates plot made by the factory over a small frame, laid out 600 x 400 and
 * driven by AWT events, as a window would drive it.
 */
class PlotFixture {
    /**
     * Rows 0 to 2 run straight across at 1, 2 and 3; row 3 lacks b.
     */
    static final String CSV = "a,b,c,name\n1,1,1,x\n2,2,2,y\n3,3,3,z\n1.5,,2.5,w\n";

    /**
     * One Swing platform factory serves as both platform arguments of the high-D factory.
     */
    final SwingCPFactory cpFactory = new SwingCPFactory();
    final CsvDataFrame frame;
    final SwingHighDFactory<Integer, String, Object> factory;
    final ParallelCoordinates<JComponent, Color, Integer, String> plot;
    final SwingParallelCoordinatesView<Integer, String> view;

    PlotFixture() throws Exception {
        this(CSV);
    }

    PlotFixture(String csv) throws Exception {
        frame = CsvDataFrame.read(new StringReader(csv));
        factory = new SwingHighDFactory<Integer, String, Object>(cpFactory, cpFactory, frame);
        plot = factory.createParallelCoordinates();
        // The cast relies on the Swing factory building a Swing view, whose getAxisView and
        // getAxisX the tests need.
        view = (SwingParallelCoordinatesView<Integer, String>) plot.getView();
        plot.getNativeComponent().setSize(600, 400);
        // Lets any layout work queued on the event thread by the resize run before tests read
        // positions.
        flush();
    }

    static void flush() throws Exception {
        // Posts an empty task and blocks until it runs, so every event queued earlier has been
        // handled; invokeAndWait throws if called from the event thread itself.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    ParallelCoordinatesLayout layout() {
        return view.getParallelCoordinatesLayout();
    }

    AxisGroupModel root() {
        return factory.getAxisHierarchy().getAxisGroupHierarchy().getRoot();
    }

    AxisModel axis(String column) {
        return factory.getAxisHierarchy().getAxisModel(column);
    }

    /**
     * The x of the axis line.
     */
    int x(String column) {
        // getAxisX gives the left edge of the axis slot; half the preferred width reaches its
        // centre line.
        return view.getAxisX(root(), axis(column)) + layout().getAxisPreferredWidth() / 2;
    }

    /**
     * The y of a value on the axis, in pixels of the view.
     */
    int y(String column, double value) {
        Rectangle2D track = layout().getTrackBounds(root(), axis(column));
        // Uses the first level's height, the track height and the gap after the track, rounding to
        // the nearest pixel.
        return (int) Math.round(com.daltevex.high_d.parallelcoordinates.geometry.Geometry.getY((int) layout().getLevelBounds(0).getHeight(), (int) track.getHeight(), layout().getAxisAfterTrackGap(), value, axis(column)));
    }

    BufferedImage paint() {
        BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        // Painting the component straight into an image renders it without a window.
        plot.getNativeComponent().paint(image.getGraphics());
        return image;
    }

    Component canvas() {
        for (Component component : plot.getNativeComponent().getComponents()) {
            // The plot's mouse-driven surface is its SwingCanvas child; null if there is none.
            if (component instanceof com.daltevex.crossplatform.swing.SwingCanvas) {
                return component;
            }
        }
        return null;
    }

    static void mouse(Component target, int id, int x, int y, int modifiers) {
        // Every event but MOUSE_MOVED carries the button-1 mask, since a move with a button down
        // counts as a drag; the click count is always 1.
        target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), modifiers | (id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK), x, y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Press, drag in steps and release, in the target's pixels.
     */
    static void drag(Component target, int x1, int y1, int x2, int y2, int modifiers) {
        mouse(target, MouseEvent.MOUSE_PRESSED, x1, y1, modifiers);
        for (int i = 1; i <= 4; i++) {
            // Four steps with integer division: from 0 to 10 the points are 2, 5, 7 and 10.
            mouse(target, MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, modifiers);
        }
        mouse(target, MouseEvent.MOUSE_RELEASED, x2, y2, modifiers);
    }
}
