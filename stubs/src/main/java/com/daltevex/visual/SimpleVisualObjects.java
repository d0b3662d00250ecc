/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.visual;

import com.daltevex.molap.dataframe.DataFrame;

/**
 * The rows of a data frame.
 */
public class SimpleVisualObjects<O> implements VisualObjects<O> {
    private final DataFrame<O, ?, ?> dataFrame;

    public SimpleVisualObjects(DataFrame<O, ?, ?> dataFrame) {
        this.dataFrame = dataFrame;
    }

    public int getObjectCount() {
        return dataFrame.getRowCount();
    }

    public O getObject(int index) {
        return dataFrame.getRowKey(index);
    }
}
