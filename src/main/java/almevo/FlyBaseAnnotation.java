/*
 * Turns one row of a FlyBase gene table, already split into columns and indexed through
 * FlyBaseCol, into the fields that GeneAnnotation reads. The superclass constructor calls
 * Initialize before it builds its ShapeAnalyzer, so ExonCount and the exon arrays must be set
 * here.
 */
package almevo;

import java.io.Serializable;

public class FlyBaseAnnotation extends GeneAnnotation implements Serializable {
    
    public FlyBaseAnnotation(int start, int end, String[] cols) {
        super(start, end, cols);
    }
    
    @Override
    void Initialize(int start, int end, String[] cols) {
        
        // Determine length and transcript offset
        Start = start;
        End = end;
        // Offsets are measured from the table's start coordinate to the given start, e.g. start
        // 1500 and TxStart 1000 give TxOffset 500; the lengths are end minus start of the same
        // table span.
        TxOffset = start - Integer.valueOf(cols[FlyBaseCol.TxStart.toInt()]);
        TxLength = Integer.valueOf(cols[FlyBaseCol.TxEnd.toInt()]) - Integer.valueOf(cols[FlyBaseCol.TxStart.toInt()]);
        CDSOffset = start - Integer.valueOf(cols[FlyBaseCol.CDSStart.toInt()]);
        CDSLength = Integer.valueOf(cols[FlyBaseCol.CDSEnd.toInt()]) - Integer.valueOf(cols[FlyBaseCol.CDSStart.toInt()]);
        ExonCount = Integer.valueOf(cols[FlyBaseCol.ExonCount.toInt()]);
        Transcript = cols[FlyBaseCol.Name.toInt()];
        Gene = cols[FlyBaseCol.Name.toInt()];
        // Adjust gene if it's one of the split ones
        int dashPos = Gene.lastIndexOf('-');
        if (dashPos > 0) {
            Gene = Gene.substring(0, dashPos + 1);
        }
        Strand = cols[FlyBaseCol.Strand.toInt()].charAt(0);
        Chr = cols[FlyBaseCol.Chrom.toInt()];
        
        // split drops trailing empty strings, so "10,20," yields two entries; the loop expects at
        // least ExonCount entries and throws ArrayIndexOutOfBoundsException on fewer.
        String[] exonStartsVec = cols[FlyBaseCol.ExonStarts.toInt()].split(",");
        String[] exonEndsVec = cols[FlyBaseCol.ExonEnds.toInt()].split(",");
        ExonStarts = new int[ExonCount];
        ExonEnds = new int[ExonCount];
        for (int i = 0; i < ExonCount; i++) {
            ExonStarts[i] = Integer.valueOf(exonStartsVec[i]);
            ExonEnds[i] = Integer.valueOf(exonEndsVec[i]);
        }
        
    }
    
}
