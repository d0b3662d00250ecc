/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.igraphics;

import java.awt.geom.Path2D;

public class GeneralPath extends Path2D.Double implements Shape {
}
