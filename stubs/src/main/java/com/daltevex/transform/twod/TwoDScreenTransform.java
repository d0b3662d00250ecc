/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.transform.twod;

public interface TwoDScreenTransform {
    ScreenTransform getX();

    ScreenTransform getY();
}
