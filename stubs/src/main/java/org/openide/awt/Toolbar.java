package org.openide.awt;

import javax.swing.JToolBar;

/**
 * Stand-in for the Forte IDE's toolbar: a Swing tool bar with a name.
 */
public class Toolbar extends JToolBar {

    public Toolbar(String name) {
        super(name);
        setName(name);
    }
}
