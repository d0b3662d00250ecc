package com.daltevex.high_d.list;

import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Swing list view: a JList of the model's entries in a scroll pane. Typing moves to the first
 * entry that starts with what was typed, whatever its case; a pause of a second starts anew.
 * AbstractListView implements ListView raw, so this class is a ListView of any types.
 */
public class SwingListView extends AbstractListView {
    private final JList<Object> list = new JList<Object>();
    private final JScrollPane scrollPane = new JScrollPane(list);
    private String prefix = "";
    private long lastKey;

    public SwingListView(final ListModel<Object> listModel) {
        super(listModel);
        final ListContentModel<Object> content = listModel.getListContentModel();
        list.setModel(new AbstractListModel<Object>() {
            public int getSize() {
                return content.getObjectCount();
            }

            public Object getElementAt(int index) {
                return content.getObject(index);
            }
        });
        list.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                prefix = (e.getWhen() - lastKey > 1000 ? "" : prefix) + e.getKeyChar();
                lastKey = e.getWhen();
                int index = content.getObjectIndexStartWith(prefix);
                if (index >= 0) {
                    list.setSelectedIndex(index);
                    list.ensureIndexIsVisible(index);
                }
                e.consume();
            }
        });
    }

    public JComponent getNativeComponent() {
        return scrollPane;
    }
}
