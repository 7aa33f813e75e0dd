/*
 * Modal dialog in which the user sorts treatments into three drag-and-drop lists: omitted,
 * treatments and controls. The omit list starts with the singleton entries of the map passed in,
 * and the other two lists start empty. Every drag is a move. The target list's handler inserts the
 * item in importData and records that list in DragTo. The source list's handler then removes the
 * original in cleanup and checks again whether OK may be enabled. OK hides the dialog and passes
 * it to the parent view's StartAnnotation, and the three getters expose the lists as arrays.
 */
package almevo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;

public class ControlDialog extends JDialog implements ActionListener
{
    JSplitPane SplitPane;
    /**
     * Starts disabled. cleanup enables it only while the treatment list is non-empty and the
     * control list has the same count, so on OK both getTreatmentList and getControlList return
     * arrays of equal length.
     */
    JButton ButtonOk = null;
    private JList omitList = null;
    private JList treatList = null;
    private JList controlList = null;

    /**
     * View whose StartAnnotation receives this dialog when OK is pressed.
     */
    private AlmeVoView Parent = null;

    /**
     * Read once, in DrawDialog, to fill the omit list; later changes to the map do not reach the
     * lists.
     */
    private HashMap<Long, TreatmentInfo> TreatmentColours = null;
    // The list that took the last drop; set by importData and read by the source list's cleanup.
    private JList DragTo = null;

    /**
     * Returns a new array in displayed order. An empty list gives a zero-length array, whereas the
     * other two getters return null when empty.
     */
    public TreatmentInfo[] getOmitList()
    {
        DefaultListModel model = (DefaultListModel)omitList.getModel();
        TreatmentInfo[] values = new TreatmentInfo[model.getSize()];
        model.copyInto(values);
        return values;
    }
    /**
     * Returns the treatments in displayed order, or null when the list is empty, so callers must
     * check for null before using the result.
     */
    public TreatmentInfo[] getTreatmentList()
    {
        DefaultListModel model = (DefaultListModel)treatList.getModel();
        int size = model.getSize();
        if (0 >= size)
        {
            return null;
        }
        TreatmentInfo[] values = new TreatmentInfo[size];
        for (int i=0; i < size; i++)
        {
            values[i] = (TreatmentInfo)model.getElementAt(i);
        }
        return values;
    }
    /**
     * Same as getTreatmentList but for the control list, including the null result when nothing
     * has been dragged into it.
     */
    public TreatmentInfo[] getControlList()
    {
        DefaultListModel model = (DefaultListModel)controlList.getModel();
        int size = model.getSize();
        if ((0 >= size))
        {
            return null;
        }
        TreatmentInfo[] values = new TreatmentInfo[size];
        for (int i=0; i < size; i++)
        {
            values[i] = (TreatmentInfo)model.getElementAt(i);
        }
        return values;
    }
    
    /**
     * Each list gets its own handler. Index and DragFrom describe a drag that starts in this list.
     * importData sets the dialog's DragTo to the list that receives the drop.
     */
    private class ToFromTransferHandler extends TransferHandler 
    {
        /**
         * Selected index in DragFrom when the drag began; cleanup removes the original item at or
         * near this index.
         */
        private int Index = 0;
        /**
         * The only drop action canImport accepts.
         */
        private int    action = MOVE;

        JList DragFrom = null;
        public ToFromTransferHandler(JList dragFrom)
        {
            super();
            DragFrom = dragFrom;
        }

        @Override
        public Transferable createTransferable(JComponent comp) 
        {  
            // Remember where the dragged item sits so cleanup can remove it later; with no
            // selection (-1) null is returned and nothing is exported.
            Index = DragFrom.getSelectedIndex();
            if ((0 <= Index) && (Index < DragFrom.getModel().getSize()))
            {
                // The selected TreatmentInfo is itself the Transferable handed to Swing.
                return (TreatmentInfo)DragFrom.getSelectedValue();
            }
            return null;
        }

        @Override
        public int getSourceActions(JComponent comp) 
        {
            // Only moves are offered, never copies, so a completed drag takes the item out of its
            // source list.
            return MOVE;
        }

