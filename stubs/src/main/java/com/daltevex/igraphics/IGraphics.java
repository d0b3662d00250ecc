/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.igraphics;

/**
 * Drawing operations of the platform. Transformations add up as in java.awt.Graphics2D.
 */
public interface IGraphics<Color, FontMetrics> {
    enum TextBaseline {Top, Middle, Bottom}

    void setColor(CPColor color);

    void setLineWidth(float width);

    void setTextBaseline(TextBaseline baseline);

    void fillRectange(java.awt.geom.Rectangle2D rectangle);

    void fillRectange(int x, int y, int width, int height);

    void drawRectange(int x, int y, int width, int height);

    void fillCircle(java.awt.geom.Rectangle2D bounds);

    void drawLine(int x1, int y1, int x2, int y2);

    void drawPoint(Point point);

    void drawShape(Shape shape);

    void fillShape(Shape shape);

    /**
     * With the Middle baseline, y is the middle of the text.
     */
    void drawString(String text, float x, float y);

    void translate(double x, double y);

    void rotate(double radians);

    IFontMetrics getFontMetrics();

    /**
     * Whether several threads may draw at once.
     */
    boolean isThreadSafe();
}
