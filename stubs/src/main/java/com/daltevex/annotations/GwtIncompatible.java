/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.annotations;

/**
 * Marks code that does not run in a browser build.
 */
public @interface GwtIncompatible {
}
