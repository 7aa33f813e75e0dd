/*
 * Shows a list of annotation maps, one map per row and keyed by TableCols, in a modal table that
 * can be sorted, filtered and saved as tab-separated text. DrawDialog builds a new table, model
 * and sorter each time it runs, and the model reads Annotations directly, with one column per
 * TableCols constant. A double-click or the right-click popup turns the current selection into
 * filters, which FilterMultiple collects in FilterList and UniqueFilterList and installs together
 * as one AND filter on the sorter, and UnFilter clears them. Saving goes through the sorter, so
 * only the displayed rows are written, in display order. Cancel hides the dialog and calls the
 * owner's FinishAnalyze.
 */
package almevo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

import almevo.GeneAnnotation.TableCols;

/**
 * Display dialog box containing table of annotations
 */
public class AnnotationDialog extends JDialog implements ActionListener {
       
    /**
     * Supplies the parent frame and receives the cancel, info and histogram requests.
     */
    private AlmeVoView Owner = null;      // top-level GUI
    /**
     * The model reads rows from this list by index, so each model row is one map and the row count
     * is the list size.
     */
    private ArrayList<HashMap<TableCols,Object>> Annotations = null; // serialized array of results
    /**
     * Rewritten after each filter or unfilter with the displayed and total row counts.
     */
    private JLabel RowLabel = null;        // text giving stats on table rows
    /**
     * Created once in the constructor and reused for every save.
     */
    private JFileChooser FileChooser = null;

    /**
     * Replaced on every DrawDialog; the filters are installed on it, and saving and the histogram
     * read from it.
     */
    private AnnotationRowSorter TableSorter = null;
    private JTable Table = null;         // table of annotation
    /**
     * Enabled when a filter is added and disabled again by the unfilter action, so it is live only
     * while filters are installed.
     */
    private JButton ButtonUnFilter = null;  // clear current filters
    /**
     * Created once, but its Show and actions read the Table field, so it keeps working on the
     * table rebuilt by each redraw.
     */
    private RightClickPopup RightClickPopupBox = null;

    /**
     * Comparison filters, each an OR over the selected rows, all combined with AND when they are
     * installed.
     */
    ArrayList<RowFilter<AnnotationTableModel, Object>> FilterList = new ArrayList<>();
    /**
     * Kept apart from FilterList because these filters remember the rows they have already seen
     * and must be reset before every filtering pass.
     */
    ArrayList<AnnotationUniqueRowFilter> UniqueFilterList = new ArrayList<>();

    /**
     * Constructor
     * @param owner All events' parent
     * @param serialAnnotations am ArrayList of maps containing all the information on an annotation, one entry per annotation
     */
    public AnnotationDialog(AlmeVoView owner, ArrayList<HashMap<TableCols,Object>> serialAnnotations) {
        // The last argument makes the dialog modal, so setVisible(true) in Show blocks until the
        // dialog is hidden again.
        super(owner.getFrame(), "Annotation Results", true);
        Owner = owner;
        Annotations = serialAnnotations;
        FileChooser = new JFileChooser();
        RightClickPopupBox = new RightClickPopup();
        setVisible(false);
        this.setMinimumSize(new Dimension(1200, 600));
        this.setPreferredSize(new Dimension(1200, 600));
        // Builds the contents once here; Show discards them and draws again before each display.
        DrawDialog();
    }
    
    /**
     * Creates and displays JDialog
     */
    public void Show() {
        // The table, model and sorter are rebuilt on every Show, so it reflects the current
        // contents of Annotations. An empty list gives an error message instead of the dialog.
        // The panel and filters of an earlier drawing go first.
        getContentPane().removeAll();
        FilterList.clear();
        UniqueFilterList.clear();
        DrawDialog();
        // The sorter is new and has no filter at this point, so this view count equals the size of
        // Annotations.
        if(Table.getRowCount() <= 0) {
            JOptionPane.showMessageDialog(null, "Table has no data.", "Error", JOptionPane.ERROR_MESSAGE);
         } else {
            // Because the dialog is modal, this call returns only after Cancel hides it.
            setVisible(true);
         }
    } 

