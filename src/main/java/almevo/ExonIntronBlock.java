/*
 * Classifies a single genomic coordinate against one gene's transcript, exon and CDS bounds taken
 * from GeneAnnotation. The constructor finds the exon or intron containing the position and
 * records that segment's length, the distance to each of its ends and its rank. On the '-' strand
 * it flips the rank and swaps the two offsets. The region kind is stored as one bit per Type in
 * ExonType, which the query methods and toString read back. Positions outside the transcript, or
 * in a gene with no exons, get rank -1 and the Intergenic bit.
 */
package almevo;

import java.io.Serializable;

//
// position annotated relative to a gene's exons and introns
public class ExonIntronBlock implements Serializable 
{
    private static final int EXTRON_BUFFER_WINDOW = 3;

    int Offset5prime;
    int Offset3prime;
    /**
     * Bit set indexed by Type.toInt(); an intron sets bit 2, giving the value 4.
     */
    int ExonType;
    /**
     * Exon number in transcript direction for an exon, the number of the preceding exon for an
     * intron, and -1 outside the gene.
     */
    int Rank;
    int Length;
    int Position;

    protected enum Type
    {
        Intergenic("Intergenic", 0),
        Exon("Exon", 1),
        Intron("Intron", 2),
        UTR5prime("5'UTR", 3),
        UTR3prime("3'UTR", 4);

        private final String Title;
        private final int    Index;

        Type(String name, int index)
        {    
            Title = name;
            Index = index;
        }  
        public String toString() 
        {
            return Title;  
        }
        public int toInt() 
        {
            return Index;  
        }
    }

    private void ExonTypeSetBit(Type value)
    {
        ExonType |= (1 << value.toInt());
    }
    private boolean ExonTypeIsSetBit(Type value)
    {
        return (ExonType & (1 << value.toInt()))!= 0;
    }
    private void ExonTypeUnSetBit(Type value)
    {
        ExonType = ExonType & ~(1 << value.toInt());
    }
    private void ExonTypeReset()
    {
        ExonType = 0;
    }
 
    ExonIntronBlock(int position, GeneAnnotation annotations) 
    {
        ExonTypeReset();
        // Transcript and CDS bounds are rebuilt from the gene start minus the stored offsets plus
        // the lengths; the end bounds are exclusive, as the >= tests below show.
        int txStart = annotations.Start - annotations.TxOffset;
        int txEnd = txStart + annotations.TxLength;
        int cdsStart = annotations.Start - annotations.CDSOffset;
        int cdsEnd = cdsStart + annotations.CDSLength;

        Position = position;

        // Before the transcript only the distance to the first exon start is kept, or -1 when the
        // gene has no exons.
        if ((0 == annotations.ExonCount) || (position < txStart))
        {
            Rank = -1;    // intergenic
            Offset5prime = -1;
            Offset3prime = (0 == annotations.ExonCount) ? -1 : annotations.ExonStarts[0] - position;
            ExonTypeSetBit(Type.Intergenic);
            Length = -1;
            return;
        }
        else if (position >= txEnd)
        {
            Rank = -1;    // intergenic
            // After the transcript only the last exon end minus the position is kept.
            Offset5prime = annotations.ExonEnds[annotations.ExonCount-1] - position;
            Offset3prime = -1;
            ExonTypeSetBit(Type.Intergenic);
            Length = -1;
            return;
        }
        // Find the rank (exon number)
        // or (introns):
        //  (a) Ends[i-1] <= position <= Starts[i], offset3 = Start[i]-position, offset5=position-Ends[i-1]
        Rank = 0;
        // Counts the exon starts at or before the position, taking ExonStarts as ascending. With
        // exons [100,200) and [300,400), both 170 and 220 give Rank 1.
        while ((Rank < annotations.ExonCount) && (position >= annotations.ExonStarts[Rank]))
        {
            Rank++;
        }
        // Now the rank is the next exon, or the last exon. 
        if (0 == Rank)
        {
            new Exception("Invalid rank value: " + Rank).printStackTrace();
            System.exit(-1);
        }
        // The position lies in exon Rank when it is before that exon's end, otherwise in the
        // intron after it. Past the last exon there is no intron, so that case exits too.
        boolean isExon = (position < annotations.ExonEnds[Rank-1]);
        if ((Rank == annotations.ExonCount) && !isExon)
        {
            new Exception("Invalid rank value: " + Rank).printStackTrace();
            System.exit(-1);
        }

        if (isExon)
        {
            // Example: 170 lies in exon 1, giving Length 100, Offset5prime 70 and Offset3prime 30.
            // 220 lies in the intron, giving Length 300-200 = 100, Offset5prime 20 and
            // Offset3prime 80.
            Length = annotations.ExonEnds[Rank-1] - annotations.ExonStarts[Rank-1];
            Offset5prime = position - annotations.ExonStarts[Rank-1];
            Offset3prime = annotations.ExonEnds[Rank-1] - position;
        }
        else
        {
            Length = annotations.ExonStarts[Rank] - annotations.ExonEnds[Rank-1];
            Offset5prime = position - annotations.ExonEnds[Rank-1];
            Offset3prime = annotations.ExonStarts[Rank] - position;
        }
        if ('-' == annotations.Strand)
        {
            // On '-' ranks count from the other end. With 2 exons, the exon at 100 becomes 2 and
            // the intron after it becomes 1; the 5' and 3' offsets swap.
            Rank = annotations.ExonCount - Rank;
            if (isExon)
            {
                Rank++;
            }

            int tmp = Offset5prime;
            Offset5prime = Offset3prime;
            Offset3prime = tmp;
        }

        // Assign exon type

        if ((position < cdsStart) && (isExon))
        {
            if ('-' == annotations.Strand)
            {
                ExonTypeSetBit(Type.UTR3prime);
            }
            else
            {
                ExonTypeSetBit(Type.UTR5prime);
            }
        }
        else if ((position >= cdsEnd) && (isExon))
        {
            if ('-' == annotations.Strand)
            {
                ExonTypeSetBit(Type.UTR5prime);
            }
            else
            {
                ExonTypeSetBit(Type.UTR3prime);
            }
        }
        else if (isExon)
        {
            ExonTypeSetBit(Type.Exon);
        }
        else
        {
            ExonTypeSetBit(Type.Intron);
        }


    }

