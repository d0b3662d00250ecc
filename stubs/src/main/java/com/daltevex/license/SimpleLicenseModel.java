/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.license;

/**
 * Keeps the product, owner and key it is given. The stand-in validates nothing.
 */
public class SimpleLicenseModel implements LicenseModel {
    private final Object product;
    private final String owner;
    private final String key;

    public SimpleLicenseModel(Object product, String owner, String key) {
        this.product = product;
        this.owner = owner;
        this.key = key;
    }
}