    /**
     * Handles presses of the buttons on the JDialog
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // The commands compared here are the action commands that DrawDialog assigns to the
        // buttons.
        if(event.getActionCommand().equals("cancel")) {
            // cancel
            this.setVisible(false);
            // Hides the dialog first so the blocked Show returns, then hands control back to the
            // owner.
            Owner.FinishAnalyze();
        } else if(event.getActionCommand().equals("save")) {
            // save
            int returnVal = FileChooser.showSaveDialog(this);
            // Choosing cancel in the file chooser writes nothing.
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                try {
                    // Writes only the rows that pass the current filters, in the current sort
                    // order.
                    SaveTable(FileChooser.getSelectedFile().getPath());
                } catch (IOException e) {
                    JOptionPane.showMessageDialog(null, e.getMessage(), "Error in saving:", JOptionPane.ERROR_MESSAGE);
                }
            }
        } else if(event.getActionCommand().equals("info")) {
            // info window
            Owner.ShowInfo();
        } else if(event.getActionCommand().equals("hist")) {
            // histogram
            new HistogramDialog(Owner.getFrame(),GeneAnnotation.TableCols_Numeric,TableSorter);
        } else if(event.getActionCommand().equals("unfilter")) {
            // unfilter
            this.UnFilter();
            // Stays disabled until FilterMultiple installs a new filter.
            ButtonUnFilter.setEnabled(false);
        } else {
            System.err.println("Unknown action: " + event.getActionCommand());
            // An unrecognised command ends the whole program with status -1.
            System.exit(-1);
        }
    }
    
    
    /**
     * The first six constants compare each row's cell with the value of a selected cell, for
     * example Greater keeps the rows whose cell is greater than the picked value. Unique instead
     * hides repeated value combinations across the selected columns.
     */
    public enum ComparisonType {
        Less,
        LessEqual,
        Equal,
        GreaterEqual,
        Greater,
        NotEqual,
        /**
         * FilterMultiple handles Unique on its own path, so through it this constant never reaches
         * the comparison filters below.
         */
        Unique,
    }
    
    
    /**
     * Compares the cell's string form with Value in lexicographic order, as used for every column
     * that is neither integer nor float.
     */
    private class AnnotationStringRowFilter extends RowFilter<AnnotationTableModel, Object> {
        String Value;
        int Column;
        AnnotationDialog.ComparisonType Type;
        
        public AnnotationStringRowFilter(String value, int col, AnnotationDialog.ComparisonType type) {
            Value = value;
            Column = col;
            Type = type;
        }
        
        @Override
        public boolean include(Entry<? extends AnnotationTableModel, ? extends Object> entry) {     
            // The operands are reversed (Value against the cell), so each test sign below is
            // flipped. Example: Value "chr2" and cell "chr10" give a positive result because '2'
            // is greater than '1', so the cell counts as less and Less keeps it.
            int test = Value.compareTo(entry.getStringValue(Column));
            switch(Type) {
                case Less:
                    return test > 0;
                case LessEqual: 
                    return test >= 0;
                case Equal: 
                    return test == 0;
                case GreaterEqual: 
                    return test <= 0;
                case Greater:
                    return test < 0;
                default:
                    // Covers NotEqual, and any other type that reaches this switch.
                    return (test != 0);
            }
        }
    }
    
    /**
     * Keeps the first row it sees for each distinct combination of values in Columns and rejects
     * later rows with the same combination. Its seen-set lives across calls, so Reset must run
     * before the sorter filters again, or every row seen earlier would be rejected.
     */
    private class AnnotationUniqueRowFilter extends RowFilter<AnnotationTableModel, Object> {
        private int[] Columns;
        private HashSet<ArrayList<String>> UniqueEntries = null;
        
        public AnnotationUniqueRowFilter(int[] cols) {
            Columns = cols;
            UniqueEntries = new HashSet<>();
        }
                