    public boolean isValid()
    {
        // False only when no type bit is set.
        return (ExonType != 0);
    }

    public int getPosition()
    {
        return Position;
    }
    public int getRank()
    {
        return Rank;
    }

    public boolean isNonUTRExon()
    {
        // Coding exon only; UTR exons do not count here, unlike in isExon.
        return ExonTypeIsSetBit(Type.Exon);
    }

    public boolean isExon()
    {
        return (ExonTypeIsSetBit(Type.Exon) || 
            ExonTypeIsSetBit(Type.UTR3prime) || 
            ExonTypeIsSetBit(Type.UTR5prime));
    }
    public int get5primeOffset()
    {
        return Offset5prime;
    }

    public int get3primeOffset()
    {
        return Offset3prime;
    }

    public boolean isIntergenic()
    {
        return ExonTypeIsSetBit(Type.Intergenic);
    }

    public int getLength()
    {
        return Length;
    }

    public String toString()
    {
        // Joins the titles of all set bits with commas in the fixed order 5'UTR, Exon, Intron,
        // 3'UTR, Intergenic. The constructor sets one bit, so this is normally a single title, and
        // it is empty when no bit is set.
        String id = "";
        if (ExonTypeIsSetBit(Type.UTR5prime))
        {
            id = Type.UTR5prime.toString();
        }
        if (ExonTypeIsSetBit(Type.Exon))
        {
            if (id.length() > 0)
            {
                id = id.concat("," + Type.Exon.toString());
            }
            else
            {
                id = Type.Exon.toString();
            }
        }
        if (ExonTypeIsSetBit(Type.Intron))
        {
            if (id.length() > 0)
            {
                id = id.concat("," + Type.Intron.toString());
            }
            else
            {
                id = Type.Intron.toString();
            }
        }
        if (ExonTypeIsSetBit(Type.UTR3prime))
        {
            if (id.length() > 0)
            {
                id = id.concat("," + Type.UTR3prime.toString());
            }
            else
            {
                id = Type.UTR3prime.toString();
            }
        }
        if (ExonTypeIsSetBit(Type.Intergenic))
        {
            if (id.length() > 0)
            {
                id = id.concat("," + Type.Intergenic.toString());
            }
            else
            {
                id = Type.Intergenic.toString();
            }
        }
        return id;
    }
};
