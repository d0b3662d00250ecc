/*
 * Presents one of two data frames as a single frame, either the complete one or the filtered one,
 * switching between them when asked. A recipe builds the row and column indices from whichever
 * frame the show-filtered flag currently selects. The constructor stores both frames, installs
 * that recipe, then turns the flag on, so the complete frame is shown at first.
 */
package com.daltevex.high_d.table;

import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.ReMappedDataFrame;
import com.daltevex.molap.index.UniqueIndex;

public class ShowFilteredDataFrame<R, C, V> extends ReMappedDataFrame<R, C, V> {
    /**
     * Starts false so the constructor's setShowFiltered(true) sees a change and attaches a source
     * frame.
     */
    private boolean showFiltered = false;

    /**
     * The filtered data frame.
     */
    private final DataFrame<R, C, V> filteredDataFrame;
    
    /**
     * The complete data frame.
     */
    private final DataFrame<R, C, V> completeDataFrame;

    public ShowFilteredDataFrame(DataFrame<R, C, V> filteredDataFrame, DataFrame<R, C, V> completeDataFrame) {
        super(null, null);
        
        this.filteredDataFrame = filteredDataFrame;
        this.completeDataFrame = completeDataFrame;

        // The recipe reads the outer showFiltered field, so the indices it builds follow whichever
        // frame is currently selected.
        this.setRecipe(new ShowFilteredRecipe());
        this.setShowFiltered(true);
    }

    public void setShowFiltered(boolean showFiltered) {
        // Passing the current value does nothing, so setDataFrame runs only on a real change.
        if (this.showFiltered != showFiltered) {
            this.showFiltered = showFiltered;
            
            // True shows the complete frame, including the rows the filter removed. False shows
            // only the filtered rows.
            this.setDataFrame(this.showFiltered ? completeDataFrame : filteredDataFrame);
        }
    }

    public boolean isShowFiltered() {
        return showFiltered;
    }
    
    public DataFrame<R, C, V> getFilteredDataFrame() {
        return filteredDataFrame;
    }

    public DataFrame<R, C, V> getCompleteDataFrame() {
        return completeDataFrame;
    }

    private class ShowFilteredRecipe implements ReMappedRecipe<R, C> {

        @Override public UniqueIndex<R> buildRowIndex() {
            return showFiltered ? completeDataFrame.getRowIndex() : filteredDataFrame.getRowIndex();
        }

        @Override public UniqueIndex<C> buildColumnIndex() {
            return showFiltered ? completeDataFrame.getColumnIndex() : filteredDataFrame.getColumnIndex();
        }
    }

}
