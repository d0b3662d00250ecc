/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.transform;

public class ScreenTransformEvent {
}
