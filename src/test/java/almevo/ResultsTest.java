/*
 * Drives the results dialog for the RefSeq annotation table with synthetic Swing events, then
 * checks the rows left visible, the "Displaying" label, the saved text file, the summary table and
 * the histogram with its PNG export. Each test calls open() first, which fills the shared results
 * and table fields that every helper reads. Component reads and writes go through onEdt so they
 * run on the Swing event thread. Dialogs are opened with later and then looked up by title or
 * answered with choose, and each test closes what it opened.
 */
package almevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;

import org.jfree.chart.ChartPanel;
import org.jfree.data.statistics.HistogramDataset;
import org.junit.Test;

/** The Annotation Results of the RefSeq table: GENE2 700-900, GENE1 500-700 and GENE1 1300-1500. */
public class ResultsTest extends GuiTest {

    /**
     * Set by open(); every helper below reads these, so each test must call open() before anything
     * else.
     */
    Dialog results;
    JTable table;

    void open() throws Exception {
        results = results(refSeq);
        // The predicate accepts any table, so whichever JTable last() returns from the dialog
        // becomes the results table.
        table = last(results, JTable.class, t -> true);
    }

    String displaying() throws Exception {
        // The label is looked up when the method reference is formed, on the calling thread; only
        // its getText call runs on the event thread, giving text such as "Displaying: 2 of 3
        // rows.".
        return onEdt(last(results, JLabel.class, l -> l.getText().startsWith("Displaying"))::getText);
    }

    /** Selects a cell and clicks it with this button, as often as given. */
    void clickCell(int row, String column, int button, int count) throws Exception {
        onEdt(() -> {
            // Goes from column name to model index to view index, because moveColumn can reorder
            // the view; without this the click would land on the wrong column after a drag.
            int col = table.convertColumnIndexToView(table.getColumn(column).getModelIndex());
            // Selects the cell before sending the event, so the table's selection and the clicked
            // cell match.
            table.changeSelection(row, col, false, false);
            Rectangle cell = table.getCellRect(row, col, true);
            // A right click carries BUTTON3_DOWN_MASK, while a left click is sent with no
            // modifiers.
            int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0;
            // The point sits 5 pixels inside the cell; the popup-trigger flag is true only for
            // BUTTON3, and a count of 2 makes a double click.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    mask, cell.x + 5, cell.y + 5, count, button == MouseEvent.BUTTON3, button));
            return null;
        });
    }

    /** Right-clicks a cell and picks a Filter item, or Show Unique. */
    void popup(int row, String column, String item) throws Exception {
        clickCell(row, column, MouseEvent.BUTTON3, 1);
        onEdt(() -> {
            // The right click has just opened the popup, so it is the first element of the menu
            // selection path.
            JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            // Looks first for a top-level item with exactly this text, such as "Show Unique".
            JMenuItem choice = (JMenuItem) find(menu, c -> c instanceof JMenuItem && item.equals(((JMenuItem) c).getText()));
            if (choice == null) {
                // Otherwise searches the items of the JMenu that find returns from the popup,
                // where the comparison items such as ">" and "=" sit.
                JMenu filter = (JMenu) find(menu, c -> c instanceof JMenu);
                for (int i = 0; i < filter.getItemCount(); i++) {
                    if (item.equals(filter.getItem(i).getText())) {
                        choice = filter.getItem(i);
                    }
                }
            }
            choice.doClick();
            // Clearing the path closes the menu, so the next popup call sees only its own menu at
            // index 0.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            return null;
        });
    }

    @Test
    public void doubleClickKeepsTheRowsEqualToTheCell() throws Exception {
        open();
        // Row 0 has start 700; a double click keeps rows whose gains equal that cell, here starts
        // 700 and 1300, so 2 of 3 remain.
        clickCell(0, "Exon/Intron Gains", MouseEvent.BUTTON1, 2);
        assertEquals(Arrays.asList("700", "1300"), rows(table, "Start"));
        assertEquals("Displaying: 2 of 3 rows.", displaying());
    }

    @Test
    public void greaterFilterComparesStartsAsNumbers() throws Exception {
        open();
        // With row 0's start of 700, only 1300 is greater as a number; compared as strings, "1300"
        // and "500" both sort below "700" and no row would remain.
        popup(0, "Start", ">");
        assertEquals(Arrays.asList("1300"), rows(table, "Start"));
        assertEquals("Displaying: 1 of 3 rows.", displaying());
    }

    @Test
    public void showUniqueThenUnfilterRestoresAllRows() throws Exception {
        open();
        // Row 1 is GENE1; the two GENE1 rows collapse into one, so the rows go from 3 to 2.
        popup(1, "Gene", "Show Unique");
        assertEquals(Arrays.asList("GENE2", "GENE1"), rows(table, "Gene"));
        assertEquals("Displaying: 2 of 3 rows.", displaying());
        // Unfilter brings back the rows in their first order.
        click(button(results, "Unfilter"));
        assertEquals(Arrays.asList("700", "500", "1300"), rows(table, "Start"));
        assertEquals("Displaying: 3 of 3 rows.", displaying());
    }

