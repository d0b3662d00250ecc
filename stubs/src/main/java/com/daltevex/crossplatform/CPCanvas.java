/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.crossplatform;

import com.daltevex.igraphics.IDrawing;
import com.daltevex.igraphics.pressure.Pressure;
import com.daltevex.palette.FixedPalette;

/**
 * A drawing surface that paints its layers in the order they were added and turns the
 * platform's input into the events below, in pixels of the surface.
 */
public interface CPCanvas<Component> extends CPInteractiveComponent<Component> {
    enum Rendering {AlphaBlended, Density}

    interface PaletteProvider {
        FixedPalette getPalette();
    }

    interface CanvasListener {
        void sizeChange(int width, int height);
    }

    interface MouseEvent {
        int getX();

        int getY();

        /**
         * The key that adds to a selection: Ctrl, or Cmd on a Mac.
         */
        boolean isMultipleSelectionKey();

        boolean isPopupTrigger();

        boolean isLeftMouseButton();

        boolean isMiddleMouseButton();

        boolean isAltKeyDown();

        boolean isShiftKeyDown();

        boolean isMenuShortcutKeyDown();
    }

    interface MouseWheelEvent extends MouseEvent {
        int getWheelRotation();
    }

    interface KeyEvent {
        /**
         * The java.awt.event.KeyEvent code.
         */
        int getKeyCode();
    }

    interface MouseListener {
        void mouseClicked(MouseEvent event);

        void mousePressed(MouseEvent event);

        void mouseReleased(MouseEvent event);

        void mouseEntered(MouseEvent event);

        void mouseExited(MouseEvent event);
    }

    interface MouseMotionListener {
        void mouseDragged(MouseEvent event);

        void mouseMoved(MouseEvent event);
    }

    interface MouseWheelListener {
        void mouseWheelMoved(MouseWheelEvent event);
    }

    interface KeyListener {
        void keyTyped(KeyEvent event);

        void keyPressed(KeyEvent event);

        void keyReleased(KeyEvent event);
    }

    void addLayer(IDrawing drawing);

    /**
     * The drawing's shapes are counted per pixel, and the count, through the pressure, picks the
     * colour from the palette.
     */
    void addDensityLayer(Rendering rendering, IDrawing drawing, Pressure pressure, PaletteProvider paletteProvider);

    /**
     * Overlapping colours are averaged.
     */
    void addAveragingLayer(Rendering rendering, IDrawing drawing);

    /**
     * Kept as an image until the drawing changes.
     */
    void addBufferedLayer(IDrawing drawing);

    void removeAllLayers();

    /**
     * Paints all layers again.
     */
    void refresh();

    void addCanvasListener(CanvasListener listener);

    void addMouseWheelListener(MouseWheelListener listener);

    void addKeyListener(KeyListener listener);
}
