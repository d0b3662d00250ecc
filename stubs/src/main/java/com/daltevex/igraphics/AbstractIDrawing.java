/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.igraphics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractIDrawing<Color, FontMetrics> implements IDrawing<Color, FontMetrics> {
    private final List<IDrawingListener> iDrawingListeners = new CopyOnWriteArrayList<IDrawingListener>();

    public boolean isActive() {
        return true;
    }

    public abstract void draw(IGraphics<Color, FontMetrics> graphics, Point origin, double width, double height, Rectangle clip);

    public void addIDrawingListener(IDrawingListener listener) {
        iDrawingListeners.add(listener);
    }

    public void removeIDrawingListener(IDrawingListener listener) {
        iDrawingListeners.remove(listener);
    }

    /**
     * Tells the canvas to paint this drawing again.
     */
    protected void notifyIDrawingChanged() {
        for (IDrawingListener listener : iDrawingListeners) {
            listener.iDrawingChanged();
        }
    }
}
