/*
 * Drives the running application through the GuiTest helpers. The tests check the main window's
 * title, tab titles, menus and Write BED button. They check that each file button writes the
 * chosen path into its field, and that Start, Analyze and Write BED are enabled only while the
 * fields each one needs are filled. They also check that the Help menu's first item opens the
 * about box and that Close hides it. Each test gets a fresh view, so every field starts empty.
 */
package almevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

public class AlmeVoAppTest extends GuiTest {

    @Test
    public void startShowsMainWindowWithTabsAndMenus() throws Exception {
        // Swing components are read on the event thread, so each query goes through onEdt.
        JFrame frame = onEdt(() -> AlmeVoApp.getApplication().getMainFrame());
        assertEquals("AlmeVo", onEdt(frame::getTitle));
        // Finds the tab pane by its component name, not by its position in the frame.
        JTabbedPane tabs = onEdt(() -> (JTabbedPane) find(frame, c -> "jTabbedPaneMain".equals(c.getName())));
        assertEquals("PSL", onEdt(() -> tabs.getTitleAt(0)));
        assertEquals("HNS", onEdt(() -> tabs.getTitleAt(1)));
        JMenuBar menus = onEdt(frame::getJMenuBar);
        assertEquals("File", onEdt(() -> menus.getMenu(0).getText()));
        assertEquals("Exit", onEdt(() -> menus.getMenu(0).getItem(0).getText()));
        assertEquals("Help", onEdt(() -> menus.getMenu(1).getText()));
        assertEquals("Write BED", onEdt(() -> ((javax.swing.JButton) find(frame, c -> "jButtonWriteBed".equals(c.getName()))).getText()));
    }

    @Test
    public void chooseFilesFillsFieldsAndEnablesButtons() throws Exception {
        // With every field empty, none of the three action buttons can be pressed yet.
        assertFalse(enabled("jButtonStart"));
        assertFalse(enabled("jButtonAnalyze"));
        assertFalse(enabled("jButtonWriteBed"));
        // Each pair is a button that opens a file chooser and the text field it fills.
        String[][] choosers = {
            {"jButtonMapFileOpen", "jTextFieldMapFile"},
            {"jButtonPSLFileOpen", "jTextFieldPSLFile"},
            {"jButtonBedFile", "jTextFieldBedFile"},
            {"jButtonHNSFile", "jTextFieldHNSFile"},
            {"jButtonHNSFileOpen", "jTextFieldHNSInputFile"},
            {"jButtonGeneAnnotationFileOpen", "jTextFieldGeneAnnotationFile"},
            {"jButtonOutputBed", "jTextFieldHNSBedFile"},
        };
        for (String[] pair : choosers) {
            // Naming the file after its field gives every field a different path to check.
            File file = write(pair[1] + ".txt", "");
            // The chooser is modal, so the click is queued with later; a click through onEdt would
            // block until the chooser closed.
            later(named(pair[0], javax.swing.JButton.class));
            choose(file);
            JTextField field = named(pair[1], JTextField.class);
            // The field is set on the event thread after approval, so this polls until it shows
            // the path.
            waitFor(() -> onEdtQuietly(() -> file.getPath().equals(field.getText())));
        }
        assertTrue(enabled("jButtonStart"));
        assertTrue(enabled("jButtonAnalyze"));
        assertTrue(enabled("jButtonWriteBed"));

        // Clearing one field at a time shows which button depends on which field. Start needs the
        // PSL file and Analyze needs the gene annotation file. Write BED ignores the gene
        // annotation file but needs the HNS input file.
        type("jTextFieldPSLFile", "");
        assertFalse(enabled("jButtonStart"));
        type("jTextFieldGeneAnnotationFile", "");
        assertFalse(enabled("jButtonAnalyze"));
        assertTrue(enabled("jButtonWriteBed"));
        type("jTextFieldHNSInputFile", "");
        assertFalse(enabled("jButtonWriteBed"));
    }

    @Test
    public void aboutOpensTheAboutBox() throws Exception {
        // The first item of the second menu, Help, is the about entry.
        JMenuItem about = onEdt(() -> view.getFrame().getJMenuBar().getMenu(1).getItem(0));
        later(about);
        Dialog box = dialog("About: AlmeVo");
        // The version label joins "Version: " with the application's resource value.
        assertTrue(all(box, JLabel.class).stream().anyMatch(l -> l.getText().equals("Version: 1.0")));
        click(button(box, "Close"));
        // Close disposes the box, so it is no longer showing.
        assertFalse(onEdt(box::isShowing));
    }
}
