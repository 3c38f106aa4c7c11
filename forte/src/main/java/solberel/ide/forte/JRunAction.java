package solberel.ide.forte;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.openide.TopManager;
import org.openide.awt.Actions;
import org.openide.awt.Toolbar;
import org.openide.awt.ToolbarPool;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.openide.windows.WindowManager;

/**
 * This class represents the JRun Command actions to displays the user wizard
 *
 */
public class JRunAction extends CallableSystemAction {

    public static final String JRUN_LOGO = "/solberel/ide/jrun_logo.gif";

    private URLClassLoader clsLoader = null;

    // The JRun Wizard Command button
    private JButton jrunWizardBtn = new JButton();

    // -------------------------------
    // constructor : JRunAction
    // -------------------------------
    public JRunAction() {
        ToolbarPool tp = ToolbarPool.getDefault();
        Toolbar sysBar = tp.findToolbar("System");
        ImageIcon imageIcon = null;
        // Class loader resources are looked up without a leading '/'
        URL url = JRunAction.class.getClassLoader().getResource("solberel/ide/jrun_logo.gif");
        if (url != null) {
            imageIcon = new ImageIcon(url);
        }
        // With no System toolbar no button is added, but the action stays reachable through its
        // menu item.
        if (sysBar != null) {
            // Stops a second button being added to the System toolbar when the action is
            // constructed again.
            if (!jrunButtonExists(sysBar)) {
                Actions.connect(jrunWizardBtn, this);
                if (imageIcon != null) {
                    jrunWizardBtn.setIcon(imageIcon);
                } else {
                    // Falls back to a text label when the logo is not found on the class path.
                    jrunWizardBtn.setText("JRun");
                }
                sysBar.add(jrunWizardBtn);
            }
        }
    }

    // ------------------------------------
    // method : getName
    // ------------------------------------
    /**
     * Get The action name.
     * 
     * @return The name, shown as Menu item name
     * @see #iconResource
     */
    public String getName() {
        return "JRun Wizard";
    }

    // ------------------------------------
    // method : getHelpCtx
    // ------------------------------------
    /**
     * Gets the help context for this node.
     * 
     * @return help context
     */
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    // ---------------------------------------
    // method : iconResource
    // ---------------------------------------
    /**
     * Link toward the icon. Just start by '/' and point to the icon location
     * in the default package.
     * 
     * @return The path for the icon
     */
    protected String iconResource() {
        // The leading '/' makes the path relative to the class path root rather than to this
        // class's package.
        return JRUN_LOGO;
    }

    // ----------------------------------------
    // method : getToolbarPresenter
    // ----------------------------------------
    public java.awt.Component getToolbarPresenter() {
        // Returns the same button instance that the constructor may have placed on the System
        // toolbar.
        return jrunWizardBtn;
    }

    // -----------------------------------------
    // method : performAction
    // -----------------------------------------
    /**
     * Called when the action is started. Launches the JRun wizard through its
     * main method.
     */
    public void performAction() {
        // The main window is used as the parent of the error dialog.
        TopManager tm = TopManager.getDefault();
        WindowManager wm = tm.getWindowManager();
        try {
            // main is looked up by its signature, main(String[]), so the parameter type must be
            // String[].class.
            Class[] c = new Class[1];
            Object[] o = new Object[1];
            c[0] = String[].class;
            System.setProperty("java.class.path", System.getProperty("java.class.path"));
            System.setProperty("externalVM", "true");
            // The wizard is loaded through this action's own class loader, so it must be visible
            // to it. A failure here ends up in the error dialog below.
            Class main_cls = this.getClass().getClassLoader().loadClass("solberel.ide.ui.JRunWizard");
            // May throw NoSuchMethodException or SecurityException
            Method m = main_cls.getDeclaredMethod("main", c);
            // May throw IllegalAccessException IllegalArgumentException
            // InvocationTargetException
            m.invoke(null, o); // Invoke a static method
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from class lookup to an exception thrown inside the wizard's main, is
            // reported this way.
            JOptionPane.showMessageDialog(wm.getMainWindow(), e.getLocalizedMessage());
        }
    }

    // -----------------------------------------
    // method : jrunButtonExists
    // -----------------------------------------
    /**
     * Method to verify the existance of This toolbar button
     * 
     * @param cont
     *            Container component
     * @returns boolean indicating if the button is found
     */
    private boolean jrunButtonExists(Container cont) {
        Component[] comps = cont.getComponents();
        for (int i = 0; i < comps.length; i++) {
            // Only buttons that carry an ImageIcon are matched, so a text-only "JRun" button is
            // not recognised here.
            if (comps[i] instanceof JButton) {
                Icon icon = ((JButton) comps[i]).getIcon();
                if (icon instanceof ImageIcon) {
                    // ImageIcon built from a URL takes the URL's full text as its description, so
                    // the logo path shows up after the scheme and location prefix.
                    if (((ImageIcon) icon).getDescription() != null
                            && ((ImageIcon) icon).getDescription().indexOf(JRUN_LOGO) > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
