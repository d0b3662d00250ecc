/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.igraphics;

/**
 * A rectangle in whole pixels, with public x, y, width and height.
 */
public class Rectangle extends java.awt.Rectangle implements Shape {
    public Rectangle(int x, int y, int width, int height) {
        super(x, y, width, height);
    }
}
