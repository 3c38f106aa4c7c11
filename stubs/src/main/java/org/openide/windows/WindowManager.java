package org.openide.windows;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import org.openide.awt.ToolbarPool;

/**
 * Stand-in for the Forte IDE's window manager: the main window is the frame that holds the
 * toolbar pool.
 */
public class WindowManager {

    public Frame getMainWindow() {
        return (Frame) SwingUtilities.getWindowAncestor(ToolbarPool.getDefault());
    }
}
