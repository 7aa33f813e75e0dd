package almevo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Holds PSL read alignments that pass the Coverage and Identity thresholds, indexed per chromosome
 * in BlocksByChr, plus the gene to transcript to annotation hits in GeneMap.
 */
public class Reads implements Serializable
{
    /**
     * Coverage and Identity are whole percentages on the TOLERANCE_MULTIPLIER scale, so 90 means
     * 90%; they are compared against the truncated int values computed in LoadPSL.
     */
    int Window       = 0;
    int Coverage      = 0;
    int Identity      = 0;      

    String Title;
    
    // The index
    HashMap<String,ChrBlockList> BlocksByChr;

    private Treatment TreatmentStorage = null;   
    private int TotalReads = 0, TotalUniqueReads = 0;   

    HashMap<String,HashMap<String,ArrayList<GeneAnnotation>>> GeneMap = null;

   //The following are PSL file global static constants
    static final int PSLCol_Matches       = 0;
    static final int PSLCol_MisMatches    = 1;
    static final int PSLCol_RepMatches    = 2;
    static final int PSLCol_NCount        = 3;
    static final int PSLCol_QNumInsert    = 4;
    static final int PSLCol_QBaseInsert   = 5;
    static final int PSLCol_TNumInsert    = 6;
    static final int PSLCol_TBaseInsert   = 7;
    static final int PSLCol_Strand        = 8;
    static final int PSLCol_QName         = 9;
    static final int PSLCol_QSize         = 10;
    static final int PSLCol_QStart        = 11;
    static final int PSLCol_QEnd          = 12;
    static final int PSLCol_TName         = 13;
    static final int PSLCol_TSize         = 14;
    static final int PSLCol_TStart        = 15;
    static final int PSLCol_TEnd          = 16;
    static final int PSLCol_BlockCount    = 17;
    static final int PSLCol_BlockSizes    = 18;
    static final int PSLCol_QStarts       = 19;
    static final int PSLCol_TStarts       = 20;
    /**
     * Column indices are 0-based; PSLCol_Total is the exact number of tab-separated columns a data
     * line must have.
     */
    static final int PSLCol_Total         = 21;

    // Call the control dialog
    public ControlDialog ControlColours(AlmeVoView parent, ControlDialog controlDialogBox)
    {
        // Requires TreatmentStorage to be set, either by the constructor or by a prior LoadPSL.
        return TreatmentStorage.ControlColours(parent, controlDialogBox);
    }
    
