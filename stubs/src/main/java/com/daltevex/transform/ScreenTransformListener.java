/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.transform;

public interface ScreenTransformListener {
    void transformChanged(ScreenTransformEvent event);
}
