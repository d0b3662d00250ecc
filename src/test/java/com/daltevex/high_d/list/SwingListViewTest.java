/*
 * Builds a list view for a text column through SwingHighDFactory, then checks its values and its
 * type-ahead by sending typed keys straight to the list's last key listener.
 */
package com.daltevex.high_d.list;

import com.daltevex.crossplatform.swing.SwingCPFactory;
import com.daltevex.high_d.SwingHighDFactory;
import com.daltevex.high_d.example.CsvDataFrame;
import org.junit.jupiter.api.Test;

import javax.swing.JList;
import javax.swing.JScrollPane;
import java.awt.event.KeyEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SwingListViewTest {
    @Test
    void listsEachValueOnceInOrderAndTypeAheadFindsAPrefix() throws Exception {
        SwingCPFactory cpFactory = new SwingCPFactory();
        CsvDataFrame frame = CsvDataFrame.read(new StringReader("fruit,n\npear,1\napple,2\n,3\nplum,4\napple,5\nPeach,6\n"));
        ListView<javax.swing.JComponent, Integer, String> view = new SwingHighDFactory<Integer, String, Object>(cpFactory, cpFactory, frame).createList("fruit");
        JList<?> list = (JList<?>) ((JScrollPane) view.getNativeComponent()).getViewport().getView();
        List<Object> values = new ArrayList<Object>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            values.add(list.getModel().getElementAt(i));
        }
        // Each value appears once with the blank left out, and upper-case Peach comes first.
        assertEquals(List.of("Peach", "apple", "pear", "plum"), values);

        long now = System.currentTimeMillis();
        // Keys typed a millisecond apart form one prefix, pl, which matches plum regardless of
        // case.
        for (char key : new char[]{'p', 'L'}) {
            list.getKeyListeners()[list.getKeyListeners().length - 1].keyTyped(new KeyEvent(list, KeyEvent.KEY_TYPED, now++, 0, KeyEvent.VK_UNDEFINED, key));
        }
        assertEquals("plum", list.getSelectedValue());
        // Two seconds later a new prefix starts, so A alone finds apple.
        list.getKeyListeners()[list.getKeyListeners().length - 1].keyTyped(new KeyEvent(list, KeyEvent.KEY_TYPED, now + 2000, 0, KeyEvent.VK_UNDEFINED, 'A'));
        assertEquals("apple", list.getSelectedValue());
    }
}
