/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.transform.twod;

import com.daltevex.transform.ScreenTransformListener;

public interface MutableTwoDScreenTransform extends TwoDScreenTransform {
    void setScreenSize(int width, int height);

    void addScreenTransformListener(ScreenTransformListener listener);
}
