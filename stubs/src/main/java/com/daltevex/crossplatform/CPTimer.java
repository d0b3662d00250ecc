/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.crossplatform;

/**
 * A one-shot timer: restart arms it for its delay again, and it fires once when the delay passes.
 */
public interface CPTimer {
    void addTimerListener(CPTimerListener listener);

    void restart();
}
