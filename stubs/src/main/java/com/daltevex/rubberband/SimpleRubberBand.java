/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.rubberband;

import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;

/**
 * A rubber band in screen pixels.
 */
public class SimpleRubberBand implements RubberBand {
    private final MutableSingleSelection<Rectangle2D> band = new SimpleSingleSelection<Rectangle2D>();
    private double startX;
    private double startY;

    public MutableSingleSelection<Rectangle2D> getRubberBand() {
        return band;
    }

    public void startRubberBand(int x, int y) {
        startX = toWorldX(x);
        startY = toWorldY(y);
        band.setSelected(new Rectangle2D.Double(startX, startY, 0, 0));
    }

    public void stretchRubberBand(int x, int y) {
        double endX = toWorldX(x);
        double endY = toWorldY(y);
        band.setSelected(new Rectangle2D.Double(Math.min(startX, endX), Math.min(startY, endY), Math.abs(endX - startX), Math.abs(endY - startY)));
    }

    public void stopRubberBand() {
        band.clearSelection();
    }

    public Rectangle2D getRubberBandScreen() {
        Rectangle2D world = band.getSelected();
        if (world == null) {
            return null;
        }
        double x1 = toScreenX(world.getMinX());
        double x2 = toScreenX(world.getMaxX());
        double y1 = toScreenY(world.getMinY());
        double y2 = toScreenY(world.getMaxY());
        return new Rectangle2D.Double(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    protected double toWorldX(int x) {
        return x;
    }

    protected double toWorldY(int y) {
        return y;
    }

    protected double toScreenX(double x) {
        return x;
    }

    protected double toScreenY(double y) {
        return y;
    }
}
