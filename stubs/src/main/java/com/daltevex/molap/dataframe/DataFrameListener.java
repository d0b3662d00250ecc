/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.dataframe;

public interface DataFrameListener {
    void dataFrameChanged(DataFrameEvent event);
}
