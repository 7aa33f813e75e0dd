/*
 * Builds a modal, fixed-size dialog over the given frame. It reads its title, version and
 * description text from the running application's resource map, stacks them in a single column
 * above a Close button, and Close disposes the dialog.
 */
package almevo;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.application.ResourceMap;

/**
 * The Help menu's about box: the application's title, version and description from its
 * resources, and a button that closes it.
 */
public class AlmeVoAboutBox extends JDialog {

    public AlmeVoAboutBox(Frame parent) {
        // Passing true makes the dialog modal, so showing it blocks input to the parent until it
        // is closed.
        super(parent, true);
        ResourceMap resourceMap = AlmeVoApp.getApplication().getContext().getResourceMap();
        setTitle("About: " + resourceMap.getString("Application.title"));
        setName("aboutBox");

        // Zero rows lets the grid grow by one row per added label, in one column with 6 pixels
        // between rows.
        JPanel textPane = new JPanel(new GridLayout(0, 1, 0, 6));
        textPane.setBorder(BorderFactory.createEmptyBorder(12, 12, 6, 12));
        JLabel appTitleLabel = new JLabel(resourceMap.getString("Application.title"));
        // Derives a bold font 4 points larger than the label's default, so a 12-point default
        // becomes 16.
        appTitleLabel.setFont(appTitleLabel.getFont().deriveFont(Font.BOLD, appTitleLabel.getFont().getSize() + 4f));
        textPane.add(appTitleLabel);
        JLabel appVersionLabel = new JLabel("Version: " + resourceMap.getString("Application.version"));
        textPane.add(appVersionLabel);
        JLabel appDescLabel = new JLabel(resourceMap.getString("Application.description"));
        textPane.add(appDescLabel);

        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttonPane = new JPanel();
        buttonPane.add(closeButton);

        add(textPane, BorderLayout.CENTER);
        add(buttonPane, BorderLayout.PAGE_END);
        // Makes Enter press Close.
        getRootPane().setDefaultButton(closeButton);
        setResizable(false);
        // Comes after every component is added, so the packed size fits all three labels and the
        // button.
        pack();
    }
}