    @Test
    public void saveWritesTheDisplayedRowsInTheirOrderWithAHeader() throws Exception {
        open();
        onEdt(() -> {
            // A first toggle sorts Start ascending, giving 500, 700, 1300, so view row 1 becomes
            // 700 (GENE2).
            table.getRowSorter().toggleSortOrder(table.getColumn("Start").getModelIndex());
            // Dragging Start before Chromosome on screen leaves the file's columns as they were.
            table.moveColumn(1, 0);
            return null;
        });
        // Keeps rows whose gains equal row 1's value, leaving 700 and 1300 in sorted order, so the
        // file holds a header and two rows.
        popup(1, "Exon/Intron Gains", "=");
        File saved = new File(folder.getRoot(), "results.txt");
        // Save opens a file dialog, so the press goes through later and choose then supplies the
        // path.
        later(button(results, "Save"));
        choose(saved);
        List<String> lines = Files.readAllLines(saved.toPath());
        assertEquals(3, lines.size());
        // The header keeps the model order with Chromosome first, even though Start was moved in
        // front on screen.
        assertTrue(lines.get(0).startsWith("Chromosome\tStart\tEnd\tTranscript\tGene\tStrand\tTx Offset"));
        assertTrue(lines.get(0).endsWith("\tReads\tShape\tShape P-Value"));
        assertTrue(lines.get(1).startsWith("chr2\t700\t900\tNM_000002\tGENE2\t+\t0\t800\t-50\t700\t100\t900\t"));
        assertTrue(lines.get(2).startsWith("chr1\t1300\t1500\tNM_000001\tGENE1\t+\t0\t1000\t-100\t800\t500\t1500\t"));
    }

    @Test
    public void infoShowsTheSummary() throws Exception {
        open();
        later(button(results, "Info"));
        Dialog info = dialog("Summary Information");
        JTable summary = all(info, JTable.class).get(0);
        // The values mix Integer, String and Color, and assertArrayEquals compares each one with
        // equals, so 5 must be an Integer and the percentages the exact strings "%90".
        Object[][] expected = {
            {"Number of Reads:", 5}, {"Number of Unique Reads:", 4}, {"Coverage: ", "%90"},
            {"Identity: ", "%90"}, {"Window: ", 1}, {"Treatments: ", ""},
            {"A", Color.DARK_GRAY}, {"B", Color.DARK_GRAY}, {"C", Color.DARK_GRAY},
        };
        // Copies both columns of every summary row on the event thread so they can be compared
        // after.
        Object[][] shown = onEdt(() -> {
            Object[][] values = new Object[summary.getRowCount()][2];
            for (int r = 0; r < values.length; r++) {
                values[r][0] = summary.getValueAt(r, 0);
                values[r][1] = summary.getValueAt(r, 1);
            }
            return values;
        });
        assertArrayEquals(expected, shown);
        click(button(info, "OK"));
    }

    @Test
    public void histogramDrawsTheDisplayedValuesAndSavesThemAsPng() throws Exception {
        open();
        // The double click leaves starts 700 and 1300, whose End values are 900 and 1500.
        clickCell(0, "Exon/Intron Gains", MouseEvent.BUTTON1, 2);
        later(button(results, "Histogram"));
        Dialog histogram = dialog("Histogram");
        List<JComboBox> combos = all(histogram, JComboBox.class);
        onEdt(() -> {
            combos.get(0).setSelectedItem("End");
            combos.get(1).setSelectedItem("Relative Frequency");
            ((JSpinner) find(histogram, c -> c instanceof JSpinner)).setValue(3);
            return null;
        });
        click(button(histogram, "Draw"));
        HistogramDataset data = onEdt(() -> (HistogramDataset) ((ChartPanel) find(histogram,
                c -> c instanceof ChartPanel)).getChart().getXYPlot().getDataset());
        // Each outer bin holds one of the two values, so its relative frequency is 1/2 = 0.5.
        assertEquals(3, data.getItemCount(0));
        assertEquals(900.0, data.getStartXValue(0, 0), 0.0);
        assertEquals(1500.0, data.getEndXValue(0, 2), 0.0);
        assertEquals(0.5, data.getYValue(0, 0), 1e-9);
        assertEquals(0.5, data.getYValue(0, 2), 1e-9);

        File png = new File(folder.getRoot(), "histogram.png");
        later(button(histogram, "Save"));
        choose(png);
        byte[] head = Arrays.copyOf(Files.readAllBytes(png.toPath()), 4);
        // A PNG file always begins with the bytes 0x89 'P' 'N' 'G'.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
        click(button(histogram, "Cancel"));
    }
}
