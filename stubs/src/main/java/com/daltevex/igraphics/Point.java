/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.igraphics;

public abstract class Point {
    public abstract double getX();

    public abstract double getY();

    public static class Integer extends Point {
        public int x;
        public int y;

        public Integer(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }

    public static class Double extends Point {
        public double x;
        public double y;

        public Double(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }
}