        @Override
        public boolean include(Entry<? extends AnnotationTableModel, ? extends Object> entry) {     
            // ArrayList equality and hashing are element-wise, so a freshly built list of the same
            // strings matches the stored one. Example: with rows ("A","+"), ("A","+") and
            // ("A","-") over two columns, the first and third rows are kept.
            ArrayList<String> columnCheck = new ArrayList<>();
            for(int j = 0; j < Columns.length; j++) {
                columnCheck.add(entry.getStringValue(Columns[j]));
            }
            if( UniqueEntries.contains(columnCheck) ) {
                return false;
            } else {
                UniqueEntries.add(columnCheck);
                return true;
            }
        }
        
        /**
         * Empties the seen-set so the next pass starts without any remembered combinations.
         */
        public void Reset() {
            UniqueEntries.clear();
        }
    }
    
    
    /**
     * Compares an Integer cell with Value by subtracting, so the sign of test is the cell's
     * position relative to Value.
     */
    private class AnnotationIntegerRowFilter extends RowFilter<AnnotationTableModel, Object> {
        int Value;
        int Column;
        AnnotationDialog.ComparisonType Type;
        
        public AnnotationIntegerRowFilter(int value, int col, AnnotationDialog.ComparisonType type) {
            Value = value;
            Column = col;
            Type = type;
        }
        
        @Override
        public boolean include(Entry<? extends AnnotationTableModel, ? extends Object> entry) {     
            // Example: Value 100 and a cell of 150 give test 50, which passes Greater,
            // GreaterEqual and NotEqual. The cell must hold an Integer.
            int test = (int)entry.getValue(Column) - Value;
            switch(Type) {
                case Less:
                    return test < 0;
                case LessEqual: 
                    return test <= 0;
                case Equal: 
                    return test == 0;
                case GreaterEqual: 
                    return test >= 0;
                case Greater:
                    return test > 0;
                default:
                    return (test != 0);
            }
        }
    }
    
    /**
     * Compares Float cells. Filter widens the picked Float to double in the same way as each cell
     * here, so Equal matches exactly the picked value.
     */
    private class AnnotationDoubleRowFilter extends RowFilter<AnnotationTableModel, Object> {
        double Value;
        int Column;
        AnnotationDialog.ComparisonType Type;
        
        public AnnotationDoubleRowFilter(Double value, int col, AnnotationDialog.ComparisonType type) {
            Value = value;
            Column = col;
            Type = type;
        }
        
