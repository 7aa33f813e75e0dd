package almevo;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Paints a table cell in the colour it holds, framed in the table's background, or its selection
 * colour when selected, if bordered.
 */
public class ColourRenderer extends JLabel implements TableCellRenderer {

    private boolean IsBordered;

    public ColourRenderer(boolean isBordered) {
        IsBordered = isBordered;
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        Color colour = (Color) value;
        setBackground(colour);
        if (IsBordered) {
            Color frame = isSelected ? table.getSelectionBackground() : table.getBackground();
            setBorder(BorderFactory.createMatteBorder(2, 5, 2, 5, frame));
        }
        return this;
    }
}
