/*
 * Shows a modal table for assigning colours to sets of treatments, then writes the edited sets
 * back into a treatment map shared with the caller. Each row is one set: one tick column per
 * treatment name, followed by a colour column. Show either parses a read-to-treatment file with
 * LoadTreatment.Load, which refills the three caller maps, or uses the maps as given, and then
 * builds a fresh ColourTableModel over them. The model edits its own lists until OK runs Save,
 * which rebuilds TreatmentColours in place. A column-model listener and a header mouse adapter
 * share the drag indices, so any drag that starts or ends on the last position is undone.
 */
package almevo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.MatchResult;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog for assigning display colours
 * to given Treatment sets.
 * 
 */
public class ColourDialog extends JDialog
                          implements ActionListener
{
    /**
     * Index where the current header drag started (from the first columnMoved event) and the index
     * it last reached; -1 means no drag is in progress, and mouseReleased resets both.
     */
    private int columnValue = -1;
    private int columnNewValue = -1;
    private GenericButton ButtonAdd = null;
    private GenericButton ButtonDelete = null;
    /**
     * References to the caller's maps, set by Show; Save changes TreatmentColours in place, so the
     * caller sees the result without any copy being returned.
     */
    HashMap<Long,TreatmentInfo> TreatmentColours = null;
    HashMap<String,TreatmentInfo> TreatmentsByName = null;
    private JTable Table = null;

    public ColourDialog(Frame aFrame)
    {
        // Modal, so setVisible(true) in Show blocks until OK or Cancel hides the dialog.
        super(aFrame,"Edit Treatment Colours",true);        
        CreateDialog();
        setLocationRelativeTo(aFrame);
        setVisible(false);
    }

    private void CreateDialog()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.ipady = 1;
        c.ipadx = 1;
        c.weighty = 0.25;
        c.weightx = 0.25;        
        
        JPanel buttonPane = new JPanel(); 
        buttonPane.setLayout(new GridBagLayout());
        ButtonAdd = new GenericButton(this,"Add",'A');
        ButtonDelete = new GenericButton(this,"Delete",'D');
        GenericButton buttonOK = new GenericButton(this,"OK",'O');
        GenericButton buttonCancel = new GenericButton(this,"Cancel",'C');
        
        // Delete stays disabled until RowListener sees a selected row.
        ButtonDelete.setEnabled(false);
        c.gridx = 0;
        c.gridy = 0;
        buttonPane.add(ButtonAdd);
        c.gridx = 1;
        buttonPane.add(ButtonDelete);
        c.gridx = 2;
        buttonPane.add(buttonOK);
        c.gridx = 3;
        buttonPane.add(buttonCancel);
        
        Dimension dim = new Dimension(150,30);
        buttonPane.setPreferredSize(dim);
        buttonPane.setMinimumSize(dim);
        buttonPane.setMaximumSize(dim);
        
        Table = new JTable();
        // These two listeners work as a pair to keep the colour column last, which getValueAt and
        // getColumnClass rely on.
        Table.getColumnModel().addColumnModelListener(new UnMovableColumnListener());
        Table.getTableHeader().addMouseListener(new UnMovableColumnMouseAdapter());
        // Single selection keeps deleteRow working on one row and keeps RowListener's selected
        // count at 0 or 1.
        Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        Table.setCellSelectionEnabled(false);
        Table.setRowSelectionAllowed(true);
        Table.setColumnSelectionAllowed(false);
        Table.getSelectionModel().addListSelectionListener(new RowListener());
        // With sorting on, view and model row indices can differ, hence the conversions in addRow
        // and deleteRow.
        Table.setAutoCreateRowSorter(true);
        Table.setPreferredScrollableViewportSize(new Dimension(450,100));
        // Color renderer and editor
        Table.setDefaultRenderer(Color.class, new ColourRenderer(true));
        Table.setDefaultEditor(Color.class, new ColourEditor());
        JScrollPane tableScrollPane = new JScrollPane(Table);
        Table.setFillsViewportHeight(false);
        
        JPanel mainPane = new JPanel();
        mainPane.setLayout(new GridBagLayout());        
        // The same constraints object is reused, so fill and anchor are set again for each child:
        // the table fills both ways at the top, the buttons stretch only horizontally below it.
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.PAGE_START;
        mainPane.add(tableScrollPane,c);
        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.PAGE_END;
        mainPane.add(buttonPane,c);
        
        add(mainPane);
        
        dim = new Dimension(400,200);
        setPreferredSize(dim);
        setMinimumSize(dim);
    }

    /**
     * Buttons report their labels as action commands; Add and Delete only change the model's
     * lists, and the shared maps change only when Save succeeds.
     */
    public void actionPerformed(ActionEvent event)
    {
        String actionCmd = event.getActionCommand();
        if (actionCmd.equals("OK")) {
            // A refused save keeps the dialog open.
            if(((ColourTableModel)Table.getModel()).Save()) {
                setVisible(false);
            }
        } else if (actionCmd.equals("Cancel")) {
            setVisible(false);
        } else if (actionCmd.equals("Add")) {
            ((ColourTableModel)Table.getModel()).addRow();
        } else if (actionCmd.equals("Delete")) {
            ((ColourTableModel)Table.getModel()).deleteRow();
        } else {
            // Any unrecognised command ends the whole JVM with status -1.
            System.err.println("Unknown action: "+actionCmd);
            System.exit(-1);
        }
    }

    /**
     * Load runs before anything is shown, so an IOException leaves the dialog hidden;
     * treatmentsByRead is cleared at the start of Load, while the other two maps are only replaced
     * after the whole file has parsed.
     */
    public
    void
    Show(String fileName,
         HashMap<String,TreatmentColour> treatmentsByRead,
         HashMap<Long,TreatmentInfo> treatmentColours,
         HashMap<String,TreatmentInfo> treatmentsByName)
         throws IOException
    {
        LoadTreatment.Load(fileName,
                           treatmentsByRead,
                           treatmentColours,
                           treatmentsByName);
        Show(treatmentColours,treatmentsByName);
        
    }

    public
    void
    Show(HashMap<Long,TreatmentInfo> treatmentColours,
         HashMap<String,TreatmentInfo> treatmentsByName)
    {
        // A new model on every call drops edits from a cancelled session, because Cancel never
        // touches the maps.
        Table.setModel(new ColourTableModel(treatmentColours));
        TreatmentColours = treatmentColours;
        TreatmentsByName = treatmentsByName;
        // Must follow setModel because the column model is rebuilt for the new model; the last
        // column is the colour one, capped at 60 pixels.
        Table.getColumnModel().getColumn(Table.getColumnCount()-1).setPreferredWidth(60);
        Table.getColumnModel().getColumn(Table.getColumnCount()-1).setMaxWidth(60);
        setVisible(true);
    }

    /**
     * Rows are held as two parallel lists, TreatmentFlags.get(i) and Colours.get(i). Column j
     * stands for the j-th name met while iterating Columns, both in getColumnName (via toArray)
     * and in Save (via the iterator), and each flag list is expected to hold one entry per column.
     */
    private class ColourTableModel extends AbstractTableModel
    {
        ArrayList<ArrayList<Boolean>> TreatmentFlags = null;
        ArrayList<Color> Colours = null;
        HashSet<String> Columns = null;

        public 
        ColourTableModel(HashMap<Long,TreatmentInfo> treatmentColours)
        {
            TreatmentFlags = new ArrayList<ArrayList<Boolean>>();
            Colours = new ArrayList<Color>();
            Columns = new HashSet<String>();
            HashMap<String,Boolean> rowVector = new HashMap<String,Boolean>();
            // toVector fills rowVector with name-to-ticked pairs for one entry and returns its
            // colour; an entry with a null colour is left out.
            for(TreatmentInfo tInfo:treatmentColours.values()) {
                // rowVector is reused across entries, so it is emptied first to stop names
                // carrying over.
                rowVector.clear();
                Color colour = tInfo.toVector(rowVector);
                if(colour == null) {
                    continue;
                }
                boolean valid = false;
                ArrayList<Boolean> row = new ArrayList<Boolean>();
                for(Map.Entry<String,Boolean> entry:rowVector.entrySet()) {
                    Columns.add(entry.getKey());
                    // One ticked name is enough for the row to be kept.
                    if(!valid && entry.getValue()) {
                        valid = true;
                    }
                    row.add(entry.getValue());
                }
                // Don't add empty (ie default) entries
                if(!valid) {
                    continue;
                }
                TreatmentFlags.add(row);
                Colours.add(colour);
            }
        }

        private
        boolean
        Save()
        {
            // A set ticked in two rows is refused before any entry changes; a single treatment may
            // be given twice, and its last row wins.
            for(int i = 0; i < getRowCount(); ++i) {
                // indexOf compares lists by their elements, so an equal tick list earlier in the
                // table counts as a duplicate: rows 0 and 2 both [true,true,false] give indexOf 0
                // < 2 at i = 2, and the message names row 3.
                if(Collections.frequency(TreatmentFlags.get(i), true) > 1 && TreatmentFlags.indexOf(TreatmentFlags.get(i)) < i) {
                    JOptionPane.showMessageDialog(null, "Error: Duplicate Treatment in row: "+(i+1), "Error", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
            // Remove all entries that are not singletons
            Iterator<Map.Entry<Long,TreatmentInfo>> entryIter = TreatmentColours.entrySet().iterator();
            while(entryIter.hasNext()) {
                Map.Entry<Long,TreatmentInfo> entry = entryIter.next();
                // Removal goes through the iterator, since removing from the map during the loop
                // would throw ConcurrentModificationException; kept singletons lose their colour
                // until a row sets it again.
                if(!entry.getValue().isSingleton()) {
                    entryIter.remove();
                } else {
                    entry.getValue().ClearColour();
                 }
            }            
            // Add all colour entries (should override any singletons)
            ArrayList<TreatmentInfo> treatVector = new ArrayList<TreatmentInfo>();            
            // Each row's ticked column names are looked up in TreatmentsByName, and the gathered
            // TreatmentInfo objects form the set for one new combined entry.
            for(int i = 0; i < getRowCount(); ++i) {
                treatVector.clear();
                Iterator<String> iter = Columns.iterator();
                int j = 0;
                while(iter.hasNext()) {
                    String value = iter.next();
                    if(TreatmentFlags.get(i).get(j)) {
                        TreatmentInfo tInfo = TreatmentsByName.get(value);
                        treatVector.add(tInfo);
                    }
                    ++j;
                }
                // A row with no ticks, such as a freshly added row left blank, is skipped and not
                // saved.
                if(treatVector.size() > 0) {
                    TreatmentInfo newTInfo = new TreatmentInfo(TreatmentColours,
                                                               treatVector,
                                                               Colours.get(i));
                    // A row whose set maps to an existing id may replace a singleton; a second row
                    // with the same set was refused above.
                    if(TreatmentColours.containsKey(newTInfo.getId())) {
                        TreatmentInfo target = TreatmentColours.get(newTInfo.getId());
                        // By this point the map has already been stripped and partly refilled, so
                        // the false return below leaves those changes in TreatmentColours.
                        if(target.isSingleton()) {
                            TreatmentColours.remove(newTInfo.getId());
                        } else {
                            JOptionPane.showMessageDialog(null,
                                                          "Error: Duplicate Treatment in row: "+
                                                          (i+1),
                                                          "Error",
                                                          JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                    }                    
                    TreatmentColours.put(newTInfo.getId(),newTInfo);
                }
            }
            return true;
        }
        
        public 
        Object 
        getValueAt(int row, 
                   int col)
        {
            // Index Columns.size() is the final, colour column; every lower index is a tick in
            // that row's flag list.
            if(col == Columns.size()) {
                return Colours.get(row);
            } 
            return TreatmentFlags.get(row).get(col);
        }

        public 
        int 
        getColumnCount()
        {
            return Columns.size()+1;
        }

        public 
        int 
        getRowCount()
        {
            return Colours.size();
        }

        public 
        boolean 
        isCellEditable(int row, 
                       int col)
        {
            // Every cell is editable: ticks through the Boolean check box, colour through
            // ColourEditor.
            return true;
        }

        public 
        String 
        getColumnName(int col)
        {
            if(col == Columns.size()) {
                return "Colour";
            }
            return (String)Columns.toArray()[col];
        }

        public 
        Class 
        getColumnClass(int col)
        {
            // Compares with the table's column count rather than Columns.size(); the two agree
            // while every model column is shown.
            if(col == Table.getColumnCount()-1) {
                return Color.class;
            }
            return Boolean.class;
        }

        public
        void
        setValueAt(Object value, 
                   int row, 
                   int col)
        {
            // The cast matches the column class: a Color for the last column and a Boolean for the
            // others.
            if(col == Columns.size()) {
                Colours.set(row,(Color)value);
            } else {
                TreatmentFlags.get(row).set(col,(Boolean)value);
            }
        }

        public
        void
        addRow()
        {
            // A new row starts with every treatment unticked and DARK_GRAY, so Save ignores it
            // until something is ticked.
            ArrayList<Boolean> row = new ArrayList<Boolean>();
            for(int i = 0; i < Columns.size(); ++i) {
                row.add(false);
            }
            TreatmentFlags.add(row);
            Colours.add(Color.DARK_GRAY);
            // n treatment columns allow 2^n − 1 non-empty sets; with n = 3, Add is disabled once
            // there are 7 rows. The 1L makes the shift a long.
            if(Colours.size() >= ((1L << Columns.size())-1)) {
                ButtonAdd.setEnabled(false);
            }
            fireTableDataChanged();
            // Selects the new row where the sorter shows it, once the table knows of it; this
            // enables Delete through RowListener.
            int viewRow = Table.convertRowIndexToView(TreatmentFlags.size()-1);
            Table.addRowSelectionInterval(viewRow, viewRow);
        }

        public
        void
        deleteRow()
        {
            // A negative result means nothing is selected, which RowListener normally prevents by
            // disabling Delete.
            int row = Table.getSelectedRow();
            if(row < 0) { // Shouldn't happen
                return;
            }
            // The selection is a view row; the lists hold model rows.
            row = Table.convertRowIndexToModel(row);
            TreatmentFlags.remove(row);
            Colours.remove(row);            
            // Uses the same 2^n − 1 limit as addRow, so a deletion below it turns Add back on.
            if(Colours.size() < ((1L << Columns.size())-1)) {
                ButtonAdd.setEnabled(true);
            }
            fireTableDataChanged();
        }
    }

    private class UnMovableColumnListener
                  implements TableColumnModelListener
    {
        @Override
        public void columnAdded(TableColumnModelEvent event) { }
        @Override
        public void columnMarginChanged(ChangeEvent event) { }
        @Override
        public void columnRemoved(TableColumnModelEvent event) { }
        @Override
        public void columnSelectionChanged(ListSelectionEvent event) { }
        @Override
        public 
        void 
        columnMoved(TableColumnModelEvent event)
        {
            // columnMoved fires at every step of a drag; only the first source index is kept,
            // while the target index keeps updating.
            if (columnValue == -1)
                columnValue = event.getFromIndex();
            columnNewValue = event.getToIndex();
        }
    }


    private class UnMovableColumnMouseAdapter 
                  extends MouseAdapter 
    {
        @Override
        public void 
        mouseReleased(MouseEvent event) 
        {
            // In view order the colour column is last. Dragging it from 3 to 1 gives moveColumn(1,
            // 3), which puts it back; dragging column 0 onto 3 is undone the same way.
            int unMovableColumn = Table.getColumnCount()-1;
            if (columnValue != -1) {
                if (columnValue == unMovableColumn || columnNewValue == unMovableColumn) {
                    Table.moveColumn(columnNewValue, columnValue);
                }
            }
            // Reset after every release, clicks without a move included, so the next drag starts
            // fresh.
            columnValue = columnNewValue = -1;
        }
    }

    private class RowListener 
                  implements ListSelectionListener 
    {
        @Override
        public 
        void 
        valueChanged(ListSelectionEvent event)
        {
            // Intermediate events during a mouse drag are ignored; only the final selection
            // decides Delete's state.
            if (event.getValueIsAdjusting()) {
                return;
            }
           ButtonDelete.setEnabled(Table.getSelectedRowCount() > 0);
        }
    }

    /**
     * Parses a file of "read treatment" lines. Each distinct treatment name gets a TreatmentColour
     * with the next index from 0, and each read maps to its treatment's object; a later line for
     * the same read replaces the earlier one.
     */
    public static class LoadTreatment
    {
        public
        static
        void
        Load(String fileName,
             HashMap<String,TreatmentColour> treatmentsByRead,
             HashMap<Long,TreatmentInfo> treatmentColours,
             HashMap<String,TreatmentInfo> treatmentsByName)
             throws IOException
        {
            treatmentsByRead.clear();
            int treatmentCount = 0;
            HashMap<String,TreatmentColour> treatmentIndices = new HashMap<String,TreatmentColour>();
            FileInputStream fis = new FileInputStream(fileName);
            // Shows a progress dialog while the file is read; cancelling it makes the next read
            // fail.
            ProgressMonitorInputStream mapMonitor = 
                new ProgressMonitorInputStream(null,
                                               "Loading Treatment file: "+fileName+"...",
                                                fis);
            Scanner scanner = new Scanner(new BufferedInputStream(mapMonitor));
            int lineNumber = 0;
            while(scanner.hasNextLine()) {
                ++lineNumber;
                // Searches only the current line: the first group is a run of non-space
                // characters, the second is everything after the following whitespace. "r1  ctrl
                // A" gives read "r1" and treatment "ctrl A"; a blank or one-word line fails, with
                // a line number counted from 1.
                if(scanner.findInLine("(\\S+)\\s+(.+)") == null) {
                    scanner.close();
                    throw new IOException("Parse error in map file: "+
                                          fileName+" at line: "+
                                          lineNumber);
                }
                MatchResult result = scanner.match();
                if(result.groupCount() != 2) {
                    scanner.close();
                    throw new IOException("Parse error in map file: "+
                                          fileName+" at line: "+
                                          lineNumber);
                }                
                TreatmentColour treatmentColour = treatmentIndices.get(result.group(2));
                if(treatmentColour == null) {
                    // Indices run from 0 to 62, so the 64th distinct treatment name is refused
                    // before any shared map is replaced.
                    if(treatmentCount == 63) {
                        scanner.close();
                        throw new IOException("Maximum number of "+
                                              "treatments (63) exceeded for treatment: "+
                                              result.group(2));
                    } 
                    treatmentColour = new TreatmentColour(result.group(2),
                                                          treatmentCount);
                    treatmentIndices.put(result.group(2),treatmentColour); 
                    ++treatmentCount;
                }
                treatmentsByRead.put(result.group(1),
                                     treatmentColour);
                // Moves past the rest of the line, so the next findInLine starts on the following
                // line.
                scanner.nextLine();
            }
            fis.close();
            scanner.close();
            // The Scanner ends the input at a read error, a cancelled monitor's among them.
            if(scanner.ioException() != null) {
                throw scanner.ioException();
            }
            treatmentColours.clear();
            treatmentsByName.clear();
            // Each treatment is entered in DARK_GRAY under its id and under its name;
            // treatmentIndices is a HashMap, so the order of insertion is unspecified.
            for(TreatmentColour treatmentColour:treatmentIndices.values()) {
                TreatmentInfo newTInfo = new TreatmentInfo(treatmentColours,
                                                           treatmentColour.getId(),
                                                           treatmentColour.getName(),
                                                           Color.DARK_GRAY);
                treatmentsByName.put(newTInfo.Name,newTInfo);
                treatmentColours.put(treatmentColour.getId(),newTInfo);
            }
        }           
    }
}