    public void LoadPSL(String fileName, 
                        String treatmentFileName,
                        AlmeVoView parent
    )  throws IOException
    {
        // Alignment blocks keyed by read name.
        HashMap<String, ArrayList<Block>> blocksByRead = new HashMap<String, ArrayList<Block>>();
        
        Scanner scan = null;

        // A Treatment is created only when none was given to the constructor; an existing one is
        // reused and loaded again.
        if ( TreatmentStorage == null)
        {
            TreatmentStorage = new Treatment(parent, null);
        }
        // This will load the objects into the treatment array.
        TreatmentStorage.Load(treatmentFileName);
        
        // the file stream is wrapped with a progress monitor which is wrapped with a scanner
        ProgressMonitorInputStream pslMonitor = new ProgressMonitorInputStream(parent.getFrame(),
                                                                               "Loading PSL file: " + fileName + "...", 
                                                                               new FileInputStream(fileName));
        scan = new Scanner(new BufferedInputStream( pslMonitor));
        String[] tokens;
        int lineNumber = 0;
        double qstart, qend, qlen, matches, misMatches, repMatches;
        Integer starts[], lengths[];
        // Cancelling the progress monitor surfaces as InterruptedIOException; the load then
        // returns before any read reaches BlocksByChr or the totals.
        try
        {
            while(scan.hasNext())
            {
                lineNumber++;
                String line=scan.nextLine();
                tokens = line.split("\t");
                // An empty line splits to one empty token, not zero, so it reaches the column
                // check and aborts the load; only a line of nothing but tabs gives zero tokens.
                if(tokens.length == 0) continue;
                
                // Comment lines are skipped before the column count check, so they may have any
                // number of columns.
                if(tokens[0].startsWith("#")) 
                {
                    // Really not sure what to do with these lines right now.
                    continue;
                }
                else if (tokens.length != PSLCol_Total)
                {
                    // Any parse error aborts the whole file; since indexing happens after the
                    // loop, BlocksByChr is left untouched.
                    throw new IOException("Parse error at line: " + lineNumber + ", " + 
                                          "invalid number of columns, expected: " +
                                           PSLCol_Total + ", received: " + tokens.length);
                }

                qstart = Double.valueOf(tokens[PSLCol_QStart]);
                qend = Double.valueOf(tokens[PSLCol_QEnd]);
                qlen = Double.valueOf(tokens[PSLCol_QSize]);
                // E.g. qStart 5, qEnd 50, qSize 50 gives 45/50*100 = 90; truncation turns 89.9
                // into 89. A zero qSize divides by zero in double, which gives Infinity or NaN
                // rather than an exception.
                int coverage = Double.valueOf(((qend - qstart)/qlen)*TOLERANCE_MULTIPLIER).intValue(); // Coverage
                if(coverage < Coverage) continue;
                matches = Double.valueOf(tokens[PSLCol_Matches]);
                repMatches = Double.valueOf(tokens[PSLCol_RepMatches]);
                misMatches = Double.valueOf(tokens[PSLCol_MisMatches]);
                // E.g. 47 matches, 0 repMatches, 3 mismatches gives 47/50*100 = 94. repMatches
                // count in both the numerator and the denominator, so the result stays within 100.
                int identity = Double.valueOf((matches+repMatches)/(matches+repMatches+misMatches)*TOLERANCE_MULTIPLIER).intValue(); // Identity

                if(identity < Identity) continue;

                // Pull out the left positions
                String startVec[] = tokens[PSLCol_TStarts].split(",");
                // PSL lists end with a comma; String.split drops the trailing empty string, so
                // "10,20," yields two entries.
                String lengthVec[] = tokens[PSLCol_BlockSizes].split(",");
                int blockCount = Integer.valueOf(tokens[PSLCol_BlockCount]);

                if(startVec.length != blockCount || lengthVec.length != blockCount)
                {
                    pslMonitor.close();
                    throw new IOException("Parse error at line: " + lineNumber + ", " + 
                                          "starting or length positions do not match block count.");
                }
                // Fresh arrays per line, because each Block is handed its own starts and lengths.
                starts = new Integer[blockCount];
                lengths = new Integer[blockCount];

                for(int i = 0; i < startVec.length; i++)
                {
                    starts[i] = Integer.valueOf(startVec[i]);
                    lengths[i] = Integer.valueOf(lengthVec[i]);
                }
                
                // OK, this is a suitable read alignment.
                // Handle it
                TreatmentInfo treatment = TreatmentStorage.GetTreatmentInfo(tokens[PSLCol_QName]);
                // Reads without treatment info are dropped after the quality filters, so they
                // never count towards TotalReads.
                if (treatment == null)
                {
                    // no such treatment
                    continue;
                }
                
                // Chromosomes in the file sometimes start with "chr". strip
                String chr = tokens[PSLCol_TName];
                // Stripping "chr" makes PSL names match annotation chromosomes, which are stripped
                // the same way before lookup in BlocksByChr.
                if(chr.startsWith("chr"))
                {
                    chr = chr.substring(3);
                }
                
                // Target coordinates are used, so blocks are positioned in genome space.
                Block newBlock = new Block(tokens[PSLCol_QName],     // Read
                                           chr,                      // Chromosome
                                           Integer.valueOf(tokens[PSLCol_TStart]), // Start (TStart rather than QStart)
                                           Integer.valueOf(tokens[PSLCol_TEnd]),   // End   (TEnd rather than QEnd)
                                           starts,
                                           lengths,
                                           Window,
                                           treatment,
                                           coverage,
                                           identity);
                // Each read's list holds only its equally best alignments, so its first entry
                // stands for the whole list when comparing.
                if(!blocksByRead.containsKey(tokens[PSLCol_QName]))
                {
                    // Make sure this is Read specific, not Read-Block Specific

                    // We need to initiate the list first
                    blocksByRead.put(tokens[PSLCol_QName], new ArrayList<Block>());
                    // OK, list exists. Add the read block
                    blocksByRead.get(tokens[PSLCol_QName]).add(newBlock);
                }
                else
                {
                    // Hit against the same read before.
                    int comparison = blocksByRead.get(tokens[PSLCol_QName]).get(0).IsBetterAlignment(coverage, identity);
                    // A result of 0 is a tie, positive means the new alignment wins, and negative
                    // drops it.
                    if(comparison == 0)
                    {
                        boolean sameTarget = false;
                        
                        // Equally good
                        // But is this a block to a different place else we're adding magnitudes of duplicates
                        for(Block block: blocksByRead.get(tokens[PSLCol_QName]))
                        {
                            // A tie to a target already in the list is not added again, so
                            // repeated hits to one place do not make a read look multi-mapped.
                            if(block.IsSameTarget(newBlock))
                            {
                                sameTarget = true;
                                break;
                            }
                        }
                        
                        if(!sameTarget)
                        {
                            blocksByRead.get(tokens[PSLCol_QName]).add(newBlock);
                        }
                    }
                    else if(comparison > 0)
                    {
                        // Current is even better
                        // Blink and it never happened
                        blocksByRead.get(tokens[PSLCol_QName]).clear();
                        // The old list is cleared and replaced, so the read keeps only the new
                        // best alignment.
                        blocksByRead.put(tokens[PSLCol_QName], new ArrayList<Block>());
                        blocksByRead.get(tokens[PSLCol_QName]).add(newBlock);
                    }
                    // Otherwise the new alignment is worse and is dropped.
                }
            }
            // The Scanner ends the input at a read error, a cancelled monitor's among them, and
            // keeps the error, which is thrown here.
            if(scan.ioException() != null)
            {
                throw scan.ioException();
            }
        }
        catch( InterruptedIOException e)
        {
            // close down stuff and abandon the load
            if(scan != null) scan.close();
            pslMonitor.close();
            return;
        }
        finally
        {
            scan.close();
        }
        
        // Now get the unique sequences and handle them as per usual.
        TotalReads = blocksByRead.size();
        // TotalReads counts distinct reads that passed the filters and had a treatment.
        // TotalUniqueReads only ever grows, so it accumulates across loads.
        for(Map.Entry<String, ArrayList<Block>> blockList: blocksByRead.entrySet())
        {
            // Reads with several equally good targets are left out of the index, so only uniquely
            // placed reads reach BlocksByChr.
            if(blockList.getValue().size() != 1) continue;
            TotalUniqueReads++;
            Block block = blockList.getValue().listIterator().next();
            // One ChrBlockList per stripped chromosome name, created on first use.
            if(!BlocksByChr.containsKey(block.ChrId()))
            {
                // Chr Not created yet
                BlocksByChr.put(block.ChrId(), new ChrBlockList());
            }
            BlocksByChr.get(block.ChrId()).AddBlock(block);
        }
    }

