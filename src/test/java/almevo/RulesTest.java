/*
 * Tests the rules beneath the analysis: which exon and intron slots a block marks on a three-exon
 * gene, when one treatment set counts as a subset of another, and how a set names the treatments
 * it shares, including one keyed by a high bit.
 */
package almevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/** The rules under the analysis: treatment sets and a gene's exon and intron slots. */
public class RulesTest {

    /** Exons 100-200, 300-400 and 500-600 give the slots exon 1, intron 1, exon 2, intron 2, exon 3. */
    static RefSeqAnnotation gene(int start, int end) {
        // A fixed plus-strand row on chr1 with exons 100-200, 300-400 and 500-600; only the block
        // start and end change.
        return new RefSeqAnnotation(start, end, ("0\tNM_1\tchr1\t+\t100\t600\t100\t600\t3\t100,300,500,"
                + "\t200,400,600,\t0\tG\tcmpl\tcmpl\t0,0,0,").split("\t"));
    }

    @Test
    public void aBlockEndingInsideAnExonMarksTheSlotsUpToThatExon() {
        // 350 falls in exon 2, so three slots are marked; 450 falls in intron 2, so four are.
        assertArrayEquals(new boolean[] {true, true, true, false, false}, gene(150, 350).ShapeAnalysis.ExtronVectorFlag);
        assertArrayEquals(new boolean[] {true, true, true, true, false}, gene(150, 450).ShapeAnalysis.ExtronVectorFlag);
    }

    @Test
    public void aSetIsASubsetOnlyOfASetHoldingAllItsTreatments() {
        TreatmentInfo ac = new TreatmentInfo(null, 5, "A,C", null);
        assertFalse(ac.isSubsetOf(new TreatmentInfo(null, 6, "B,C", null)));
        assertTrue(ac.isSubsetOf(new TreatmentInfo(null, 7, "A,B,C", null)));
        // The relation is strict: a set is not a subset of itself.
        assertFalse(ac.isSubsetOf(ac));
    }

    /**
     * The timeout makes the test fail instead of hanging if CommonNames never ends on a key using
     * bit 62.
     */
    @Test(timeout = 5000)
    public void theSixtyThirdTreatmentIsNamed() {
        HashMap<Long, TreatmentInfo> colours = new HashMap<>();
        // 1L << 62 is the highest bit below the sign bit; last | 1 adds bit 0 to it.
        long last = 1L << 62;
        colours.put(last, new TreatmentInfo(colours, last, "T63", null));
        TreatmentInfo set = new TreatmentInfo(colours, last | 1, "T1,T63", null);
        assertEquals(Arrays.asList("T63"), set.CommonNames(colours.get(last)));
    }
}
