/*
 * Shows a modal dialog that draws a histogram of one numeric table column, counting only the rows
 * that the given row sorter currently shows, and can save the chart as a PNG image. The
 * constructor builds the widgets, draws a first chart from the default options and then opens the
 * dialog. Each Draw rebuilds the dataset and chart from the current column, type, bin count and
 * colour, and stores the chart in a shared field. Save writes whatever chart was drawn last.
 * Option changes take effect only on the next Draw.
 */
package almevo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.statistics.HistogramType;

/**
 * Allows user to draw histogram from table data
 */
public class HistogramDialog extends javax.swing.JDialog implements ActionListener{
    /**
     * Container that DrawHistogram empties and refills with a new chart panel on every draw.
     */
    JPanel HistogramPane=null;
    JButton ButtonSave=null;
    JComboBox ColumnCombo=null,TypeCombo=null;
    JSpinner BinSpinner=null;
    /**
     * The panel's background colour is the bar colour that DrawHistogram reads.
     */
    ColourClick ColourLabel=null;
    /**
     * Gives the visible row order and filter over the table model; DrawHistogram reads values
     * through it.
     */
    TableRowSorter RowSorter=null;
    /**
     * Chart from the most recent draw; the save action writes this chart, not one built from
     * options changed since.
     */
    JFreeChart Chart=null;

    public HistogramDialog(JFrame ParentFrame,String[] columns,TableRowSorter rs){
        super( ParentFrame,"Histogram",true);
        RowSorter=rs;
        // The widgets must exist before DrawHistogram runs, because it reads the combos, spinner,
        // colour panel and chart container.
        DrawDialog(columns);
        // Minimum, maximum and preferred sizes are all 750 by 700.
        Dimension dim=new Dimension(750,700);
        setMinimumSize(dim);
        setMaximumSize(dim);
        setPreferredSize(dim);
        setResizable(true);
        DrawHistogram();
        // The dialog is modal, so this call blocks until the dialog is hidden.
        setVisible(true);
    }

