/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.crossplatform;

public interface CPInteractiveComponent<Component> extends CPComponent<Component> {
    void addMouseListener(CPCanvas.MouseListener listener);

    void removeMouseListener(CPCanvas.MouseListener listener);

    void addMouseMotionListener(CPCanvas.MouseMotionListener listener);

    void removeMouseMotionListener(CPCanvas.MouseMotionListener listener);
}
