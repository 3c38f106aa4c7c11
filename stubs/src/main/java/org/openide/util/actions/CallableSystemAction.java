/*
 * Null in this stub; the IDE's class returns a toolbar button.
 */
package org.openide.util.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.HelpCtx;

/**
 * Stand-in for the Forte IDE's callable action: performing it calls performAction.
 */
public abstract class CallableSystemAction extends AbstractAction {

    public abstract String getName();

    public abstract HelpCtx getHelpCtx();

    public abstract void performAction();

    protected String iconResource() {
        return null;
    }

    public Component getToolbarPresenter() {
        return null;
    }

    public void actionPerformed(ActionEvent e) {
        performAction();
    }
}
