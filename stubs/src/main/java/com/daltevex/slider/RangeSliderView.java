/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.slider;

import com.daltevex.crossplatform.CPComponent;

public interface RangeSliderView<Component> extends CPComponent<Component> {
    void setModel(RangeSliderModel model);
}
