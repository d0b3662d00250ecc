/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.data.table;

/**
 * A row of a table.
 */
public interface Row {
}
