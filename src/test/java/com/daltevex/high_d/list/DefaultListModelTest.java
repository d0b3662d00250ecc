/*
 * Lists a column's distinct values and finds them by prefix through ListContentModel, then counts
 * rows per value and blanks through EfficientIndexModel.
 */
package com.daltevex.high_d.list;

import com.daltevex.high_d.example.CsvDataFrame;
import org.junit.jupiter.api.Test;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DefaultListModelTest {
    @Test
    void listsDistinctValuesAndFindsByPrefix() throws Exception {
        CsvDataFrame frame = CsvDataFrame.read(new StringReader("name,n\npear,1\napple,2\n,3\nPlum,4\napple,5\n"));
        ListContentModel<Object> content = new DefaultListModel<Integer, String, Object>(frame, "name").getListContentModel();
        List<Object> values = new ArrayList<Object>();
        for (int i = 0; i < content.getObjectCount(); i++) {
            values.add(content.getObject(i));
        }
        // Blanks are left out and apple appears once; upper-case Plum sorts before the lower-case
        // names.
        assertEquals(List.of("Plum", "apple", "pear"), values);
        // Prefix search ignores case and returns -1 when nothing matches.
        assertEquals(1, content.getObjectIndexStartWith("AP"));
        assertEquals(2, content.getObjectIndexStartWith("pe"));
        assertEquals(-1, content.getObjectIndexStartWith("x"));

        EfficientIndexModel index = new EfficientIndexModel(frame, "name", new com.daltevex.utils.UniversalComparator());
        // Value 1, apple, has two rows; the single blank is row 2.
        assertEquals(2, index.getRowCount(1));
        assertEquals(1, index.getMissingCount());
        assertEquals(2, index.getMissing(0));
    }
}