        @Override
        public boolean canImport(TransferHandler.TransferSupport support) 
        {
            // Paste from the clipboard is refused; only drag-and-drop drops are accepted.
            if (!support.isDrop()) 
            {
                return false;
            }
            
            // Accept only if the source offers MOVE, and force the drop action to MOVE so
            // exportDone sees a move and runs cleanup.
            boolean actionSupported = (action & support.getSourceDropActions()) == action;
            if (actionSupported) 
            {
                support.setDropAction(action);
                return true;
            }
            return false;
        }

        @Override
        public boolean importData(TransferHandler.TransferSupport support) 
        {
            // Repeats canImport so that non-drop transfers and sources that cannot move are
            // rejected here too.
            if (!canImport(support)) 
            {
                return false;
            }
            
            JList.DropLocation dl = (JList.DropLocation)support.getDropLocation();
            // With DropMode.INSERT this is the gap between items, from 0 up to the list size,
            // where the new item goes.
            int index = dl.getIndex();

            // Get the treatment that is being dropped.
            Transferable t = support.getTransferable();
            Object obj;
            try 
            {
                // If the TreatmentInfo flavour cannot be read, the drop fails with false before
                // anything is added to the target list.
                obj = t.getTransferData(TreatmentInfo.getDataFlavour());
            } catch (UnsupportedFlavorException e) 
            {
                e.printStackTrace();
                return false;
            } catch (IOException e1) 
            {
                e1.printStackTrace();
                return false;
            }
            
            TreatmentInfo data = (TreatmentInfo)obj;
            
            // Perform the actual import.
            DragTo = (JList)support.getComponent();
            DefaultListModel model = (DefaultListModel)DragTo.getModel();
            model.add(index, data);
            
            // Make the new item visible and select it.
            Rectangle rect = DragTo.getCellBounds(index, index);
            DragTo.scrollRectToVisible(rect);
            DragTo.setSelectedIndex(index);
            DragTo.requestFocusInWindow();
            
            return true;
        }

        @Override
        protected void exportDone(JComponent c, Transferable data, int a) 
        {
            // Only a completed move removes the source item; any other action leaves both lists as
            // they are.
            if (a == MOVE) {
            cleanup((JList)c);
            }
        }
        // After a successful move, remove the dragged item from the source list,
        // clear the selection in the other lists and update the OK button.
        protected void cleanup(JList list) 
        {
            // importData selected the new item, so a drop inside the same list above the original
            // shifts the original down one place. Example: [A,B,C], drag C (Index 2) to gap 0
            // gives [C,A,B,C] with selection 0, so index 3 is removed; a drop at gap 3 gives
            // [A,B,C,C] with selection 3, and index 2 is removed.
            int removalIndex = Index;
            DefaultListModel model = (DefaultListModel) list.getModel();
            if ((DragTo == DragFrom) && (list.getSelectedIndex() < Index))
            {
                removalIndex++;
            }
            model.removeElementAt(removalIndex);
            
            // Only the receiving list keeps its selection, which importData set on the dropped
            // item.
            if (DragTo != omitList)
            {
                omitList.clearSelection();
            }
            if (DragTo != treatList)
            {
                treatList.clearSelection();
            }
            if (DragTo != controlList)
            {
                controlList.clearSelection();
            }
            // OK needs at least one treatment and exactly as many controls. For example, 3 and 3
            // enables it, while 3 and 2, or 0 and 0, disables it.
            if ((0 < treatList.getModel().getSize()) && 
                (controlList.getModel().getSize() == treatList.getModel().getSize()))
            {
                ButtonOk.setEnabled(true);
            }
            else
            {
                ButtonOk.setEnabled(false);
            }
        }
    }

    /**
     * One label is reused for every cell, so each call must set text and colours again; it is
     * opaque so that the background colour is actually painted.
     */
    private class CellRenderer extends JLabel implements ListCellRenderer 
    {
        public CellRenderer()
        {
            super();
            setOpaque(true);
        }
        public Component getListCellRendererComponent(JList list, 
            Object value, 
            int index, 
            boolean isSelected, 
            boolean cellHasFocus) 
        {
            if (value instanceof TreatmentInfo)
            {
                TreatmentInfo info = (TreatmentInfo)value;
                setText(info.Name);
            }
            else
            {
                // Values that are not TreatmentInfo show blank and keep whatever colours the label
                // last had.
                setText("");
                return this;
            }
            Color background;
            Color foreground;
            // Check if this cell represents the current DnD drop location
            JList.DropLocation dropLocation = list.getDropLocation();
            // A drop aimed onto this cell, rather than into a gap, is shown in blue.
            if (dropLocation != null
                && !dropLocation.isInsert()
                && dropLocation.getIndex() == index) 
            {

                background = Color.BLUE;
                foreground = Color.WHITE;
                // Check if this cell is selected
            } 
            else if (isSelected) 
            {
                // Selection uses fixed red on white text instead of the list's own selection
                // colours.
                background = Color.RED;
                foreground = Color.WHITE;
                // Unselected, and not the DnD drop location
            } 
            else 
            {
                foreground = Color.BLACK;
                background = Color.WHITE;
            }
            setBackground(background);
            setForeground(foreground);
            return this;
        }
    }