    private void DrawDialog(String[] columns){
        // One constraints object is reused for every add, so each block resets the fields it
        // relies on. The main pane puts the chart at row 0, options at row 1 and buttons at row 2,
        // whatever the order of the add calls.
        GridBagConstraints gbc=new GridBagConstraints();
        gbc.weightx=0.5;
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        JPanel MainPane=new JPanel();
        MainPane.setLayout(new GridBagLayout());

        //histogram image
        HistogramPane=new JPanel(new GridBagLayout());
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.anchor=GridBagConstraints.PAGE_START;
        MainPane.add(HistogramPane,gbc);

        //buttons
        JButton buttonDraw=new JButton("Draw");
        buttonDraw.setVerticalTextPosition(SwingConstants.CENTER);
        buttonDraw.setHorizontalTextPosition(SwingConstants.CENTER);
        buttonDraw.setMnemonic(KeyEvent.VK_I);
        // These action command strings must match the strings tested in actionPerformed.
        buttonDraw.setActionCommand("draw");
        buttonDraw.addActionListener(this);
        buttonDraw.setPreferredSize(new Dimension(80,30));
        buttonDraw.setEnabled(true);
        ButtonSave=new JButton("Save");
        ButtonSave.setVerticalTextPosition(SwingConstants.CENTER);
        ButtonSave.setHorizontalTextPosition(SwingConstants.CENTER);
        ButtonSave.setMnemonic(KeyEvent.VK_S);
        ButtonSave.setActionCommand("save");
        ButtonSave.addActionListener(this);
        ButtonSave.setPreferredSize(new Dimension(80,30));
        ButtonSave.setEnabled(true);
        JButton buttonCancel=new JButton("Cancel");
        buttonCancel.setVerticalTextPosition(SwingConstants.CENTER);
        buttonCancel.setHorizontalTextPosition(SwingConstants.CENTER);
        buttonCancel.setMnemonic(KeyEvent.VK_C);
        buttonCancel.setActionCommand("cancel");
        buttonCancel.addActionListener(this);
        buttonCancel.setPreferredSize(new Dimension(80,30));
        buttonCancel.setEnabled(true);
        //button panel
        JPanel ButtonPanel = new JPanel();
        ButtonPanel.setLayout(new GridBagLayout());
        gbc.anchor=GridBagConstraints.CENTER;
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.fill=GridBagConstraints.NONE;
        ButtonPanel.add(buttonDraw,gbc);
        gbc.gridx=1;
        ButtonPanel.add(ButtonSave,gbc);
        gbc.gridx=2;
        ButtonPanel.add(buttonCancel,gbc);
        gbc.anchor=GridBagConstraints.PAGE_END;
        gbc.gridx=0;
        gbc.gridy=2;
        MainPane.add(ButtonPanel,gbc);

        //histogram options
        JPanel OptionsPanel=new JPanel();
        OptionsPanel.setLayout(new GridBagLayout());
        OptionsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Options:"),BorderFactory.createEmptyBorder(5, 5, 5, 5))); //border
        //column selection widget
        ColumnCombo=new JComboBox(columns);
        // The columns array must not be empty: selecting index 0 of an empty combo throws
        // IllegalArgumentException.
        ColumnCombo.setSelectedIndex(0); //select first column
        JPanel optionPane=new JPanel();
        optionPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Column:"),BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        optionPane.add(ColumnCombo);
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        OptionsPanel.add(optionPane,gbc);
        //type selection widget
        String[] types=new String[]{"Frequency","Relative Frequency","Density"};
        TypeCombo=new JComboBox(types);
        TypeCombo.setSelectedIndex(0); //select frequency
        optionPane=new JPanel();
        optionPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Type:"),BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        optionPane.add(TypeCombo);
        gbc.gridx=1;
        gbc.gridy=0;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        OptionsPanel.add(optionPane,gbc);
        //bin selection widget
        BinSpinner=new JSpinner(new SpinnerNumberModel(20,2,1000,1));
        optionPane=new JPanel();
        optionPane.setLayout(new GridBagLayout());
        optionPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Bins:"),BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        optionPane.add(BinSpinner);
        gbc.gridx=2;
        gbc.gridy=0;
        gbc.fill=GridBagConstraints.VERTICAL;
        OptionsPanel.add(optionPane,gbc);
        //colour selection widget
        ColourLabel=new ColourClick();
        ColourLabel.setPreferredSize(new Dimension(70,20));
        ColourLabel.setOpaque(true);
        // Black is the initial bar colour.
        ColourLabel.setBackground(Color.black);
        optionPane=new JPanel();
        optionPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Colour:"),BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        optionPane.add(ColourLabel);
        gbc.gridy=0;
        gbc.gridx=3;
        gbc.fill=GridBagConstraints.VERTICAL;
        OptionsPanel.add(optionPane,gbc);
        gbc.gridx=0;
        gbc.gridy=1;
        gbc.anchor=GridBagConstraints.CENTER;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        MainPane.add(OptionsPanel,gbc);

        this.add(MainPane);
    }