    // RefSeq.Join()
    public void RefSeqAnnotationJoin( int minBlockLen,
                            String annotation,
                            TreatmentInfo[] controls,
                            TreatmentInfo[] treatments
            )  throws IOException
    {
        String cols[] = annotation.split("\t");
        String chr;
        
        // Input sanity check
        if (cols.length == 0)        return;
        // Header or comment lines contribute nothing.
        if (cols[0].startsWith("#")) return;
        
        // Chr starts with "chr" - lose it and avoid later errors.
        chr = cols[GeneAnnotation.RefSeqCol.Chrom.toInt()];
        if(chr.startsWith("chr"))
        {
            chr = chr.substring(3);
        }
        
        // Only chromosomes that have blocks are annotated
        if(!BlocksByChr.containsKey(chr)) return;
        BlocksByChr.get(chr).RefSeqAnnotate(minBlockLen, cols, controls, treatments);
    }
    
    // FlyBase.Join()
    public void FlyBaseAnnotationJoin(  int minBlockLen, 
                            String annotation, 
                            TreatmentInfo[] controls, 
                            TreatmentInfo[] treatments
            )  throws IOException
    {
        String cols[] = annotation.split("\t");
        String chr;
        
        // Input sanity check
        if (cols.length == 0)        return;
        if (cols[0].startsWith("#")) return;
        
        // Chr starts with "chr" - lose it and avoid later errors.
        chr = cols[GeneAnnotation.FlyBaseCol.Chrom.toInt()];
        if(chr.startsWith("chr"))
        {
            chr = chr.substring(3);
        }
        
        // Only chromosomes that have blocks are annotated
        if(!BlocksByChr.containsKey(chr)) return;
        BlocksByChr.get(chr).FlyBaseAnnotate(minBlockLen, cols, controls, treatments);
    }

    
    /**
     * Coverage and identity are whole percentages; see TOLERANCE_MULTIPLIER.
     */
    public Reads( String title,
                  int window,
                  int coverage,
                  int identity,
                  Treatment treatmentStorage )
    {
        Title = title;
        Window = window;
        Coverage = coverage;
        Identity = identity;
        TreatmentStorage = treatmentStorage;
        BlocksByChr = new HashMap<String,ChrBlockList>();
        GeneMap = new HashMap<String,HashMap<String,ArrayList<GeneAnnotation>>>();
    }
    
