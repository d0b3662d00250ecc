/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.crossplatform;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.format.CPFormatFactory;
import com.daltevex.igraphics.CPColorFactory;

/**
 * Creates the platform's objects.
 */
public interface CPFactory<Component, FontMetrics, Image, Color> extends CPColorFactory<Color>, ColorMapFactory<Color> {
    /**
     * superType.isAssignableFrom(type), in a form every platform can answer.
     */
    boolean isAssignableFrom(Class<?> superType, Class<?> type);

    CPFormatFactory getFormatFactory();

    CPTimer createTimer(int delayMillis);
}
