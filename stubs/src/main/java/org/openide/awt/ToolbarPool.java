package org.openide.awt;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * Stand-in for the Forte IDE's toolbar pool: a panel whose Toolbar children are found by name.
 */
public class ToolbarPool extends JPanel {

    private static ToolbarPool instance = new ToolbarPool();

    private ToolbarPool() {
        super(new FlowLayout(FlowLayout.LEFT));
    }

    public static ToolbarPool getDefault() {
        return instance;
    }

    public Toolbar findToolbar(String name) {
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof Toolbar && name.equals(comps[i].getName()))
                return (Toolbar) comps[i];
        }
        return null;
    }
}