    public void WriteBed(String fileName) throws IOException
    {
        BufferedWriter output = new BufferedWriter(new FileWriter(fileName));
        // The track line must come first; the chromosome order that follows is the HashMap's
        // iteration order.
        output.write("track name=\"" + Title + "\" itemRgb=\"On\""); // First line is the track definition
        output.newLine();

        for( ChrBlockList blockList: BlocksByChr.values())
        {
            blockList.WriteBed(output); // The second is the blocks
        }

        output.close();
    }

    // Temporary structure.
    // Initially contains all the reads belonging to that chr.
    // Then, as annotations are added, chooses the appropriate Block.
    public class ChrBlockList implements Serializable
    {
        /**
         * Keys are compared by Block.BlockIndex, so two blocks whose indexes compare equal share
         * one entry and are merged.
         */
        TreeMap<Block.BlockIndex,Block> BlockMap;

        public ChrBlockList()
        {
            BlockMap = new TreeMap<Block.BlockIndex,Block>();
        }
        
        /**
         * Adds a block, merging it into any block whose index compares equal.
         */
        public void AddBlock(Block block)
        {
            Block target = BlockMap.get(block.GetBlockIndex());
            if(target == null)
            {
                // Block does not exist.
                // Add it.
                BlockMap.put(block.GetBlockIndex(), block);
            }
            else
            {
                // Block already exists.
                // Merge Blocks.
                BlockMap.remove(target.GetBlockIndex());
                // The old entry is removed before Merge because the merged block's index can
                // change; re-adding it recurses until it no longer collides with any entry.
                target.Merge(block);
                AddBlock(target);
            }
        }


        // These get one BED File
        public void WriteBed(BufferedWriter output)
        {
            // Every block line is written before any exon line, across the whole chromosome.
            for( Block block: BlockMap.values() )
            {
                block.WriteBedBlock(output);
            }
            for( Block block: BlockMap.values() )
            {
                block.WriteBedExon(output);
            }
        }

        // returns null if no blocks to process
        protected LinkedList<Block> getBlockQueue(int start, int end, String gene, String transcript)
        {
            // find out which blocks cover this annotation.
            // Start and end of Block are always in genome context.
            // Start and end of RefSeq/FlyBase annotations are always start and end
            // of mRNA/transcript.
            Block block = new Block(start, end);
            // Blocks whose index compares equal to the start/end probe are taken out of the map;
            // each removal is required or the loop never ends. Callers must put every returned
            // block back.
            Block removedBlock;
            LinkedList<Block> queue = new LinkedList<Block>();
            
            while( BlockMap.containsKey(block.GetBlockIndex()))
            {
                // Remove it from the tree itself.
                // If we have multiple things covering the same thing we must loop to exhaustion.
                removedBlock = BlockMap.get(block.GetBlockIndex());
                queue.add(removedBlock);
                BlockMap.remove(removedBlock.GetBlockIndex());
            }
            
            // No block covers the annotation
            if(queue.size() <= 0) return null;
            
            
            // Is this gene is already in the hit table?
            // If not, add any record of the gene as hits against any one gene are mutually exclusive.
            if(!GeneMap.containsKey(gene))
            {
                // Gene and transcript entries are created only when at least one block is hit, so
                // GeneMap holds only genes with reads.
                GeneMap.put(gene, new HashMap<String,ArrayList<GeneAnnotation>>());
            }
            // OK, transcript list ready.
            HashMap<String,ArrayList<GeneAnnotation>> transcriptList = GeneMap.get(gene);
            if(!transcriptList.containsKey(transcript))
            {
                transcriptList.put(transcript,new ArrayList<GeneAnnotation>());
            }
            return queue;
        }
        
