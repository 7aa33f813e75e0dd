package almevo;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a Color cell: clicking the cell opens a colour chooser on the cell's colour, and OK makes
 * the chosen colour the cell's new value. Cancel keeps the old one.
 */
public class ColourEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    private static final String EDIT = "edit";

    private Color CurrentColour = null;
    private JButton Button = null;
    private JColorChooser ColourChooser = null;
    private JDialog ChooserDialog = null;

    public ColourEditor() {
        Button = new JButton();
        Button.setActionCommand(EDIT);
        Button.addActionListener(this);
        Button.setBorderPainted(false);
        ColourChooser = new JColorChooser();
    }

    public void actionPerformed(ActionEvent event) {
        if (EDIT.equals(event.getActionCommand())) {
            // The chooser dialog is modal, so editing stops once it is closed either way.
            if (ChooserDialog == null) {
                ChooserDialog = JColorChooser.createDialog(Button, "Choose Treatment Colour", true,
                        ColourChooser, this, null);
            }
            ColourChooser.setColor(CurrentColour);
            ChooserDialog.setVisible(true);
            fireEditingStopped();
        } else {
            // OK in the chooser dialog.
            CurrentColour = ColourChooser.getColor();
        }
    }

    public Object getCellEditorValue() {
        return CurrentColour;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        CurrentColour = (Color) value;
        Button.setBackground(CurrentColour);
        return Button;
    }
}
