/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.igraphics;

/**
 * A layer of a canvas.
 */
public interface IDrawing<Color, FontMetrics> {
    /**
     * An inactive drawing is not painted.
     */
    boolean isActive();

    void draw(IGraphics<Color, FontMetrics> graphics, Point origin, double width, double height, Rectangle clip);

    void addIDrawingListener(IDrawingListener listener);

    void removeIDrawingListener(IDrawingListener listener);
}
