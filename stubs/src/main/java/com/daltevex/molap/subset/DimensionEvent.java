/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.subset;

public class DimensionEvent<R> {
}
