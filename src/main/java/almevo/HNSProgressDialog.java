/*
 * Modal dialog showing a label and an indeterminate progress bar while a file loads. It is built
 * hidden, Show displays it, and Done hides and disposes it.
 */
package almevo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class HNSProgressDialog extends JDialog {
    
    public HNSProgressDialog(JFrame parent) {
        super(parent, true);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        this.setTitle("Loading HNS file");
        Dimension dim = new Dimension(200,100);
        this.setMinimumSize(dim);
        this.setMaximumSize(dim);
        this.setPreferredSize(dim);
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx=0.5;
        gbc.gridx=0;
        gbc.gridy=0;
        JLabel label = new JLabel("Loading...");
        add(label, gbc);
        gbc.gridy=1;
        add(bar, gbc);
        this.setResizable(false);
        this.setLocationRelativeTo(parent);
        // Closing from the title bar is disabled, so the dialog only goes away through Done.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.setVisible(false);
    }
    
    /**
     * Because the dialog is modal, setVisible(true) blocks the calling thread until Done is called
     * from another thread or event.
     */
    public void Show() {
        setVisible(true);
    }
    public void Done() {
        setVisible(false);
        dispose();
    }
}