        // Annotate all block objects in this Chr that are part of a certain RefSeq annotation
        // with that annotation.
        public void RefSeqAnnotate( int minBlockLen,
                        String refSeqCols[],
                        TreatmentInfo[] controls,
                        TreatmentInfo[] treatments
                )
        {
          String gene, transcript;
          GeneAnnotation annotation;

          gene = refSeqCols[GeneAnnotation.RefSeqCol.Gene.toInt()];
          transcript = refSeqCols[GeneAnnotation.RefSeqCol.Transcript.toInt()];
          // TxStart and TxEnd must parse as ints, or NumberFormatException reaches the caller.
          LinkedList<Block> queue = getBlockQueue(Integer.valueOf(refSeqCols[GeneAnnotation.RefSeqCol.TxStart.toInt()]),
                                                  Integer.valueOf(refSeqCols[GeneAnnotation.RefSeqCol.TxEnd.toInt()]),
                                                  gene,transcript);
          if( queue == null) return;

          for(Block hit: queue)
          {
              annotation = hit.RefSeqAnnotate(minBlockLen, refSeqCols, controls, treatments);
              // Re-inserts the annotated block that getBlockQueue removed, under its current
              // index.
              BlockMap.put(hit.GetBlockIndex(), hit);
              // getBlockQueue created this gene/transcript entry whenever it returned a queue.
              GeneMap.get(gene).get(transcript).add(annotation);
          }
        }
        public void FlyBaseAnnotate( int minBlockLen,
                String flyBaseCols[],
                TreatmentInfo[] controls,
                TreatmentInfo[] treatments
        )
        {
          String gene, transcript;
          int dashPos;
          GeneAnnotation annotation;

          transcript = flyBaseCols[GeneAnnotation.FlyBaseCol.Name.toInt()];
          dashPos = flyBaseCols[GeneAnnotation.FlyBaseCol.Name.toInt()].lastIndexOf('-');
          if(dashPos < 0)
          {
              gene = flyBaseCols[GeneAnnotation.FlyBaseCol.Name.toInt()];
          }
          else
          {
              // The gene keeps the dash, e.g. "abc-RA" gives "abc-"; a name without a dash is the
              // gene itself.
              gene = flyBaseCols[GeneAnnotation.FlyBaseCol.Name.toInt()].substring(0,dashPos + 1);
          }
          LinkedList<Block> queue = getBlockQueue(Integer.valueOf(flyBaseCols[GeneAnnotation.FlyBaseCol.TxStart.toInt()]),
                                                  Integer.valueOf(flyBaseCols[GeneAnnotation.FlyBaseCol.TxEnd.toInt()]),
                                                  gene,
                                                  flyBaseCols[GeneAnnotation.FlyBaseCol.Name.toInt()]);
          if( queue == null) return;

          for(Block hit: queue)
          {
              annotation = hit.FlyBaseAnnotate(minBlockLen, flyBaseCols, controls, treatments);
              BlockMap.put(hit.GetBlockIndex(), hit);
              // transcript is the same Name column given to getBlockQueue, so this entry exists.
              GeneMap.get(gene).get(transcript).add(annotation);	
          }
        }


    }
    

    /**
     * A modal dialog, so the constructor's setVisible(true) blocks until OK hides it.
     */
    private class InfoDialog extends JDialog implements ActionListener
    {
        private Object[][] Data = null;  

        public InfoDialog(JFrame frame)
        {
            super(frame, "Summary Information", true);

            // Set up the dialog size.
            Dimension dim = new Dimension(300, 250);

            setMinimumSize(dim);
            setPreferredSize(dim);
            setMaximumSize(dim);
            setLocationRelativeTo(frame);

            DrawDialog();      
            setVisible(true);  
        }

