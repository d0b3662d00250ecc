/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.application;

public final class ApplicationModelFactory {
    public static final String HIGH_D_API_V1 = "high_d API v1";

    private ApplicationModelFactory() {
    }
}