        @Override
        public boolean include(Entry<? extends AnnotationTableModel, ? extends Object> entry) {     
            // The cell must hold a Float.
            double test = ((Float)entry.getValue(Column)).doubleValue() - Value;
            switch(Type) {
                case Less:
                    return test < 0;
                case LessEqual: 
                    return test <= 0;
                case Equal: 
                    return test == 0;
                case GreaterEqual: 
                    return test >= 0;
                case Greater:
                    return test > 0;
                default:
                    return (test != 0);
            }
        }
    }
    
    
    /**
     * Turns the current selection into a new filter, appends it to the stored filters, and
     * reinstalls the AND of all filters, so each new filter narrows the rows already shown.
     */
    private void FilterMultiple(ComparisonType type) {
        if(type == ComparisonType.Unique) {
            // unique combinations of the selected columns
            int[] cols = new int[Table.getSelectedColumns().length];
            int i = 0;
            for(int c : Table.getSelectedColumns()) {
                cols[i++] = Table.getColumnModel().getColumn(c).getModelIndex();
            }
            AnnotationUniqueRowFilter filter = new AnnotationUniqueRowFilter(cols);
            UniqueFilterList.add(filter);
        } else {
            // one filter per selected row, combined with OR
            ArrayList<RowFilter<AnnotationTableModel, Object>> orFilters = new ArrayList<>();
            for(int r : Table.getSelectedRows()) {
                // Uses every selected row but only the first selected column. Example: selecting
                // two rows whose Start is 100 and 200 and choosing Equal keeps the rows with Start
                // 100 or 200.
                orFilters.add(Filter(r, Table.getSelectedColumn(), type));
            }
            RowFilter<AnnotationTableModel, Object> ors = RowFilter.orFilter(orFilters);
            FilterList.add(ors);
        }
        
        // reset unique filters
        for(AnnotationUniqueRowFilter rf : UniqueFilterList) {
            // setRowFilter below reruns every filter over all rows, so the unique filters must
            // forget the rows they saw in the last pass.
            rf.Reset();
        }
        
        // run filters
        ArrayList<RowFilter<AnnotationTableModel, Object>> filterList = new ArrayList<>();
        filterList.addAll(FilterList);
        // The unique filters go last; RowFilter.andFilter stops at the first filter that rejects a
        // row, so the unique filters only see and remember rows that pass every comparison filter.
        filterList.addAll(UniqueFilterList);
        TableSorter.setRowFilter(RowFilter.andFilter(filterList));
        
        // display stats on filter
        RowLabel.setText("Displaying: " + Table.getRowSorter().getViewRowCount() + " of " + Table.getRowSorter().getModelRowCount() + " rows.");
        
        // activate unfilter button
        ButtonUnFilter.setEnabled(true);
    }
    
    
    /**
     * Takes a view row and column, reads the picked value through the view, and chooses the filter
     * class from the column's TableCols constant, so the cell type must match what that class
     * casts to.
     */
    private RowFilter<AnnotationTableModel, Object> Filter(int row, int column, ComparisonType type) {
        // convert from view to model column
        int realColumn = Table.getColumnModel().getColumn(column).getModelIndex();
        
        // check type
        RowFilter<AnnotationTableModel, Object> filter;
        TableCols colType = ((AnnotationTableModel)Table.getModel()).getAnnotationTableCol(realColumn);
        switch(colType) {
            // case if integer
            case Start:
            case End:
            case Offset:
            case Length:
            case CDSOffset:
            case CDSLength:
            case BlockStart:
            case BlockEnd:
            case ExonCount:
            case ExonStartOffset:
            case ExonEndOffset:
            case ExonStartLength:
            case ExonEndLength:
                // Assumes these columns hold Integer values.
                filter = new AnnotationIntegerRowFilter(((Integer)Table.getValueAt(row, column)).intValue(), realColumn, type);
                break;
            case ExonStartRank:
            case ExonEndRank:    
                // The rank columns hold Float values, compared as doubles.
                filter = new AnnotationDoubleRowFilter(((Float)Table.getValueAt(row, column)).doubleValue(), realColumn, type);
                break;
            default:
                // Every other column is compared by its string form.
                filter = new AnnotationStringRowFilter(Table.getValueAt(row, column).toString(), realColumn, type);
        }
        return filter;
    }
    

   
    private void UnFilter() {
        FilterList.clear();
        UniqueFilterList.clear();
        // A null row filter shows all model rows again.
        TableSorter.setRowFilter(null);
        RowLabel.setText("Displaying: " + Table.getRowSorter().getViewRowCount() + " of " + Table.getRowSorter().getModelRowCount() + " rows.");
    }
    