        private void DrawDialog()
        {
            //Get content pane and set layout
            JPanel mainPane = new JPanel();
            mainPane.setLayout(new GridBagLayout());                                    
            GridBagConstraints gbc = new GridBagConstraints();                                    

            // constraints relative to data
            gbc.weightx = 0.5;                                                                                         
            gbc.gridx  = 0;                                    
            gbc.gridy = 0;

            //Ok button pane 
            JPanel buttonPane = new JPanel();

            //Create the okay button, add it to the button panel
            JButton buttonOk = new JButton("OK");
            buttonOk.setVerticalTextPosition(AbstractButton.CENTER);
            buttonOk.setHorizontalTextPosition(AbstractButton.CENTER);
            buttonOk.setMnemonic(KeyEvent.VK_O);
            buttonOk.setActionCommand("ok");
            buttonOk.addActionListener(this);
            buttonOk.setPreferredSize(new Dimension(80,30));
            buttonOk.setEnabled(true);

            buttonPane.add(buttonOk);

            // place ok button pane at the bottom
            gbc.gridy = 1;
            gbc.anchor = GridBagConstraints.PAGE_END;
            gbc.fill = GridBagConstraints.HORIZONTAL;

            mainPane.add(buttonPane, gbc);

            JTable table = createTable();

            //Create the scroll pane and add the table to it.
            JScrollPane scrollPane = new JScrollPane(table);
            scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setPreferredSize(new Dimension(300,200));
            scrollPane.setMinimumSize(new Dimension(300,200));

            JPanel topPane = new JPanel();
            topPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Summary:"),
                BorderFactory.createEmptyBorder(5,5,5,5)));

            gbc.anchor = GridBagConstraints.PAGE_START;
            gbc.gridy = 0;
            mainPane.add(scrollPane,gbc);

