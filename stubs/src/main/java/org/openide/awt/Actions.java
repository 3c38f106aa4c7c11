package org.openide.awt;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * Stand-in for the Forte IDE's action helpers: a click on the button performs the action.
 */
public class Actions {

    /**
     * Only adds a listener; NetBeans also syncs text, icon and enabled state.
     */
    public static void connect(AbstractButton button, Action action) {
        button.addActionListener(action);
    }
}
