package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

/**
 * Stand-in for the IntelliJ IDE's action: performed with an event, updated before it is shown.
 */
public abstract class AnAction {

    private String text;
    private String description;
    private Icon icon;

    public AnAction(String text, String description, Icon icon) {
        this.text = text;
        this.description = description;
        this.icon = icon;
    }

    public abstract void actionPerformed(AnActionEvent e);

    public void update(AnActionEvent e) {
    }
}
