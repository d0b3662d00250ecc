/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.igraphics;

/**
 * A rectangle in double coordinates, with the geometry of java.awt.geom.Rectangle2D.
 */
public abstract class Rectangle2D extends java.awt.geom.Rectangle2D implements Shape {
    @Override
    public Rectangle2D createIntersection(java.awt.geom.Rectangle2D r) {
        Double result = new Double(0, 0, 0, 0);
        intersect(this, r, result);
        return result;
    }

    @Override
    public Rectangle2D createUnion(java.awt.geom.Rectangle2D r) {
        Double result = new Double(0, 0, 0, 0);
        union(this, r, result);
        return result;
    }

    public boolean contains(Point point) {
        return contains(point.getX(), point.getY());
    }

    public static class Double extends Rectangle2D {
        private double x;
        private double y;
        private double width;
        private double height;

        public Double(double x, double y, double width, double height) {
            setRect(x, y, width, height);
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getWidth() {
            return width;
        }

        public double getHeight() {
            return height;
        }

        public boolean isEmpty() {
            return width <= 0 || height <= 0;
        }

        public void setRect(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public int outcode(double px, double py) {
            java.awt.geom.Rectangle2D.Double awt = new java.awt.geom.Rectangle2D.Double(x, y, width, height);
            return awt.outcode(px, py);
        }
    }
}
