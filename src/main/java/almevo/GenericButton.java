package almevo;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;

public class GenericButton extends JButton {
    /**
     * Title is also used as the action command, so a shared listener can tell buttons apart by
     * their title. key is the mnemonic.
     */
    public GenericButton(ActionListener listener, String Title, int key) {
        super(Title);
        this.setVerticalTextPosition(AbstractButton.CENTER);
        this.setHorizontalTextPosition(AbstractButton.CENTER);
        this.setMnemonic(key);
        this.setActionCommand(Title);
        this.addActionListener(listener);
        this.setPreferredSize(new Dimension(80,30));
        this.setEnabled(true);
    }
    
}