    /**
     * Owned by the parent view's frame and modal, so setVisible(true) blocks until OK or Cancel
     * hides it. All widgets are built before the constructor returns.
     */
    public ControlDialog(AlmeVoView parent, HashMap<Long, TreatmentInfo> treatmentColours)
    {
        super (parent.getFrame(), "Edit control-treatment values", true);
        Parent = parent;
        TreatmentColours = treatmentColours;
        setMinimumSize(new Dimension(500, 500));
        setPreferredSize(new Dimension(500, 500));
        setMaximumSize(new Dimension(500, 800));
        DrawDialog();
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getActionCommand().equals("cancel"))
        {
            // Cancel only hides the dialog; the lists keep their contents.
            setVisible(false);
            return;
        }
        else if (event.getActionCommand().equals("ok"))
        {
            // Hidden first, then handed to StartAnnotation, which gets this dialog and its lists.
            setVisible(false);
            Parent.StartAnnotation(this);
            return;
        }
        else
        {
            // Any other command is reported and ends the program with status -1; the two handled
            // commands return before reaching the exit.
            System.err.println("Unknown action: " + event.getActionCommand());
        }
        System.exit(-1);
    }

    /**
     * Lays out the omit list on top and the treatment and control lists side by side below it,
     * then a separator and a row with the OK and Cancel buttons.
     */
    private void DrawDialog()
    {
        omitList = new JList();
        DefaultListModel model = new DefaultListModel();
        // Only singleton entries are offered, in HashMap iteration order, which is unsorted.
        for (TreatmentInfo tInfo : TreatmentColours.values())
        {
            if (tInfo.isSingleton())
            {
                model.addElement(tInfo);
            }
        }
        omitList.setModel(model);
        omitList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        omitList.setLayoutOrientation(JList.VERTICAL);
        omitList.setVisibleRowCount(10);
        omitList.setCellRenderer(new CellRenderer());
        // Each list gets its own handler bound to itself, so DragFrom is the list a drag starts
        // in.
        omitList.setTransferHandler(new ToFromTransferHandler(omitList));
        // INSERT mode places drops between items, which gives importData a gap index.
        omitList.setDropMode(DropMode.INSERT);
        omitList.setDragEnabled(true);

        controlList = new JList();
        controlList.setModel(new DefaultListModel());
        controlList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        controlList.setLayoutOrientation(JList.VERTICAL);
        controlList.setVisibleRowCount(10);
        controlList.setCellRenderer(new CellRenderer());
        controlList.setTransferHandler(new ToFromTransferHandler(controlList));
        controlList.setDropMode(DropMode.INSERT);
        controlList.setDragEnabled(true);

        treatList = new JList();
        treatList.setModel(new DefaultListModel());
        treatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        treatList.setLayoutOrientation(JList.VERTICAL);
        treatList.setVisibleRowCount(10);
        treatList.setCellRenderer(new CellRenderer());
        treatList.setTransferHandler(new ToFromTransferHandler(treatList));
        treatList.setDropMode(DropMode.INSERT);
        treatList.setDragEnabled(true);
        
        // The omit list is 350 px wide; the treatment and control lists below it are 250 px each.
        Dimension dim = new Dimension(350,150);
        JScrollPane omitListScroller = new JScrollPane(omitList);
        omitListScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        omitListScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        omitListScroller.setWheelScrollingEnabled(true);
        omitListScroller.setMinimumSize(dim);
        omitListScroller.setPreferredSize(dim);
        
        dim = new Dimension(250,150);
        JScrollPane treatListScroller = new JScrollPane(treatList);
        treatListScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        treatListScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        treatListScroller.setWheelScrollingEnabled(true);
        treatListScroller.setMinimumSize(dim);
        treatListScroller.setPreferredSize(dim);
        
        JScrollPane controlListScroller = new JScrollPane(controlList);
        controlListScroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        controlListScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        controlListScroller.setWheelScrollingEnabled(true);
        controlListScroller.setMinimumSize(dim);
        controlListScroller.setPreferredSize(dim);

        // One constraints object is reused for every add. add copies it, but each field stays set
        // for later adds until changed, so weightx 0.25 applies to everything and anchor CENTER
        // holds until the button row switches to PAGE_END.
        GridBagConstraints gbc = new GridBagConstraints();

        // Omit treatment pane
        JPanel omitPane = new JPanel();
        omitPane.setLayout(new GridBagLayout());
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.25d;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0;
        gbc.gridy = 0;
        omitPane.add(omitListScroller, gbc);
        
        // Treatment pane
        JPanel treatPane = new JPanel();
        treatPane.setLayout(new GridBagLayout());
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        treatPane.add(treatListScroller, gbc);

        // Control pane
        JPanel controlPane = new JPanel();
        controlPane.setLayout(new GridBagLayout());
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        controlPane.add(controlListScroller, gbc);

        omitPane.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder("Omit Treatments:"),
            BorderFactory.createEmptyBorder(5,5,5,5)));
        treatPane.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder("Treatments:"),
            BorderFactory.createEmptyBorder(5,5,5,5)));
        controlPane.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder("Controls:"),
            BorderFactory.createEmptyBorder(5,5,5,5)));
        // pane with treat and control listboxes side by side
        JPanel treatcontrolPane = new JPanel();
        treatcontrolPane.setLayout(new GridBagLayout());
        // Treatments go in column 0 and controls in column 1 of a single row.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        treatcontrolPane.add(treatPane, gbc);
        gbc.gridx = 1;
        gbc.gridy = 0;
        treatcontrolPane.add(controlPane, gbc);

        // main pane
        JPanel mainPane = new JPanel();
        mainPane.setLayout(new GridBagLayout());
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        mainPane.add(omitPane, gbc);
        gbc.gridx = 0;
        gbc.gridy = 1;
        mainPane.add(treatcontrolPane, gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 2;
        // ipady adds 3 px to the separator's height and is reset right after so the buttons do not
        // inherit the padding.
        gbc.ipady = 3;
        mainPane.add(new JSeparator(JSeparator.HORIZONTAL), gbc);
        gbc.ipady = 0;
        ButtonOk = new JButton("OK");
        ButtonOk.setVerticalTextPosition(SwingConstants.CENTER);
        ButtonOk.setHorizontalTextPosition(SwingConstants.CENTER);
        // Alt+O triggers OK and Alt+A triggers Cancel.
        ButtonOk.setMnemonic(KeyEvent.VK_O);
        ButtonOk.setActionCommand("ok");
        ButtonOk.addActionListener(this);
        ButtonOk.setPreferredSize(new Dimension(120,30));
        ButtonOk.setEnabled(false);
        JButton buttonCancel = new JButton("Cancel");
        buttonCancel.setVerticalTextPosition(SwingConstants.CENTER);
        buttonCancel.setHorizontalTextPosition(SwingConstants.CENTER);
        buttonCancel.setMnemonic(KeyEvent.VK_A);
        buttonCancel.setActionCommand("cancel");
        buttonCancel.addActionListener(this);
        buttonCancel.setPreferredSize(new Dimension(120,30));
        buttonCancel.setEnabled(true);
        JPanel dialogButtonPane = new JPanel();
        dialogButtonPane.setLayout(new GridBagLayout());
        gbc.fill = GridBagConstraints.NONE;
        // gridx is still 0 from the separator, so OK takes column 0 and Cancel column 1.
        gbc.gridy = 0;
        dialogButtonPane.add(ButtonOk, gbc);
        gbc.gridx = 1;
        dialogButtonPane.add(buttonCancel, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weighty = 0.0d;
        gbc.gridx = 0;
        gbc.gridy = 3;
        // The button row is the fourth row of the main pane, anchored to the page end.
        gbc.anchor = GridBagConstraints.PAGE_END;
        mainPane.add(dialogButtonPane, gbc);

        add(mainPane);
    }
}
