package solberel.examples;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.openide.awt.Toolbar;
import org.openide.awt.ToolbarPool;

import solberel.ide.forte.JRunAction;

/**
 * Does the IDE's part for the Forte action: a main window with a System toolbar, on which the
 * action puts its button; a click opens the wizard. java solberel.examples.ForteExample
 */
public class ForteExample {

    public static void main(String[] args) {
        // The toolbar must exist under the name "System" before the action is built, since its
        // constructor looks it up by that name.
        ToolbarPool.getDefault().add(new Toolbar("System"));
        JFrame main = new JFrame("Forte IDE (stand-in host)");
        main.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        main.getContentPane().add(ToolbarPool.getDefault(), BorderLayout.NORTH);
        main.getContentPane().add(new JLabel("Click the JRun Wizard button on the System toolbar."));
        // Built only for its constructor, which puts the button on the toolbar; the instance is
        // not kept.
        new JRunAction();
        main.setSize(480, 160);
        main.setVisible(true);
    }
}
