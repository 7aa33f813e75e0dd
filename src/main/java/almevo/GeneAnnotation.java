/*
 * Base class for one transcript annotation over a region from Start to End. A subclass fills the
 * fields from a parsed table row in Initialize, which the constructor calls before creating a
 * ShapeAnalyzer sized by ExonCount and handing it this object. addSubBlockAnnotation later
 * supplies the sorted exon/intron sub-annotations. getNumPerfectMatches, compareMatches and
 * Serialize throw NullPointerException if it was never called, while getTotalExonMatches returns
 * 0. Ordering, equality and hashing all use Gene, Transcript, Chr, Start and End. Serialize
 * flattens each qualifying sub-annotation into a row keyed by TableCols.
 */
package almevo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public abstract class GeneAnnotation implements Serializable, Comparable<GeneAnnotation>{
    
    // Enums for reading the RefSeq table
    public enum RefSeqCol {
        Bin(0),
        Transcript(1),
        Chrom(2),
        Strand(3),
        TxStart(4),
        TxEnd(5),
        CDSStart(6),
        CDSEnd(7),
        ExonCount(8),
        ExonStarts(9),
        ExonEnds(10),
        Id(11),
        Gene(12),
        CDSStartStat(13),
        CDSEndStat(14),
        ExonFrames(15),
        MaxCols(16);
        private final int Index;
        RefSeqCol(int index){this.Index=index;}
        int toInt(){return Index;}
    }
    
    // Enums for reading the FlyBase table
    public enum FlyBaseCol {
        Bin(0),
        Name(1),
        Chrom(2),
        Strand(3),
        TxStart(4),
        TxEnd(5),
        CDSStart(6),
        CDSEnd(7),
        ExonCount(8),
        ExonStarts(9),
        ExonEnds(10),
        MaxCols(11);
        private final int Index;
        FlyBaseCol(int index){this.Index=index;}
        int toInt(){return Index;}
    }
    
    /**
     * Output columns, where each Index is the constant's ordinal, so the declaration order is the
     * column order. getMaxIndex returns the index of Reads, 23, which leaves Shape (24) and
     * ShapePValue (25) past it.
     */
    public enum TableCols {
        Chr("Chromosome"),
        Start("Start"),
        End("End"),
        Transcript("Transcript"),
        Gene("Gene"),
        Strand("Strand"),
        Offset("Tx Offset"),
        Length("Tx Length"),
        CDSOffset("CDS Offset"),
        CDSLength("CDS Length"),
        BlockStart("Block Start"),
        BlockEnd("Block End"),
        ExonStartRank("Exon/Intron Start Rank"),
        ExonStartType("Exon/Intron Start Type"),
        ExonStartOffset("Exon/Intron Start Offset"),
        ExonStartLength("Exon/Intron Start Length"),
        ExonEndRank("Exon/Intron End Rank"),
        ExonEndType("Exon/Intron End Type"),
        ExonEndOffset("Exon/Intron End Offset"),
        ExonEndLength("Exon/Intron End Length"),
        ExonCount("Exon Count"),
        Gain("Exon/Intron Gains"),
        Loss("Exon/Intron Losses"),
        Reads("Reads"),
        Shape("Shape"),
        ShapePValue("Shape P-Value");
        private final int Index;
        private final String Title;
        TableCols(String name){this.Title=name; this.Index=this.ordinal();}
        public int getIndex(){return Index;}
        public static int getMaxIndex(){return Reads.Index;}
        public String getTitle(){return Title;}
    }
    /**
     * Reverse lookup from a column title to its constant, filled through an anonymous subclass
     * initializer. Each constant is listed by hand, so a new TableCols entry must also be added
     * here to be found by title.
     */
    static HashMap<String, TableCols> TableColsByTitle = new HashMap<String, TableCols>(){
        {
            put(TableCols.Chr.getTitle(), TableCols.Chr);
            put(TableCols.Start.getTitle(), TableCols.Start);
            put(TableCols.End.getTitle(), TableCols.End);
            put(TableCols.Transcript.getTitle(), TableCols.Transcript);
            put(TableCols.Gene.getTitle(), TableCols.Gene);
            put(TableCols.Strand.getTitle(), TableCols.Strand);
            put(TableCols.Offset.getTitle(), TableCols.Offset);
            put(TableCols.Length.getTitle(), TableCols.Length);
            put(TableCols.CDSOffset.getTitle(), TableCols.CDSOffset);
            put(TableCols.CDSLength.getTitle(), TableCols.CDSLength);
            put(TableCols.BlockStart.getTitle(), TableCols.BlockStart);
            put(TableCols.BlockEnd.getTitle(), TableCols.BlockEnd);
            put(TableCols.ExonStartRank.getTitle(), TableCols.ExonStartRank);
            put(TableCols.ExonStartType.getTitle(), TableCols.ExonStartType);
            put(TableCols.ExonStartOffset.getTitle(), TableCols.ExonStartOffset);
            put(TableCols.ExonStartLength.getTitle(), TableCols.ExonStartLength);
            put(TableCols.ExonEndRank.getTitle(), TableCols.ExonEndRank);
            put(TableCols.ExonEndType.getTitle(), TableCols.ExonEndType);
            put(TableCols.ExonEndOffset.getTitle(), TableCols.ExonEndOffset);
            put(TableCols.ExonEndLength.getTitle(), TableCols.ExonEndLength);
            put(TableCols.ExonCount.getTitle(), TableCols.ExonCount);
            put(TableCols.Gain.getTitle(), TableCols.Gain);
            put(TableCols.Loss.getTitle(), TableCols.Loss);
            put(TableCols.Reads.getTitle(), TableCols.Reads);
            put(TableCols.Shape.getTitle(), TableCols.Shape);
            put(TableCols.ShapePValue.getTitle(), TableCols.ShapePValue);
        }
    };
    
    /**
     * Titles of the position, length, offset, rank and count columns; the type, name, strand,
     * gain/loss, reads and shape columns are not listed.
     */
    static final String[] TableCols_Numeric = {
        TableCols.Start.getTitle(),
        TableCols.End.getTitle(),
        TableCols.Offset.getTitle(),
        TableCols.Length.getTitle(),
        TableCols.CDSOffset.getTitle(),
        TableCols.CDSLength.getTitle(),
        TableCols.BlockStart.getTitle(),
        TableCols.BlockEnd.getTitle(),
        TableCols.ExonStartRank.getTitle(),
        TableCols.ExonStartOffset.getTitle(),
        TableCols.ExonStartLength.getTitle(),
        TableCols.ExonEndRank.getTitle(),
        TableCols.ExonEndOffset.getTitle(),
        TableCols.ExonEndLength.getTitle(),
        TableCols.ExonCount.getTitle()
    };
    
    
    // Transcript specific info
    public int TxOffset;
    /**
     * In FlyBaseAnnotation each offset is Start minus the table's transcript or CDS start, and
     * each length is the table's end minus its start.
     */
    public int TxLength;
    public int CDSOffset;
    public int CDSLength;
    public int ExonCount;
    /**
     * For FlyBase rows Transcript keeps the full name, while Gene is cut after the last dash.
     */
    public String Gene;
    public String Transcript;
    public char Strand;
    public String Chr;
    
    // The start/end here are not necessarily the same as TxOffset and TxLength.
    public int Start;
    public int End;
    
    // Blocks, separated out
    public int[] ExonStarts = null;
    /**
     * Parallel arrays of length ExonCount, holding the exon start and end coordinates in table
     * order.
     */
    public int[] ExonEnds = null;
    
    // Subblock data
    protected ArrayList<ExonIntronAnnotation> SubAnnotations = null;
    /**
     * Built in the constructor right after Initialize, so it is set once construction returns;
     * Serialize reads one shape and p-value from it for every row.
     */
    protected ShapeAnalyzer ShapeAnalysis = null;
    
    /**
     * Initialize runs inside the superclass constructor, so field initializers declared in a
     * subclass have not run yet when it executes; it must come first because ShapeAnalyzer needs
     * ExonCount.
     */
    public GeneAnnotation(int start, int end, String[] cols) {
        Initialize(start, end, cols);
        ShapeAnalysis = new ShapeAnalyzer(ExonCount);
        ShapeAnalysis.setExtrons(this);
    }
    
    /**
     * Keeps the caller's list itself and sorts it in place, so the caller sees the new order;
     * compareMatches pairs entries by index and relies on this sorting.
     */
    public void addSubBlockAnnotation(ArrayList<ExonIntronAnnotation> list) {
        SubAnnotations = list;
        Collections.sort(SubAnnotations);
    }
    
    // This method derived classes must implement
    abstract void Initialize(int start, int end, String[] cols);
    
    public int getNumPerfectMatches() {
        int count = 0;
        for (ExonIntronAnnotation annotation: SubAnnotations) {
            if (annotation.isPerfectMatch()) count++;
        }
        return count;
    }
    
    /**
     * Fewer perfect matches than right gives Less and more gives Greater, e.g. 2 against 3 gives
     * Less. With equal counts, entries are compared pairwise up to the shorter list. Any pair
     * answering Less, Greater or Different makes the whole result Different, and entries beyond
     * the shorter length are ignored.
     */
    public ExonIntronAnnotation.MatchComparisonType compareMatches(GeneAnnotation right) {
        int numMatches=0;
        int numRightMatches=0;
        // First test: make sure the number of perfect matches is the same
        for (int i=0; i<SubAnnotations.size(); i++) {
            if (SubAnnotations.get(i).isPerfectMatch()) {numMatches++;}
        }
        for (int i=0; i<right.SubAnnotations.size(); i++) {
            if (right.SubAnnotations.get(i).isPerfectMatch()) {numRightMatches++;}
        }
        if (numMatches < numRightMatches) {
            return ExonIntronAnnotation.MatchComparisonType.Less;
        } else if (numMatches > numRightMatches) {
            return ExonIntronAnnotation.MatchComparisonType.Greater;
        }
        // Next test: compare the sub-annotations pairwise
        for (int i=0; i < Math.min(SubAnnotations.size(), right.SubAnnotations.size()); i++) {
            switch (SubAnnotations.get(i).compareMatches(right.SubAnnotations.get(i))) {
                case Less:
                case Greater:
                case Different:
                    return ExonIntronAnnotation.MatchComparisonType.Different;
                default:
                    break;
            }
        }
        return ExonIntronAnnotation.MatchComparisonType.Identical;
    }
    
    /**
     * The only reader of SubAnnotations that tolerates it being unset, returning 0 in that case.
     */
    public int getTotalExonMatches() {
        int score=0;
        if (SubAnnotations == null) {
            return score;
        }
        for (ExonIntronAnnotation exon : SubAnnotations) {
            score += exon.getNumberExonMatches();
        }
        return score;
    }
    
    /**
     * Keys are compared in order Gene, Transcript, Chr, Start, End, with the first difference
     * deciding. For example, equal names and chromosome with Start 100 against 250 give -150.
     */
    @Override
    public int compareTo(GeneAnnotation right) {
        int result = Gene.compareTo(right.Gene);
        if (result != 0) return result;
        
        result = Transcript.compareTo(right.Transcript);
        if (result != 0) return result;
        
        result = Chr.compareTo(right.Chr);
        if (result != 0) return result;
        
        result = Start - right.Start;
        if (result != 0) return result;
        
        result = End - right.End;
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Agrees with compareTo, and hashCode mixes the same five keys, so equal annotations hash
        // alike and hash-based collections stay consistent.
        return ((obj instanceof GeneAnnotation) && (compareTo((GeneAnnotation) obj) == 0));
    }
    
    @Override
    public int hashCode() {
        int result = Gene.hashCode();
        result = HashCodeUtil.hash(result, Transcript.hashCode());
        result = HashCodeUtil.hash(result, Chr.hashCode());
        result = HashCodeUtil.hash(result, Start);
        result = HashCodeUtil.hash(result, End);
        return result;
    }
    
    /**
     * Emits one map per sub-annotation that isValid and has at least one gain or loss; all others
     * are skipped. BlockStart and BlockEnd carry this annotation's own Start and End, while Start
     * and End carry the sub-annotation's.
     */
    public ArrayList<HashMap<TableCols, Object>> Serialize () {
        ArrayList<HashMap<TableCols, Object>> result = new ArrayList<>();
        // A one-element array lets getShape hand back the p-value alongside the shape string.
        double[] pvalue = new double[1];
        String shape = ShapeAnalysis.getShape(pvalue);
        for (ExonIntronAnnotation subAnnotation : SubAnnotations) {
            
            // Ensure the block is valid based on matches, and that the block has mutations
            if (!subAnnotation.isValid()) { continue; }
            ArrayList<String> gainsList = subAnnotation.getGains();
            ArrayList<String> lossList = subAnnotation.getLosses();
            if ((gainsList.size() + lossList.size()) <= 0) { continue; }
            
            HashMap<TableCols, Object> hm = new HashMap<>();
            hm.put(TableCols.BlockStart, Start);
            hm.put(TableCols.BlockEnd, End);
            hm.put(TableCols.Transcript, this.Transcript);
            hm.put(TableCols.Gene, this.Gene);
            hm.put(TableCols.Strand, this.Strand);
            hm.put(TableCols.CDSLength, CDSLength);
            hm.put(TableCols.CDSOffset, CDSOffset);
            hm.put(TableCols.Offset, TxOffset);
            hm.put(TableCols.Length, TxLength);
            hm.put(TableCols.Chr, this.Chr);
            hm.put(TableCols.ExonCount, this.ExonCount);
            
            hm.put(TableCols.ExonStartType, subAnnotation.getStartType());
            // Ranks are scaled by ExonCount, so ExonCount must be nonzero.
            hm.put(TableCols.ExonStartRank, subAnnotation.getStartRank()/ExonCount);
            hm.put(TableCols.ExonStartLength, subAnnotation.getStartLength());
            hm.put(TableCols.ExonStartOffset, subAnnotation.getStartOffset5prime());
            hm.put(TableCols.ExonEndType, subAnnotation.getEndType());
            hm.put(TableCols.ExonEndRank, subAnnotation.getEndRank()/ExonCount);
            hm.put(TableCols.ExonEndLength, subAnnotation.getEndLength());
            hm.put(TableCols.ExonEndOffset, subAnnotation.getEndOffset5prime());
            hm.put(TableCols.Start, subAnnotation.getStart());
            hm.put(TableCols.End, subAnnotation.getEnd());
            String concat="";
            // Joins the entries with commas, e.g. ["a","b"] gives "a,b"; an empty list gives an
            // empty string.
            if (gainsList.size() > 0) {
                concat=gainsList.get(0);
                for (int i=1; i<gainsList.size(); i++) {
                    concat = concat.concat("," + gainsList.get(i));
                }
            }
            hm.put(TableCols.Gain, concat);
            concat="";
            if (lossList.size() > 0) {
                concat=lossList.get(0);
                for (int i=1; i<lossList.size(); i++) {
                    concat = concat.concat("," + lossList.get(i));
                }
            }
            hm.put(TableCols.Loss, concat);
            hm.put(TableCols.Reads, subAnnotation.getReads());
            hm.put(TableCols.Shape, shape);
            hm.put(TableCols.ShapePValue, pvalue[0]);
            result.add(hm);
        }
        return result;
    }
}
