/*
 * Tests the Forte toolbar action. Constructing it twice must put one button on the System toolbar,
 * and clicking that button must open the wizard frame with its title and dispose-on-close. Loaded
 * through a class loader that cannot see the wizard class, the action must instead end in an error
 * dialog naming that class. showing() polls the open windows, and closeWindows() disposes all of
 * them after each test so the next test cannot find them.
 */
package solberel.ide.forte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;
import org.openide.awt.Toolbar;
import org.openide.awt.ToolbarPool;
import org.openide.util.actions.CallableSystemAction;

public class JRunActionTest {

    @After
    public void closeWindows() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            windows[i].dispose();
    }

    /**
     * Polls up to 50 times at 100 ms, about 5 seconds, and returns the first showing window of the
     * given type, or null.
     */
    static Window showing(Class type) throws Exception {
        for (int tries = 0; tries < 50; tries++) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                if (windows[i].isShowing() && type.isInstance(windows[i]))
                    return windows[i];
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void buttonOpensWizard() throws Exception {
        Toolbar system = new Toolbar("System");
        ToolbarPool.getDefault().add(system);
        JFrame main = new JFrame("IDE");
        main.getContentPane().add(ToolbarPool.getDefault());

        // The second construction must not add a second button.
        new JRunAction();
        new JRunAction();
        Component[] buttons = system.getComponents();
        assertEquals(1, buttons.length);

        ((JButton) buttons[0]).doClick();
        // The frame is looked up by polling rather than taken from the click.
        JFrame wizard = (JFrame) showing(JFrame.class);
        assertEquals("JRun Enterprise Deployment Tool", wizard.getTitle());
        assertEquals(JFrame.DISPOSE_ON_CLOSE, wizard.getDefaultCloseOperation());
    }

    @Test
    public void missingWizardEndsInErrorDialog() throws Exception {
        // the action's own loader, without the wizard's module
        URL[] urls = {
            JRunAction.class.getProtectionDomain().getCodeSource().getLocation(),
            CallableSystemAction.class.getProtectionDomain().getCodeSource().getLocation()
        };
        // The platform class loader as parent keeps the application class path out of reach, so
        // only the action's and CallableSystemAction's code locations can be loaded.
        ClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
        final Action action = (Action)
            loader.loadClass(JRunAction.class.getName()).getConstructor().newInstance();
        // The action runs on its own thread because the test has to find and close the dialog
        // while the call is still running; the join then checks that closing the dialog lets the
        // call return.
        Thread perform = new Thread() {
            public void run() {
                action.actionPerformed(null);
            }
        };
        perform.start();

        JDialog dialog = (JDialog) showing(JDialog.class);
        JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
        // The option pane's message is the name of the wizard class that could not be loaded.
        assertEquals("solberel.ide.ui.JRunWizard", pane.getMessage());
        dialog.dispose();
        perform.join(5000);
        assertTrue(!perform.isAlive());
    }
}