    /**
     * Draw dialog box and the table that holds the information
     * 
     * @see AnnotationTableModel the class that contains the information to be filled into the table
     */
    private void DrawDialog() {
        // One constraints object is reused and changed between adds; GridBagLayout copies the
        // constraints on each add, but settings not reset, such as weightx, carry over to the
        // later components.
        GridBagConstraints c = new GridBagConstraints();
        Table = new JTable();
        AnnotationTableModel model = new AnnotationTableModel(Table);
        
        Table.setModel(model);
        Table.setCellSelectionEnabled(true);
        // JTable applies this mode to both rows and columns, so each selection is one contiguous
        // range of rows and one of columns.
        Table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        
        // A new sorter has no row filter, which matches the filter lists that Show cleared.
        TableSorter = new AnnotationRowSorter(model);
        Table.setRowSorter(TableSorter);
        Table.addMouseListener(new MouseAdapter() {  
            public void mouseClicked(MouseEvent e) {  
                // View indices of the selection as it stands after the click.
                int row = Table.getSelectedRow();
                int column = Table.getSelectedColumn();
                // Ignores clicks that leave nothing selected.
                if(row < 0 || column < 0) {
                    return;
                }
                // A double-click is a shortcut for the Equal filter on the selected cells.
                if(e.getClickCount()==2) {
                    FilterMultiple(ComparisonType.Equal);
                } else if((e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {
                    // Opens the popup at the click point; its Show enables or disables its entries
                    // according to the selection.
                    RightClickPopupBox.Show(e);
                }
            }  
        });  
        JScrollPane tableScrollPane = new JScrollPane(Table);
        // Lets the table fill the whole scroll area even when it has few rows.
        Table.setFillsViewportHeight(true);
        
        // Initialize content panel
        JPanel mainPane = new JPanel();
        mainPane.setLayout(new GridBagLayout());
        
        // Add table to pane
        c.weightx = 0.25;
        c.anchor = GridBagConstraints.PAGE_START;
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        mainPane.add(tableScrollPane, c);        

        // Line break/separator
        c.anchor = GridBagConstraints.CENTER;
        c.gridy++;
        c.fill = GridBagConstraints.HORIZONTAL;
        mainPane.add(new JSeparator(SwingConstants.HORIZONTAL), c);
                
        // Info panel: number of displayed rows
        RowLabel = new JLabel("Displaying " + Annotations.size() + " of " + Annotations.size() + " rows.");
        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(new GridBagLayout());
        // The constraints are reset here because the same object now lays out the inner info
        // panel.
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        infoPanel.add(RowLabel, c);
        // Add to main pane
        c.gridy = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        mainPane.add(infoPanel, c);
        
        // Line break/separator
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        c.gridy = 3;
        c.fill = GridBagConstraints.HORIZONTAL;
        mainPane.add(new JSeparator(SwingConstants.HORIZONTAL), c);
        
        // Save, info, histogram, unfilter and cancel buttons
        JButton buttonSave = new JButton("Save");
        buttonSave.setVerticalTextPosition(AbstractButton.CENTER);
        buttonSave.setHorizontalTextPosition(AbstractButton.CENTER);
        buttonSave.setMnemonic(KeyEvent.VK_S);
        buttonSave.setActionCommand("save");
        buttonSave.addActionListener(this);
        buttonSave.setPreferredSize(new Dimension(100, 30));
        buttonSave.setEnabled(true);

        JButton buttonInfo = new JButton("Info");
        buttonInfo.setVerticalTextPosition(AbstractButton.CENTER);
        buttonInfo.setHorizontalTextPosition(AbstractButton.CENTER);
        buttonInfo.setMnemonic(KeyEvent.VK_I);
        buttonInfo.setActionCommand("info");
        buttonInfo.addActionListener(this);
        buttonInfo.setPreferredSize(new Dimension(100, 30));
        buttonInfo.setEnabled(true);
        
        JButton buttonHistogram = new JButton("Histogram");
        buttonHistogram.setVerticalTextPosition(AbstractButton.CENTER);
        buttonHistogram.setHorizontalTextPosition(AbstractButton.CENTER);
        buttonHistogram.setMnemonic(KeyEvent.VK_I);
        buttonHistogram.setActionCommand("hist");
        buttonHistogram.addActionListener(this);
        buttonHistogram.setPreferredSize(new Dimension(100, 30));
        buttonHistogram.setEnabled(true);

        ButtonUnFilter = new JButton("Unfilter");
        ButtonUnFilter.setVerticalTextPosition(AbstractButton.CENTER);
        ButtonUnFilter.setHorizontalTextPosition(AbstractButton.CENTER);
        ButtonUnFilter.setMnemonic(KeyEvent.VK_I);
        ButtonUnFilter.setActionCommand("unfilter");
        ButtonUnFilter.addActionListener(this);
        ButtonUnFilter.setPreferredSize(new Dimension(100, 30));
        // Starts disabled because a freshly drawn table has no filters.
        ButtonUnFilter.setEnabled(false);
        
        JButton buttonCancel = new JButton("Cancel");
        buttonCancel.setVerticalTextPosition(AbstractButton.CENTER);
        buttonCancel.setHorizontalTextPosition(AbstractButton.CENTER);
        buttonCancel.setMnemonic(KeyEvent.VK_C);
        buttonCancel.setActionCommand("cancel");
        buttonCancel.addActionListener(this);
        buttonCancel.setPreferredSize(new Dimension(100, 30));
        buttonCancel.setEnabled(true);
        
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new GridBagLayout());
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.NONE;
        buttonPane.add(buttonSave, c);
        c.gridx = 1;
        buttonPane.add(buttonInfo, c);
        c.gridx = 2;
        buttonPane.add(buttonHistogram, c);
        c.gridx = 3;
        buttonPane.add(ButtonUnFilter, c);
        c.gridx = 4;
        buttonPane.add(buttonCancel, c);
        // Add to main pane
        c.anchor = GridBagConstraints.PAGE_END;
        c.gridx = 0;
        // Row 4 places the buttons below the second separator in row 3.
        c.gridy = 4;
        mainPane.add(buttonPane, c);
        
        // Add content panel to dialog
        this.add(mainPane);
    }
    
    
    /**
     * TableModel object for the annotations table
     * 
     */
    private class AnnotationTableModel extends AbstractTableModel {
        /**
         * Maps each model column index to its TableCols constant, in the enum's declaration order;
         * values and column names are both looked up through it.
         */
        public ArrayList<TableCols> IndexMap = null;
        
        /**
         * Constructor
         * @param table Table to base model off of/initialize data
         */
        public  AnnotationTableModel(JTable table) {
            IndexMap = new ArrayList<>();
            for(TableCols index : TableCols.values()) {
                IndexMap.add(index);
            }
        }
                
        @Override
        public Object getValueAt(int row, int col) {
            TableCols colIndex = IndexMap.get(col);
            // Row is a model row, which indexes Annotations directly; a key absent from the map
            // yields null.
            return Annotations.get(row).get(colIndex);
            
        }

        @Override
        public int getColumnCount() {
            return IndexMap.size();
        }

        @Override
        public int getRowCount() {
            return Annotations.size();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public String getColumnName(int col) {
            TableCols colIndex = IndexMap.get(col);
            return colIndex.getTitle();
        }
        
        @Override
        public Class getColumnClass(int c) {
            // Takes the class from the value in row 0, so row 0 must exist and hold a non-null
            // value in that column. The sorter uses this class to choose how to compare values, so
            // Integer columns sort numerically rather than as text.
            return getValueAt(0, c).getClass();
        }
        
        public TableCols getAnnotationTableCol(int column) {
            // Used by Filter to choose the filter class for a model column.
            return IndexMap.get(column);
        }
    }
    
    /**
     * Row sorting class for the results table
     */
    private class AnnotationRowSorter extends TableRowSorter {
        /**
         * Constructor
         * @param model AnnotationTableModel object on which to base the sorter
         */
        public AnnotationRowSorter(AnnotationTableModel model) {
            super(model);
        }
        
        /**
         * Writes the sorted results to a bufferedWriter
         * @param output BufferedWriter to which results are written
         * @throws IOException
         */
        public void Write(BufferedWriter output) throws IOException {
            // Walks view rows, so the output follows the current sort order and leaves out
            // filtered rows.
            for( int row = 0; row < getViewRowCount(); row++ ) {
                // The model row is needed to read the underlying annotation.
                int realRow = convertRowIndexToModel(row);
                
                AnnotationTableModel model = (AnnotationTableModel)getModel();
                // The first value has no leading tab and is written with toString, so a null there
                // throws; later values go through string concatenation and print as "null".
                output.write(model.getValueAt(realRow, 0).toString());
                for( int col = 1; col < model.getColumnCount(); col++ ) {
                    output.write("\t" + model.getValueAt(realRow,col));
                }
                output.write("\n");
            }
        }
    }
        
   
    /**
     * Writes the displayed rows of the table to a tab-delimited file
     * @param fileName String of file name plus abs. path to where the file is to be written
     * @throws IOException { @link BufferedWriter } 
     * @see AnnotationRowSorter
     */
    private void SaveTable(String fileName) throws IOException {
        // The header line is written here, in model column order like the rows; Write then
        // appends one tab-separated line per displayed row.
        BufferedWriter output = new  BufferedWriter(new FileWriter(fileName));

        // header
        output.write(Table.getModel().getColumnName(0));
        for(int col = 1; col < Table.getColumnCount(); col++ ) {
            output.write("\t" + Table.getModel().getColumnName(col));
        }
        // The header ends with the platform line separator, while each data row ends with "\n".
        output.newLine();
        
        // write data
        TableSorter.Write(output);

        // clean up
        output.close();
    }

    /**
     * Popup with a Filter submenu of the six comparisons and a Show Unique item. Each item's text
     * is also its action command, which ActionMap maps to a ComparisonType.
     */
    private class RightClickPopup extends JPopupMenu implements ActionListener {
        private JMenu FilterMenu;
        private JMenuItem UniqueMenu;
        /**
         * The keys must equal the menu item texts exactly, because a JMenuItem with no explicit
         * action command reports its text.
         */
        private final HashMap<String, ComparisonType> ActionMap = new HashMap<String, ComparisonType>(){{
            put("<", ComparisonType.Less);
            put("\u2264", ComparisonType.LessEqual);
            put("=", ComparisonType.Equal);
            put("\u2265", ComparisonType.GreaterEqual);
            put(">", ComparisonType.Greater);
            put("\u2260", ComparisonType.NotEqual);
            put("Show Unique", ComparisonType.Unique);
        }};       

        public RightClickPopup() {
            super();
            // add entries
            FilterMenu = new JMenu("Filter");
            JMenuItem subMenuItem = new JMenuItem(">");
            FilterMenu.add(subMenuItem);
            subMenuItem.addActionListener(this);
            subMenuItem = new JMenuItem("\u2265");
            FilterMenu.add(subMenuItem);
            subMenuItem.addActionListener(this);
            subMenuItem = new JMenuItem("=");
            subMenuItem.addActionListener(this);
            FilterMenu.add(subMenuItem);
            subMenuItem = new JMenuItem("\u2264");
            subMenuItem.addActionListener(this);
            FilterMenu.add(subMenuItem);
            subMenuItem = new JMenuItem("<");
            subMenuItem.addActionListener(this);
            FilterMenu.add(subMenuItem);
            subMenuItem = new JMenuItem("\u2260");
            subMenuItem.addActionListener(this);
            FilterMenu.add(subMenuItem);
            add(FilterMenu);
            UniqueMenu = new JMenuItem("Show Unique");
            UniqueMenu.addActionListener(this);
            add(UniqueMenu);
        }
    
        @Override
        public void actionPerformed(ActionEvent event) {
            // Looks up the clicked item's text; a text with no entry ends the program.
            ComparisonType compType = ActionMap.get(event.getActionCommand());
            if(compType != null) {
                // if the action != null
                FilterMultiple(compType);
            } else {
                System.err.println("Unknown action: " + event.getActionCommand());
                System.exit(-1);
            }
        }
        
        public void Show(MouseEvent event) {
            show(event.getComponent(), event.getX(), event.getY());
            // Filter uses a single column, so it is disabled when several columns are selected;
            // Show Unique is disabled when several rows are selected.
            if(Table.getSelectedColumns().length > 1) {
                FilterMenu.setEnabled(false);
            } else {
                FilterMenu.setEnabled(true);
            }
            if(Table.getSelectedRows().length > 1) {
                UniqueMenu.setEnabled(false);
            } else {
                UniqueMenu.setEnabled(true);
            }
        }
    }
}
