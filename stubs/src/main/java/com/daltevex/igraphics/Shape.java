/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.igraphics;

/**
 * A shape that graphics can draw or fill. The stand-in's shapes are java.awt shapes.
 */
public interface Shape extends java.awt.Shape {
}
