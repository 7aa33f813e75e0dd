/*
 * Runs Start on the shared map and PSL fixtures, then Analyze with treatment B against control A.
 * The RefSeq and FlyBase fixtures are each compared with the expected rows of the results table,
 * read by column title. A third test checks the messages for an annotation file of neither format
 * and for one whose transcripts share no chromosome with the reads.
 */
package almevo;

import static org.junit.Assert.assertEquals;

import java.awt.Dialog;
import java.io.File;
import java.util.Arrays;

import javax.swing.JTable;

import org.junit.Test;

public class AnalyzeTest extends GuiTest {

    /**
     * rows() looks each title up, so this order sets the order of the joined values, whatever the
     * table's column order.
     */
    static final String[] COLUMNS = {"Chromosome", "Start", "End", "Transcript", "Gene",
        "Exon/Intron Start Rank", "Exon/Intron Start Type", "Exon/Intron Start Offset",
        "Exon/Intron End Rank", "Exon/Intron End Type", "Exon/Intron End Offset",
        "Exon/Intron Gains", "Exon/Intron Losses", "Reads"};

    // With B as the treatment and A as its control, A's exon 1 is a loss and B's exon 3 a gain;
    // C's block on chr2 is neither. Rows of a transcript come in position order. Each row
    // lists the reads of its block.
    @Test
    public void analyzeRefSeqGivesTheGainsAndLossesOfEachGene() throws Exception {
        // Takes the last table in the results dialog.
        JTable table = last(results(refSeq), JTable.class, t -> true);
        assertEquals(Arrays.asList(
            "chr2\t700\t900\tNM_000002\tGENE2\t1.0\tExon\t0\t1.0\t3'UTR\t199\tB\t\tr3,r8",
            "chr1\t500\t700\tNM_000001\tGENE1\t0.33333334\t5'UTR\t0\t0.33333334\tExon\t199\t\tA\tr2,r1",
            "chr1\t1300\t1500\tNM_000001\tGENE1\t1.0\tExon\t0\t1.0\t3'UTR\t199\tB\t\tr2,r1"),
            rows(table, COLUMNS));
        // The Shape column is checked on its own, in the same row order as above.
        assertEquals(Arrays.asList("All Up", "Other Z", "Other Z"), rows(table, "Shape"));
    }

    @Test
    public void analyzeFlyBaseGivesTheGainsAndLossesOfEachGene() throws Exception {
        JTable table = last(results(flyBase), JTable.class, t -> true);
        // The FlyBase fixture holds only the chr1 transcript, so only its two rows appear.
        assertEquals(Arrays.asList(
            "chr1\t500\t700\tCG0001-RA\tCG0001-\t0.33333334\t5'UTR\t0\t0.33333334\tExon\t199\t\tA\tr2,r1",
            "chr1\t1300\t1500\tCG0001-RA\tCG0001-\t1.0\tExon\t0\t1.0\t3'UTR\t199\tB\t\tr2,r1"),
            rows(table, COLUMNS));
    }

    @Test
    public void annotationErrorsAreReported() throws Exception {
        // One Start gives the HNS file that both analyses below read.
        start();
        // Two header lines and a five-column row that matches neither annotation format.
        File neither = write("neither.txt", "#a\n#b\n0\tX_1\tchr1\t+\t500\n");
        chooseTreatmentBControlA(analyze(neither), "Error");
        assertEquals("java.lang.Exception: Unknown gene annotation file type for file: " + neither.getPath(), message("Error"));

        // Moving both transcripts to chr9 leaves no transcript on a chromosome that holds reads.
        File elsewhere = write("elsewhere.txt", REFSEQ.replace("chr1", "chr9").replace("chr2", "chr9"));
        Dialog control = analyze(elsewhere);
        // OK is pressed without dragging any treatment. It is queued with later because the error
        // box that follows is modal.
        later(button(control, "OK"));
        assertEquals("Table has no data.", message("Error"));
    }
}
