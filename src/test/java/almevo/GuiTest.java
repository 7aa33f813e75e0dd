package almevo;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the program as a user does: the application is launched once, each test gets a main view
 * of its own, and modal dialogs are found among the showing windows.
 */
abstract class GuiTest {

    static final long TIMEOUT = 30000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    AlmeVoView view;
    File map, psl, bed, hns, refSeq, flyBase;

    @Before
    public void openView() throws Exception {
        AlmeVoApp app = launch();
        view = onEdt(() -> {
            AlmeVoView v = new AlmeVoView(app);
            app.show(v);
            return v;
        });
        map = write("map.txt", MAP);
        psl = write("reads.psl", PSL);
        refSeq = write("refseq.txt", REFSEQ);
        flyBase = write("flybase.txt", FLYBASE);
        bed = new File(folder.getRoot(), "out.bed");
        hns = new File(folder.getRoot(), "out.hns");
    }

    @After
    public void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w != AlmeVoApp.getApplication().getMainFrame()) {
                    w.dispose();
                }
            }
            return null;
        });
    }

    static synchronized AlmeVoApp launch() throws Exception {
        if (!launched) {
            AlmeVoApp.main(new String[0]);
            launched = true;
        }
        // launch() queues the start on the event thread, so this runs after it.
        AlmeVoApp app = onEdt(() -> AlmeVoApp.getApplication());
        waitFor(() -> app.getMainFrame().isShowing());
        return app;
    }

    private static boolean launched = false;

    // ---- input files ----

    /** Three treatments: A (id 1), B (id 2), C (id 4); r9 has none. */
    static final String MAP = "r1 A\nr2 B\nr3 C\nr4 A\nr5 B\nr6 A\nr7 B\nr8 B\n";

    static String pslLine(int matches, int misMatches, int repMatches, String read, int qSize, int qEnd,
            String chr, int start, int end, String sizes, String starts) {
        return matches + "\t" + misMatches + "\t" + repMatches + "\t0\t0\t0\t0\t0\t+\t" + read + "\t" + qSize
                + "\t0\t" + qEnd + "\t" + chr + "\t100000\t" + start + "\t" + end + "\t"
                + sizes.split(",").length + "\t" + sizes + "\t0,200,\t" + starts + "\n";
    }

    static final String PSL = "# comment line\n"
            // r1's worse alignment comes first and is replaced by its best one
            + pslLine(380, 20, 0, "r1", 400, 400, "chr9", 500, 1100, "200,200,", "500,900,")
            + pslLine(400, 0, 0, "r1", 400, 400, "chr1", 500, 1100, "200,200,", "500,900,")
            + pslLine(400, 0, 0, "r2", 400, 400, "chr1", 900, 1500, "200,200,", "900,1300,")
            + pslLine(400, 0, 0, "r3", 400, 400, "chr2", 100, 600, "200,200,", "100,400,")
            + pslLine(400, 0, 0, "r8", 400, 400, "chr2", 400, 900, "200,200,", "400,700,")
            // r4 maps equally well to two places
            + pslLine(400, 0, 0, "r4", 400, 400, "chr3", 100, 500, "200,200,", "100,300,")
            + pslLine(400, 0, 0, "r4", 400, 400, "chr4", 100, 500, "200,200,", "100,300,")
            // r5: identity 75%; r6: coverage 50%
            + pslLine(300, 100, 0, "r5", 400, 400, "chr5", 100, 500, "200,200,", "100,300,")
            + pslLine(200, 0, 0, "r6", 400, 200, "chr6", 100, 500, "200,200,", "100,300,")
            // r7: 40 matches, 10 repMatches, 10 mismatches is 50/60 = 83% identity
            + pslLine(40, 10, 10, "r7", 60, 60, "chr7", 100, 160, "60,", "100,")
            // r9 has no treatment
            + pslLine(400, 0, 0, "r9", 400, 400, "chr8", 100, 500, "200,200,", "100,300,");

    static final String REFSEQ = "#bin\tname\tchrom\tstrand\ttxStart\ttxEnd\tcdsStart\tcdsEnd\texonCount"
            + "\texonStarts\texonEnds\tscore\tname2\tcdsStartStat\tcdsEndStat\texonFrames\n"
            + "#header\n"
            + "0\tNM_000001\tchr1\t+\t500\t1500\t600\t1400\t3\t500,900,1300,\t700,1100,1500,\t0\tGENE1\tcmpl\tcmpl\t0,0,0,\n"
            + "0\tNM_000002\tchr2\t+\t100\t900\t150\t850\t3\t100,400,700,\t300,600,900,\t0\tGENE2\tcmpl\tcmpl\t0,0,0,\n";

    static final String FLYBASE = "#bin\tname\tchrom\tstrand\ttxStart\ttxEnd\tcdsStart\tcdsEnd\texonCount"
            + "\texonStarts\texonEnds\n"
            + "#header\n"
            + "0\tCG0001-RA\tchr1\t+\t500\t1500\t600\t1400\t3\t500,900,1300,\t700,1100,1500,\n";

    File write(String name, String content) throws IOException {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // ---- the main view ----

    <T extends Component> T named(String name, Class<T> type) throws Exception {
        return onEdt(() -> type.cast(find(view.getFrame(), c -> name.equals(c.getName()))));
    }

    void type(String field, String text) throws Exception {
        JTextField tf = named(field, JTextField.class);
        onEdt(() -> {
            tf.setText(text);
            return null;
        });
    }

    boolean enabled(String button) throws Exception {
        JButton b = named(button, JButton.class);
        return onEdt(() -> b.isEnabled());
    }

    /** Fills the PSL tab and presses Start. */
    void pressStart() throws Exception {
        type("jTextFieldMapFile", map.getPath());
        type("jTextFieldPSLFile", psl.getPath());
        type("jTextFieldBedFile", bed.getPath());
        type("jTextFieldHNSFile", hns.getPath());
        type("jTextFieldBedTitle", "Reads");
        click(named("jButtonStart", JButton.class));
    }

    /** Waits for the run that Start began to end. */
    void startDone() throws Exception {
        JButton button = named("jButtonStart", JButton.class);
        waitFor(() -> onEdtQuietly(() -> button.isEnabled()));
    }

    /** Start, then waits for the HNS tab that a run shows when it has written its files. */
    void start() throws Exception {
        pressStart();
        startDone();
        JTabbedPane tabs = named("jTabbedPaneMain", JTabbedPane.class);
        waitFor(() -> onEdtQuietly(() -> tabs.getSelectedIndex() == 1));
    }

    /**
     * Presses Analyze with the given annotation file and returns the control dialog with its three
     * lists: omitted, treatments, controls.
     */
    Dialog analyze(File annotation) throws Exception {
        type("jTextFieldHNSInputFile", hns.getPath());
        type("jTextFieldGeneAnnotationFile", annotation.getPath());
        later(named("jButtonAnalyze", JButton.class));
        return dialog("Edit control-treatment values");
    }

    /** Drags B into Treatments and A into Controls, presses OK and returns the next dialog. */
    Dialog chooseTreatmentBControlA(Dialog control, String next) throws Exception {
        List<JList> lists = all(control, JList.class);
        drag(lists.get(0), "B", lists.get(1));
        drag(lists.get(0), "A", lists.get(2));
        JButton ok = button(control, "OK");
        waitFor(() -> onEdtQuietly(ok::isEnabled));
        later(ok);
        return dialog(next);
    }

    /** Start, then Analyze with B against A; returns the Annotation Results dialog. */
    Dialog results(File annotation) throws Exception {
        start();
        return chooseTreatmentBControlA(analyze(annotation), "Annotation Results");
    }

    /** The displayed rows of a results table, in view order, as the given columns joined by tabs. */
    static List<String> rows(JTable table, String... titles) throws Exception {
        return onEdt(() -> {
            List<String> rows = new ArrayList<>();
            for (int r = 0; r < table.getRowCount(); r++) {
                StringJoiner row = new StringJoiner("\t");
                for (String title : titles) {
                    int column = table.getColumn(title).getModelIndex();
                    row.add(String.valueOf(table.getModel().getValueAt(table.convertRowIndexToModel(r), column)));
                }
                rows.add(row.toString());
            }
            return rows;
        });
    }

    // ---- dialogs ----

    /** Waits for a showing dialog with this title. */
    static Dialog dialog(String title) throws Exception {
        Dialog[] found = new Dialog[1];
        waitFor("dialog " + title, () -> onEdtQuietly(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                    found[0] = (Dialog) w;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    /** Waits for a message box with this title, presses its OK button and returns its message. */
    static String message(String title) throws Exception {
        Dialog box = dialog(title);
        JOptionPane pane = onEdt(() -> (JOptionPane) find(box, c -> c instanceof JOptionPane));
        String text = onEdt(() -> String.valueOf(pane.getMessage()));
        click(button(box, "OK"));
        return text;
    }

    /** Waits for a showing file chooser, approves this file and waits for the caller to use it. */
    static void choose(File file) throws Exception {
        JFileChooser[] chooser = new JFileChooser[1];
        waitFor(() -> onEdtQuietly(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && (chooser[0] = (JFileChooser) find(w, c -> c instanceof JFileChooser)) != null) {
                    return true;
                }
            }
            return false;
        }));
        onEdt(() -> {
            chooser[0].setSelectedFile(file);
            chooser[0].approveSelection();
            return null;
        });
        // The code that opened the chooser goes on in the same event, so this waits for it.
        onEdt(() -> null);
    }

    static JButton button(Container root, String text) throws Exception {
        return last(root, JButton.class, b -> text.equals(b.getText()));
    }

    /** The last component of this type that matches. */
    static <T> T last(Component root, Class<T> type, Predicate<T> match) throws Exception {
        List<T> found = all(root, type);
        found.removeIf(match.negate());
        return found.get(found.size() - 1);
    }

    static void click(AbstractButton button) throws Exception {
        onEdt(() -> {
            button.doClick();
            return null;
        });
    }

    /** Clicks later, for buttons that open a modal dialog. */
    static void later(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Drags the list item with this name onto the target list with the mouse. */
    static void drag(JList<?> from, String name, JList<?> to) throws Exception {
        int count = onEdt(() -> to.getModel().getSize());
        int left = onEdt(() -> from.getModel().getSize()) - 1;
        Point source = onEdt(() -> {
            int index = 0;
            while (!name.equals(((TreatmentInfo) from.getModel().getElementAt(index)).Name)) {
                index++;
            }
            Rectangle cell = from.getCellBounds(index, index);
            Point p = from.getLocationOnScreen();
            return new Point(p.x + cell.x + 10, p.y + cell.y + cell.height / 2);
        });
        Point target = onEdt(() -> {
            Point p = to.getLocationOnScreen();
            return new Point(p.x + 20, p.y + 10);
        });
        Robot robot = new Robot();
        robot.setAutoDelay(30);
        robot.mouseMove(source.x, source.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Robot.waitForIdle can stall for seconds on the progress bars' animation, so wait on
        // the lists instead.
        waitFor(() -> onEdtQuietly(() -> from.getSelectedValue() != null
                && name.equals(((TreatmentInfo) from.getSelectedValue()).Name)));
        robot.delay(300);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 10; i++) {
            robot.mouseMove(source.x + (target.x - source.x) * i / 10, source.y + (target.y - source.y) * i / 10);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // The drop adds the item; the end of the drag then removes it from the source list.
        waitFor(() -> onEdtQuietly(() -> to.getModel().getSize() == count + 1 && from.getModel().getSize() == left));
    }

    // ---- component search and the event thread ----

    interface Match {
        boolean test(Component c);
    }

    static Component find(Component root, Match match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                Component found = find(child, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T> List<T> all(Component root, Class<T> type) throws Exception {
        List<T> result = new ArrayList<>();
        onEdt(() -> find(root, c -> {
            if (type.isInstance(c)) {
                result.add(type.cast(c));
            }
            return false;
        }));
        return result;
    }

    static <T> T onEdt(Callable<T> task) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return task.call();
        }
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    static boolean onEdtQuietly(Callable<Boolean> task) {
        try {
            return onEdt(task);
        } catch (Exception e) {
            return false;
        }
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        waitFor("condition", condition);
    }

    /** Fails naming what it waited for and the dialogs on screen, with their messages. */
    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; showing: " + onEdt(() -> {
                    StringJoiner shown = new StringJoiner(", ");
                    for (Window w : Window.getWindows()) {
                        if (w instanceof Dialog && w.isShowing()) {
                            JOptionPane pane = (JOptionPane) find(w, c -> c instanceof JOptionPane);
                            shown.add(((Dialog) w).getTitle() + (pane == null ? "" : ": " + pane.getMessage()));
                        }
                    }
                    return shown.toString();
                }));
            }
            Thread.sleep(50);
        }
    }
}