    /**
     * Chooses the branch by the action command that DrawDialog gave each button.
     */
    public void actionPerformed(ActionEvent e){
        //draw button
        if(e.getActionCommand().equals("draw")){
            DrawHistogram();
        }
        //cancel button
        else if(e.getActionCommand().equals("cancel")){
            // Cancel only hides the dialog, which ends the modal wait in the constructor; nothing
            // here disposes it.
            setVisible(false);
        }
        //save button
        else if(e.getActionCommand().equals("save")){
            JFileChooser fc=new JFileChooser();
            fc.addChoosableFileFilter(new FileNameExtensionFilter("PNG File","png"));
            int returnVal=fc.showSaveDialog(this);
            if(returnVal== JFileChooser.APPROVE_OPTION){
                try{
                    // The selected file is passed as is, and the image is always 700 by 500
                    // pixels.
                    ChartUtilities.saveChartAsPNG(fc.getSelectedFile(), Chart, 700, 500);
                }catch(IOException e0){
                    JOptionPane.showMessageDialog(null,"Histogram File Save:","Error",JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        //unexpected action
        else{
            System.err.println("unknown action: "+e.getActionCommand());
            // Any other command ends the whole program with status -1.
            System.exit(-1);
        }
    }

    /**
     * Colour swatch whose background is the chosen bar colour; only mouse release does anything.
     */
    private class ColourClick extends JPanel implements MouseListener{
        public ColourClick(){
            addMouseListener(this);
        }

        public void mouseExited(MouseEvent e){
        }

        public void mouseClicked(MouseEvent e){
        }

        public void mouseEntered(MouseEvent e){
        }

        public void mousePressed(MouseEvent e){
        }

        public void mouseReleased(MouseEvent e){
            // The chooser starts on the current colour and returns null if cancelled.
            final Color newColor=JColorChooser.showDialog(this,"Choose histogram colour",getBackground());
            //keep the current colour if the chooser was cancelled
            if(newColor!=null){
                setBackground(newColor);
            }
        }
    }

    private void DrawHistogram(){
        // Sized by the view row count, so rows hidden by the sorter's filter are left out.
        double[] values=new double[RowSorter.getViewRowCount()];
        // The selected combo text must be a key of TableColsByTitle; otherwise colAnnotation is
        // null and the next lines fail.
        GeneAnnotation.TableCols colAnnotation=GeneAnnotation.TableColsByTitle.get(ColumnCombo.getSelectedItem());
        AbstractTableModel m=(AbstractTableModel)RowSorter.getModel();
        //get hidden model column
        int col=0;
        // Searches the model by title, because view and model column indexes can differ. The title
        // must name a model column: if none matches, col ends equal to the column count.
        while(col<m.getColumnCount() && !m.getColumnName(col).equals(colAnnotation.getTitle())){
            col++;
        }
        //retrieve the values
        if(colAnnotation==GeneAnnotation.TableCols.ExonStartRank || colAnnotation==GeneAnnotation.TableCols.ExonEndRank){  //ranks stored as floats
            for(int i=0;i<RowSorter.getViewRowCount();i++){
                // Maps a view row to its model row, because the sorter can reorder and filter
                // rows.
                int j=RowSorter.convertRowIndexToModel(i); //real index
                values[i]=(Float)m.getValueAt(j,col);
            }
        }
        else{
            for(int i=0;i<RowSorter.getViewRowCount();i++){
                int j=RowSorter.convertRowIndexToModel(i); //real index
                values[i]=(Integer)m.getValueAt(j,col);
            }
        }
        //histogram type
        HistogramType histType;
        // For example, with 40 values and 10 of them in one bin of width 5, that bar is 10 as a
        // frequency, 0.25 as a relative frequency, and 10/(40×5)=0.05 when the total area is
        // scaled to 1.
        if(TypeCombo.getSelectedItem().equals("Frequency")){
            histType=HistogramType.FREQUENCY;
        }
        else if(TypeCombo.getSelectedItem().equals("Relative Frequency")){
            histType=HistogramType.RELATIVE_FREQUENCY;
        }
        else{
            // Any other item, in practice "Density", scales the bar areas to sum to 1.
            histType=HistogramType.SCALE_AREA_TO_1;
        }
        //number of bins
        int numBins=(Integer)BinSpinner.getValue();

        //set up histogram dataset
        HistogramDataset dataSet=new HistogramDataset();
        dataSet.setType(histType);
        // The bins split the range from the smallest to the largest value into equal widths; for
        // example, values from 0 to 100 with 20 bins give a width of 5. With every row filtered out
        // there is no series, and the chart is empty.
        if(values.length>0){
            dataSet.addSeries(colAnnotation.getTitle(),values,numBins);
        }
        //create chart
        String plotTitle=TypeCombo.getSelectedItem()+" Histogram of "+colAnnotation.getTitle();
        String xTitle=colAnnotation.getTitle();
        String yTitle=(String)TypeCombo.getSelectedItem();
        PlotOrientation orientation=PlotOrientation.VERTICAL;
        // Leaves out the legend, tooltips and URLs.
        boolean show=false;
        boolean toolTips=false;
        boolean urls=false;
        Chart=ChartFactory.createHistogram(plotTitle,xTitle,yTitle,dataSet,orientation,show,toolTips,urls);

        //add histogram
        ChartPanel cp=new ChartPanel(Chart);
        cp.setVisible(true);
        // The chart from createHistogram has an XYPlot, so this cast holds.
        XYPlot XYplot=(XYPlot)Chart.getPlot();
        XYItemRenderer XYir=XYplot.getRenderer();
        int numRenderers=XYplot.getRendererCount();
        // Uses the colour read at draw time. With a single renderer the index is 0, which is the
        // only series added.
        XYir.setSeriesPaint(numRenderers-1,ColourLabel.getBackground());

        //draw
        GridBagConstraints gbc=new GridBagConstraints();
        gbc.gridy=0;
        gbc.gridx=0;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.anchor=GridBagConstraints.CENTER;
        // Hiding the container and showing it again around the swap makes Swing lay out and
        // repaint the new chart panel in place of the old one.
        HistogramPane.setVisible(false);
        HistogramPane.removeAll(); //reset
        HistogramPane.add(cp,gbc);
        HistogramPane.setVisible(true);
    }
}