            add(mainPane);            
        }

        // Paints the cell background with the treatment colour.
        private class TableRenderer extends JLabel implements TableCellRenderer
        {
            public TableRenderer() { setOpaque(true); }
            public Component getTableCellRendererComponent(
                    JTable table, Object value,
                    boolean isSelected, boolean hasFocus,
                    int row, int column) 
            {
                // Only used for treatment rows, column 1, so those values must be Colors or the
                // cast throws.
                setBackground((Color) value);
                return(this);
            }
        }

        private class SummaryTableModel extends AbstractTableModel
        {

            public Object getValueAt(int row, int col)
            {
                return Data[row][col];
            } 

            public int getColumnCount()
            {
                return 2;
            }

            public int getRowCount()
            {
                return Data.length;
            } 

            public boolean isCellEditable(int row, int col)
            {
                return false;
            }
            public Class getColumnClass(int classIdx)
            {
                // The column class is taken from row 0, which always exists because createTable
                // writes six fixed rows.
                return getValueAt(0, classIdx).getClass();
            }
            public String getColumnName(int col)
            {
                // If we actually need that many columns, then use an array
                return ((col == 0) ? "Parameter" : "Value");
            } 
            
        } // Subclass

        private JTable createTable()
        {        
            Object[][] treatments = TreatmentStorage.getvVisibleTreatments();
            // Six fixed parameter rows, then one row per visible treatment; the renderer's row 6
            // cutoff depends on this count.
            Data = new Object[6 + treatments.length][2];
            
            int i = 0;
            
            Data[i][0] = "Number of Reads:";
            Data[i][1] = TotalReads;
            i++;
            
            Data[i][0] = "Number of Unique Reads:";
            Data[i][1] = TotalUniqueReads;
            i++;
            
            DecimalFormat format = new DecimalFormat("%");
            Data[i][0] = "Coverage: ";
            // Coverage is divided as a double, e.g. 90 gives 0.9, which the "%" pattern shows as a
            // percentage.
            Data[i][1] = format.format(Coverage/TOLERANCE_MULTIPLIER);
            i++;

            Data[i][0] = "Identity: ";
            Data[i][1] = format.format(Identity/TOLERANCE_MULTIPLIER);
            i++;
            
            Data[i][0] = "Window: ";
            Data[i][1] = Window;
            i++;
            
            Data[i][0] = "Treatments: ";
            Data[i][1] = "";
            i++;
            
            for( int j = 0; j < treatments.length; j++)
            {
                Data[i][0] = treatments[j][0];
                Data[i][1] = treatments[j][1];
                i++;
            }

            //Note the label color can't be unselected.
            final TableRenderer colourRenderer=new TableRenderer();

            JTable table = new JTable() 
            {
                public TableCellRenderer getCellRenderer(int row, int column)
                {
                    // Rows 0 to 5 are the fixed parameters; only column 1 of treatment rows gets
                    // the colour renderer.
                    if ( (row < 6) || (column != 1)) 
                    {
                        return super.getCellRenderer(row, column);
                    } 
                    else 
                    {
                        return(colourRenderer);
                    }
                }
            };

            //instantiate the class and load the model
            table.setModel(new SummaryTableModel());

            table.setFillsViewportHeight(true);
            return table;
        }

        public void actionPerformed(ActionEvent event)
        {
            // There's only one button on here.
            // Anything else is unexpected and exits.
            if(event.getActionCommand().equals("ok"))
            {
                this.setVisible(false);
            }
            else
            {   
                System.err.println("Unknown action: " + event.getActionCommand());
                // Any other command ends the whole application with status -1.
                System.exit(-1);
            }
        }
    }

    /**
     * For each gene, keeps the transcripts with the most exon matches, then among those the ones
     * with the most perfect matches; ties keep every transcript. Returns the rows of all
     * survivors.
     */
    public ArrayList<HashMap<GeneAnnotation.TableCols,Object>> Serialize()
    {
        ArrayList<HashMap<GeneAnnotation.TableCols,Object>> result = new ArrayList<HashMap<GeneAnnotation.TableCols,Object>>();
        
        int maxMatches = 0;
        ShapeAnalyzer shapeMerge;
        ArrayList<ArrayList<GeneAnnotation>> queue = new ArrayList<ArrayList<GeneAnnotation>>();
        ArrayList<ArrayList<GeneAnnotation>> queue2 = new ArrayList<ArrayList<GeneAnnotation>>();
        
        for(HashMap<String,ArrayList<GeneAnnotation>> transcriptList: GeneMap.values())
        {
            // For each Gene
            maxMatches = -1000;
            queue.clear();
            // Need to resolve to the best transcript.
            // Step One: Resolve on the basis of total exon matches.
            // Inject the merged shape analysis data into each annotation, to reduce code complexity
            for(ArrayList<GeneAnnotation> transcript: transcriptList.values())
            {
                // For each Transcript
                int matchCount = 0;
                // One ShapeAnalyzer per transcript, merged from all its annotations and then
                // shared by each of them.
                shapeMerge = new ShapeAnalyzer();

                for(int i = 0; i < transcript.size(); i++)
                {
                    GeneAnnotation geneAnnotation = transcript.get(i);

                    // This check is intrinsic to the merge
                    shapeMerge.Merge(geneAnnotation.ShapeAnalysis, geneAnnotation.SubAnnotations);
                    matchCount += geneAnnotation.getTotalExonMatches();
                }

                for(int i = 0; i < transcript.size(); i++)
                {
                    GeneAnnotation geneAnnotation = transcript.get(i);
                    geneAnnotation.ShapeAnalysis = shapeMerge;
                }

                if(matchCount > maxMatches) 
                {
                    queue.clear();
                    queue.add(transcript);
                    maxMatches = matchCount;
                } 
                else if (matchCount == maxMatches) 
                {
                    queue.add(transcript);
                }
            } // For each transcript
        
            // Transcripts whose perfect match count is 0 still survive, as long as none has more.
            maxMatches = 0;
            queue2.clear();
            for(ArrayList<GeneAnnotation> transcript: queue)
            {
                int count = 0;

                // Step Two: Resolve on the basis of perfect read matches.
                for(GeneAnnotation geneAnnotation: transcript )
                {
                    count += geneAnnotation.getNumPerfectMatches();
                }

                if(count > maxMatches) 
                {
                    queue2.clear();
                    queue2.add(transcript);
                    maxMatches = count;
                } 
                else if (count == maxMatches) 
                {
                    queue2.add(transcript);
                }
            } // Foreach transcript


            // Step Three: output every remaining transcript.
            for(ArrayList<GeneAnnotation> transcript: queue2)
            {
                for( GeneAnnotation geneAnnotation: transcript)
                {
                    result.addAll(geneAnnotation.Serialize());
                }
            } // foreach transcript list
            
        } // Foreach Gene
        return result;
    }
    
    public void ShowInfo(JFrame frame)
    {
        new InfoDialog(frame);
    }
    
    /**
     * Converts fractions to whole percentages, e.g. 0.9 becomes 90.
     */
    static final double TOLERANCE_MULTIPLIER = 100.0;

    
}
