package almevo;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;

public class GenericButton extends JButton {
    /**
     * title is also used as the action command, so a shared listener can tell buttons apart by
     * their title. key is the mnemonic.
     */
    public GenericButton(ActionListener listener, String title, int key) {
        super(title);
        this.setVerticalTextPosition(AbstractButton.CENTER);
        this.setHorizontalTextPosition(AbstractButton.CENTER);
        this.setMnemonic(key);
        this.setActionCommand(title);
        this.addActionListener(listener);
        this.setPreferredSize(new Dimension(80,30));
        this.setEnabled(true);
    }
    
}
