/*
 * Builds a gene annotation from one RefSeq line that has already been split into columns. The
 * constructor hands the bounds and columns to GeneAnnotation, and Initialize fills the fields from
 * them.
 */
package almevo;

import java.io.Serializable;

public class RefSeqAnnotation extends GeneAnnotation  implements Serializable {

    public RefSeqAnnotation(int start, int end, String cols[]) {
        super(start, end, cols);
    }
    
    // Fills in the annotation fields from the columns of a RefSeq line.
    void Initialize(int start, int end, String cols[])
    {
        Start   = start;
        End     = end;
        // Offsets are measured from the block's start. For example, start 1200 with TxStart 1000
        // gives 200. CDSOffset goes negative when start lies before CDSStart.
        TxOffset = start - Integer.valueOf(cols[RefSeqCol.TxStart.toInt()]);
        TxLength = Integer.valueOf(cols[RefSeqCol.TxEnd.toInt()])   - Integer.valueOf(cols[RefSeqCol.TxStart.toInt()]);
        CDSOffset = start - Integer.valueOf(cols[RefSeqCol.CDSStart.toInt()]);
        CDSLength = Integer.valueOf(cols[RefSeqCol.CDSEnd.toInt()])   - Integer.valueOf(cols[RefSeqCol.CDSStart.toInt()]);
        ExonCount = Integer.valueOf(cols[RefSeqCol.ExonCount.toInt()]);
        Transcript   = cols[RefSeqCol.Transcript.toInt()];
        Gene         = cols[RefSeqCol.Gene.toInt()];
        Strand       = cols[RefSeqCol.Strand.toInt()].charAt(0);
        Chr          = cols[RefSeqCol.Chrom.toInt()];
        // Exon lists are comma-separated, and split drops a trailing empty entry. Each list must
        // still hold at least ExonCount values, or the loop below throws an index error.
        String exonStartsVec[] = cols[RefSeqCol.ExonStarts.toInt()].split(",");
        String exonEndsVec[] = cols[RefSeqCol.ExonEnds.toInt()].split(",");

        ExonStarts = new int[ExonCount];
        ExonEnds = new int[ExonCount];
        for(int i = 0; i < ExonCount; i++)
        {
            ExonStarts[i] = Integer.valueOf(exonStartsVec[i]);
            ExonEnds[i] = Integer.valueOf(exonEndsVec[i]);
        }
    }
}
