/* Stand-in for the unavailable framework library: the Swing platform, holding only the members this project calls. */
package com.daltevex.crossplatform.swing;

import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.IFontMetrics;
import com.daltevex.igraphics.IGraphics;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.Shape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * IGraphics over a java.awt.Graphics2D.
 */
public class SwingGraphics implements IGraphics<Color, FontMetrics> {
    private final Graphics2D g;
    private TextBaseline baseline = TextBaseline.Bottom;

    public SwingGraphics(Graphics2D g) {
        this.g = g;
    }

    public void setColor(CPColor color) {
        if (color != null) {
            g.setColor((Color) color.getNativeColor());
        }
    }

    public void setLineWidth(float width) {
        g.setStroke(new BasicStroke(width));
    }

    public void setTextBaseline(TextBaseline baseline) {
        this.baseline = baseline;
    }

    public void fillRectange(java.awt.geom.Rectangle2D rectangle) {
        g.fill(rectangle);
    }

    public void fillRectange(int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public void drawRectange(int x, int y, int width, int height) {
        g.drawRect(x, y, width, height);
    }

    public void fillCircle(java.awt.geom.Rectangle2D bounds) {
        g.fill(new Ellipse2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public void drawPoint(Point point) {
        g.fillRect((int) point.getX(), (int) point.getY(), 1, 1);
    }

    public void drawShape(Shape shape) {
        g.draw(shape);
    }

    public void fillShape(Shape shape) {
        g.fill(shape);
    }

    public void drawString(String text, float x, float y) {
        FontMetrics metrics = g.getFontMetrics();
        float shift = baseline == TextBaseline.Middle ? (metrics.getAscent() - metrics.getDescent()) / 2f
                : baseline == TextBaseline.Top ? metrics.getAscent() : 0;
        g.drawString(text, x, y + shift);
    }

    public void translate(double x, double y) {
        g.translate(x, y);
    }

    public void rotate(double radians) {
        g.rotate(radians);
    }

    public IFontMetrics getFontMetrics() {
        return new IFontMetrics() {
            public Rectangle2D getStringBounds(String text) {
                java.awt.geom.Rectangle2D bounds = g.getFontMetrics().getStringBounds(text, g);
                return new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            }
        };
    }

    public boolean isThreadSafe() {
        return false;
    }
}
