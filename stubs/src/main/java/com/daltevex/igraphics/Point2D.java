/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.igraphics;

public final class Point2D {
    private Point2D() {
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }
}
