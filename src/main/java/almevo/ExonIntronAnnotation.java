/*
 * Annotates one sub-block against a gene by placing its first and last base with two
 * ExonIntronBlock objects. It also attaches a ShapeAnalyzerExtron built from those two boundary
 * annotations. Instances sort, compare equal and hash by start and then end coordinate.
 * compareMatches ranks two instances by whether all four boundary offsets are within Tolerance.
 * Most getters forward to the start block, the end block or the sub-block, and popShapeAnalyzer
 * hands the analyzer out once.
 */
package almevo;

import java.io.Serializable;
import java.util.ArrayList;

public class ExonIntronAnnotation implements Serializable, Comparable<ExonIntronAnnotation> 
{
    public enum MatchComparisonType
    {
        Less,
        Identical,
        Different,
        Greater
    }


    /**
     * Largest offset, in bp, that isPerfectMatch accepts at each boundary.
     */
    final static int Tolerance = 1;    // bp
    final static int OverlapTolerance = 4;     // bp


    protected int  Start = -1;
    protected int  End   = -1;
    
    protected ExonIntronBlock BlockAnnotationStart = null;
    protected ExonIntronBlock BlockAnnotationEnd = null;
    protected Block.SubBlock     SubBlock = null;
    protected ShapeAnalyzerExtron   ShapeAnalysis = null;


    /**
     * Start and End take the sub-block's start and end, which compareTo orders by.
     */
    public ExonIntronAnnotation(Block.SubBlock sb, GeneAnnotation annotations, boolean isGain)
    {
        SubBlock = sb;
        int start = sb.getStart();
        int end = sb.getEnd();
        Start = start;
        End = end;
        BlockAnnotationStart = new ExonIntronBlock(start, annotations);
        // The end block annotates the base before End; a sub-block 100..150 annotates positions
        // 100 and 149.
        BlockAnnotationEnd = new ExonIntronBlock(end- 1, annotations);

        // Sized by the gene's exon count and given both boundary annotations plus the gain flag.
        ShapeAnalysis = new ShapeAnalyzerExtron(annotations.ExonCount);
        ShapeAnalysis.setExtrons(BlockAnnotationStart, BlockAnnotationEnd, annotations, isGain);
    }
    @Override
    public int compareTo(ExonIntronAnnotation right) 
    {
        // Orders by start, then by end: (100,150) sorts before (100,200), and both sort after
        // (90,300).
        int diff = Start - right.Start;
        if (0 == diff)
        {
            return End - right.End;
        }
        return diff;
    }
    @Override
    public boolean equals(Object obj) 
    {
        // Equality follows compareTo, so only Start and End matter, as in hashCode.
        return (obj instanceof ExonIntronAnnotation) && (this.compareTo((ExonIntronAnnotation)obj) == 0);
    }
    @Override
    public int hashCode()
    {
        int result = 23;
        result = HashCodeUtil.hash(result, Start);
        result = HashCodeUtil.hash(result, End);
        return result;
    }

    public MatchComparisonType compareMatches(ExonIntronAnnotation right)
    {
        // With equal match quality the result is Identical only when the coordinates also agree;
        // otherwise the perfect match is Greater.
        if (this.isPerfectMatch() == right.isPerfectMatch())
        {
            if ((Start == right.Start) && (End == right.End))
            {
                return MatchComparisonType.Identical;
            }
            return MatchComparisonType.Different;
        }
        if (this.isPerfectMatch())
        {
            return MatchComparisonType.Greater;
        }
        return MatchComparisonType.Less;
    }




    public boolean isValid()
    {
        // Both ends must carry a type, and at least one must fall inside the gene.
        return (BlockAnnotationStart.isValid() && BlockAnnotationEnd.isValid() && 
            ((!BlockAnnotationStart.isIntergenic()) || (!BlockAnnotationEnd.isIntergenic())));
    }

    public float getStartPosition()
    {
        return BlockAnnotationStart.getPosition();
    }

    public float getEndPosition()
    {
        return BlockAnnotationEnd.getPosition();
    }

    public int getNumberExonMatches()
    {
        // When the end is intergenic the result is -10, or -20 if the start is intergenic too.
        // Otherwise it is the rank difference, plus one when the start is a coding exon: start in
        // coding exon 2 and end in exon 4 gives 3, and start in intron 2 gives 2.
        int numBlocks = 0;
        if (BlockAnnotationStart.isIntergenic())
        {
            numBlocks = -10;
        }
        if (BlockAnnotationEnd.isIntergenic())
        {
            return numBlocks - 10;
        }
        numBlocks =  BlockAnnotationEnd.getRank() - BlockAnnotationStart.getRank();
        if (BlockAnnotationStart.isNonUTRExon())
        {
            numBlocks++;
        }
        return numBlocks;
    }

    public int getStart()
    {
        // Reads the sub-block rather than the Start field set at construction.
        return SubBlock.getStart();
    }

    public int getEnd()
    {
        return SubBlock.getEnd();
    }

    public String getStartType()
    {
        return BlockAnnotationStart.toString();
    }

    public String getEndType()
    {
        return BlockAnnotationEnd.toString();
    }

    public float getStartRank()
    {
        return BlockAnnotationStart.getRank();
    }

    public float getEndRank()
    {
        return BlockAnnotationEnd.getRank();
    }

    public int getStartLength()
    {
        return BlockAnnotationStart.getLength();
    }

    public int getEndLength()
    {
        return BlockAnnotationEnd.getLength();
    }

    public int getStartOffset5prime()
    {
        return BlockAnnotationStart.get5primeOffset();
    }

    public int getEndOffset5prime()
    {
        return BlockAnnotationEnd.get5primeOffset();
    }

    public ArrayList<String> getGains()
    {
        return SubBlock.gains();
    }

    public ArrayList<String> getLosses()
    {
        return SubBlock.losses();
    }

    public String getReads()
    {
        return SubBlock.getReads();
    }

    public boolean isPerfectMatch()
    {
        // True only when the 5' and 3' offsets at both ends are all at most Tolerance.
        return (BlockAnnotationStart.get5primeOffset() <= Tolerance) &&
               (BlockAnnotationStart.get3primeOffset() <= Tolerance) &&
               (BlockAnnotationEnd.get5primeOffset() <= Tolerance) &&
               (BlockAnnotationEnd.get3primeOffset() <= Tolerance);
    }

    /**
     * Gives the analyzer to the caller and clears the field, so a second call returns null.
     */
    public ShapeAnalyzerExtron popShapeAnalyzer()
    {
        ShapeAnalyzerExtron result = ShapeAnalysis;
        ShapeAnalysis = null;
        return result;
    }
}
