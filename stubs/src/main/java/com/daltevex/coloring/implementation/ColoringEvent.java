/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.coloring.implementation;

public class ColoringEvent<R> {
}
