package org.openide;

import org.openide.windows.WindowManager;

/**
 * Stand-in for the Forte IDE's top manager, not the IDE: it only gives the window manager.
 */
public class TopManager {

    private static TopManager instance = new TopManager();

    private WindowManager windowManager = new WindowManager();

    public static TopManager getDefault() {
        return instance;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }
}
