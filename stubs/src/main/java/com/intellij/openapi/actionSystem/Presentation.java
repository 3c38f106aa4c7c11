package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

/**
 * Stand-in for the IntelliJ IDE's presentation of an action.
 */
public class Presentation {

    private Icon icon;

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public Icon getIcon() {
        return icon;
    }
}
