/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.igraphics;

public interface IDrawingListener {
    void iDrawingChanged();
}
