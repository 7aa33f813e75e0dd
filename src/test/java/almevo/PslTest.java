/*
 * Start turns the map and PSL fixtures into a BED track and a serialized HNS file. The tests
 * compare the BED text with the expected track, check the HNS file's title and chromosome keys,
 * and check that Write BED rebuilds the same track from the HNS file. Other tests edit treatment
 * colour sets through the colour dialog. They check that OK applies a set's colour, that Cancel
 * and a rejected duplicate set leave the output unchanged, and that Delete and Add act on the
 * right rows under sorting. The last tests check that malformed PSL or map lines give an error
 * naming the line and produce no BED file.
 */
package almevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class PslTest extends GuiTest {

    /**
     * A colour none of the default BED colours use, so its 10,20,200 in the track can only come
     * from an edited set.
     */
    static final Color BLUE = new Color(10, 20, 200);

    // chr1 holds r1 (A) and r2 (B), chr2 r3 (C) and r8 (B); the pieces they share have no colour
    // of their own and are left out. r4 (two places), r5 (identity 75%), r6 (coverage 50%), r7
    // (identity 83%) and r9 (no treatment) are left out too.
    static final String BED = "track name=\"Reads\" itemRgb=\"On\"\n"
            + "chr1\t500\t1500\t500\t1000\t+\t500\t500\t50,50,50\n"
            + "chr1\t1300\t1500\t1300\t1000\t+\t1300\t1500\t64,64,64\n"
            + "chr1\t500\t700\t500\t1000\t+\t500\t700\t64,64,64\n"
            + "chr2\t100\t900\t100\t1000\t+\t100\t100\t50,50,50\n"
            + "chr2\t700\t900\t700\t1000\t+\t700\t900\t64,64,64\n"
            + "chr2\t100\t300\t100\t1000\t+\t100\t300\t64,64,64\n";

    @Test
    public void startWritesTheBedTrackAndTheHnsFile() throws Exception {
        start();
        assertEquals(BED, read(bed));
        JTextField hnsInput = named("jTextFieldHNSInputFile", JTextField.class);
        // After a run, Start puts the path of the HNS file it wrote into the HNS input field on
        // the other tab.
        assertEquals(hns.getPath(), onEdt(hnsInput::getText));
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(hns))) {
            Reads reads = (Reads) in.readObject();
            assertEquals("Reads", reads.Title);
            // Only two keys appear, matching the two chromosomes whose reads pass the filters.
            assertEquals(new HashSet<>(Arrays.asList("1", "2")), reads.BlocksByChr.keySet());
        }
    }

    @Test
    public void writeBedFromTheHnsFileEqualsStartsBed() throws Exception {
        start();
        File second = new File(folder.getRoot(), "second.bed");
        type("jTextFieldHNSBedFile", second.getPath());
        // Write BED reads the HNS file named in the HNS input field, which Start has already
        // filled.
        click(named("jButtonWriteBed", JButton.class));
        assertEquals(BED, read(second));
    }

    /** Adds a row of the named treatments in this colour, adds and deletes another, then OK or Cancel. */
    void editColours(String closeWith, String... names) throws Exception {
        JTable table = colourTable();
        Dialog box = dialog("Edit Treatment Colours");
        click(button(box, "Add"));
        click(button(box, "Add"));
        // Two rows were just added, so this is the index of the first of them; the second, at row
        // + 1, is selected and deleted.
        int row = onEdt(() -> table.getRowCount() - 2);
        onEdt(() -> {
            table.setRowSelectionInterval(row + 1, row + 1);
            return null;
        });
        click(button(box, "Delete"));
        // The colour column is the last one.
        int colour = onEdt(() -> table.getColumnCount() - 1);
        onEdt(() -> {
            // The count is one less than before the delete, which proves the delete removed
            // exactly one row.
            assertEquals(row + 1, table.getRowCount());
            for (String name : names) {
                // Ticks each named treatment in the kept row, finding the column by its title.
                table.setValueAt(Boolean.TRUE, row, table.getColumn(name).getModelIndex());
            }
            // Starts editing the colour cell, so the table holds the editor's button as its editor
            // component.
            return table.editCellAt(row, colour);
        });
        // Clicking the editor button opens a modal colour chooser, so the click is queued with
        // later.
        later((JButton) onEdt(table::getEditorComponent));
        Dialog chooser = dialog("Choose Treatment Colour");
        onEdt(() -> {
            ((JColorChooser) find(chooser, c -> c instanceof JColorChooser)).setColor(BLUE);
            return null;
        });
        // OK stores the chooser's colour in the editor; the cell takes it once the modal dialog
        // closes.
        click(button(chooser, "OK"));
        // Polls because the new value reaches the table only after the chooser's dialog has
        // closed.
        waitFor(() -> onEdtQuietly(() -> BLUE.equals(table.getValueAt(row, colour))));
        click(button(box, closeWith));
    }

    @Test
    public void editTreatmentColoursGivesTheSetsSubBlocksItsColour() throws Exception {
        editColours("OK", "B", "C");
        start();
        // r3 (C) and r8 (B) both have a block from 400 to 600 on chr2, so that shared piece now
        // gets the B-and-C set's colour.
        assertTrue(read(bed).contains("chr2\t400\t600\t400\t1000\t+\t400\t600\t10,20,200\n"));
    }

    @Test
    public void cancelledTreatmentColoursAreDiscarded() throws Exception {
        editColours("Cancel", "B", "C");
        start();
        // The edited set was cancelled, so the track equals the default one.
        assertEquals(BED, read(bed));
    }

    /** Opens Edit Treatment Colours on the map: rows A, B and C, unsorted. */
    JTable colourTable() throws Exception {
        type("jTextFieldMapFile", map.getPath());
        later(named("jButtonEditColours", JButton.class));
        return all(dialog("Edit Treatment Colours"), JTable.class).get(0);
    }

    @Test
    public void sortedTreatmentColoursDeleteTheSelectedRowAndSelectTheAddedOne() throws Exception {
        JTable table = colourTable();
        Dialog box = dialog("Edit Treatment Colours");
        int a = onEdt(() -> table.getColumn("A").getModelIndex());
        onEdt(() -> {
            // A's row, the only one with A ticked, sorts last.
            table.getRowSorter().toggleSortOrder(a);
            // After the sort, view row 2 is A's row, so Delete must map that view row to A's model
            // row.
            table.setRowSelectionInterval(2, 2);
            return null;
        });
        click(button(box, "Delete"));
        click(button(box, "Add"));
        onEdt(() -> {
            // Three rows, none with A ticked, prove that A's row was deleted rather than the row
            // at model index 2.
            assertEquals(3, table.getRowCount());
            for (int r = 0; r < 3; r++) {
                assertEquals(Boolean.FALSE, table.getModel().getValueAt(table.convertRowIndexToModel(r), a));
            }
            // The added row is selected, at the last view row.
            assertEquals(2, table.getSelectedRow());
            // A new row's colour is dark gray.
            assertEquals(Color.DARK_GRAY, table.getValueAt(2, table.getColumnCount() - 1));
            return null;
        });
        // With the added row selected, Delete stays enabled.
        assertTrue(onEdt(button(box, "Delete")::isEnabled));
        click(button(box, "Cancel"));
    }

    @Test
    public void aSetGivenTwiceKeepsTheDialogOpenAndTheColoursAsTheyWere() throws Exception {
        JTable table = colourTable();
        Dialog box = dialog("Edit Treatment Colours");
        click(button(box, "Add"));
        click(button(box, "Add"));
        onEdt(() -> {
            // Rows 3 and 4 are the two added rows, and both get the same set, B and C.
            for (int row = 3; row < 5; row++) {
                table.setValueAt(Boolean.TRUE, row, table.getColumn("B").getModelIndex());
                table.setValueAt(Boolean.TRUE, row, table.getColumn("C").getModelIndex());
            }
            return null;
        });
        later(button(box, "OK"));
        // The second duplicate is at zero-based row 4, which the message gives as row 5.
        assertEquals("Error: Duplicate Treatment in row: 5", message("Error"));
        // The error leaves the colour dialog open for correction.
        assertTrue(onEdt(box::isShowing));
        click(button(box, "Cancel"));
        start();
        // The rejected sets were never applied, so Start writes the default track.
        assertEquals(BED, read(bed));
    }

    @Test
    public void aSetOfTwoTreatmentsIsNotOfferedAsASingleTreatment() throws Exception {
        editColours("OK", "B", "C");
        start();
        Dialog control = analyze(refSeq);
        List<JList> lists = all(control, JList.class);
        // The first list offers only the three single treatments, A, B and C, and not the B-and-C
        // set.
        assertEquals(3, (int) onEdt(() -> lists.get(0).getModel().getSize()));
        click(button(control, "Cancel"));
    }

    @Test
    public void malformedPslLinesGiveAnErrorNamingTheLineAndWriteNothing() throws Exception {
        String good = pslLine(400, 0, 0, "r1", 400, 400, "chr1", 500, 1100, "200,200,", "500,900,");
        // One case has a three-column line. The other declares two block sizes but gives only one
        // start.
        String[][] cases = {
            {good + "400\t0\t0\n", "Parse error at line: 2, invalid number of columns, expected: 21, received: 3"},
            {good + pslLine(400, 0, 0, "r2", 400, 400, "chr1", 900, 1500, "200,200,", "900,"),
                "Parse error at line: 2, starting or length positions do not match block count."},
        };
        for (String[] c : cases) {
            // Replaces the psl field that pressStart reads.
            psl = write("bad.psl", c[0]);
            pressStart();
            assertEquals(c[1], message("Error"));
            // Waits for the failed run to end before checking that no BED file was written.
            startDone();
            assertFalse(bed.exists());
        }
    }

    @Test
    public void malformedMapLineGivesAnErrorNamingTheLine() throws Exception {
        // The second map line has a read name but no treatment.
        map = write("bad-map.txt", "r1 A\nr2\n");
        pressStart();
        assertEquals("Parse error in map file: " + map.getPath() + " at line: 2", message("Error"));
        startDone();
        assertFalse(bed.exists());
    }
}
