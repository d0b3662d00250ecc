/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.dataframe;

import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.molap.series.Series;

/**
 * Shows the rows and columns of another frame that a recipe picks, in the recipe's order. The
 * indexes are rebuilt when the recipe or the frame is replaced and when the frame changes.
 */
public class ReMappedDataFrame<R, C, V> extends AbstractDataFrame<R, C, V> {
    public interface ReMappedRecipe<R, C> {
        UniqueIndex<R> buildRowIndex();

        UniqueIndex<C> buildColumnIndex();
    }

    protected DataFrame<R, C, V> dataFrame;
    private ReMappedRecipe<R, C> recipe;
    private UniqueIndex<R> rowIndex;
    private UniqueIndex<C> columnIndex;

    private final DataFrameListener listener = new DataFrameListener() {
        public void dataFrameChanged(DataFrameEvent event) {
            rebuild();
            notifyDataFrameChanged(event);
        }
    };

    public ReMappedDataFrame(DataFrame<R, C, V> dataFrame, ReMappedRecipe<R, C> recipe) {
        this.recipe = recipe;
        setDataFrame(dataFrame);
    }

    public void setRecipe(ReMappedRecipe<R, C> recipe) {
        this.recipe = recipe;
        rebuild();
        notifyDataFrameChanged(new DataFrameEvent<R, C>(null, null, true));
    }

    public void setDataFrame(DataFrame<R, C, V> dataFrame) {
        if (this.dataFrame != null) {
            this.dataFrame.removeDataFrameListener(listener);
        }
        this.dataFrame = dataFrame;
        if (dataFrame != null) {
            dataFrame.addDataFrameListener(listener);
        }
        rebuild();
        notifyDataFrameChanged(new DataFrameEvent<R, C>(null, null, true));
    }

    private void rebuild() {
        if (dataFrame != null && recipe != null) {
            rowIndex = recipe.buildRowIndex();
            columnIndex = recipe.buildColumnIndex();
        }
    }

    public UniqueIndex<R> getRowIndex() {
        return rowIndex;
    }

    public UniqueIndex<C> getColumnIndex() {
        return columnIndex;
    }

    public int getRowCount() {
        return rowIndex.getSize();
    }

    public int getColumnCount() {
        return columnIndex.getSize();
    }

    public String getColumnName(C column) {
        return dataFrame.getColumnName(column);
    }

    public Class<?> getColumnClass(C column) {
        return dataFrame.getColumnClass(column);
    }

    public Class getRowClass(R row) {
        return dataFrame.getRowClass(row);
    }

    public V getValueAt(R row, C column) {
        return dataFrame.getValueAt(row, column);
    }

    public Series<C, ?> getRow(R row) {
        return dataFrame.getRow(row);
    }
}
