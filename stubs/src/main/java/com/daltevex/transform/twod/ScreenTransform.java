/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.transform.twod;

/**
 * One direction of a screen transform: world values to pixels and back.
 */
public interface ScreenTransform {
    double screenToWorld(int screen);

    int worldToScreen(double world);

    void setScreenMargins(int margins);
}
