package solberel.ide.ui;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import solberel.ide.Integrator;
import solberel.ide.IntegratorException;

/**
 * The deployment wizard's window. It shows the IDE project it is given through an Integrator.
 */
public class JRunWizard extends JFrame {

    public static final String TITLE = "JRun Enterprise Deployment Tool";

    // true: the wizard runs inside the IDE's VM, so closing it only closes its window
    private static boolean externalVM = false;

    private JTextArea project = new JTextArea("No IDE project is attached.");

    public JRunWizard() {
        super(TITLE);
        // The close operation is fixed here, so setExternalVM must run before the wizard is built;
        // with the default false, closing it exits the whole VM.
        setDefaultCloseOperation(externalVM ? DISPOSE_ON_CLOSE : EXIT_ON_CLOSE);
        project.setEditable(false);
        getContentPane().add(project);
        setSize(480, 200);
    }

    public static void setExternalVM(boolean inIDE) {
        externalVM = inIDE;
    }

    /**
     * Opens the wizard window; null where no window can be shown.
     */
    public static JRunWizard startWizard() {
        if (GraphicsEnvironment.isHeadless())
            return null;
        JRunWizard wizard = new JRunWizard();
        wizard.setVisible(true);
        return wizard;
    }

    /**
     * Shows the IDE project: its name and its source, output and META-INF folders.
     */
    public void setIntegrator(Integrator integrator) {
        try {
            // A failure in any of the four lookups replaces the whole text with the exception
            // message.
            project.setText("Project: " + integrator.getCurrentProject() +
                            "\nSource: " + integrator.getSourceDirectory() +
                            "\nOutput: " + integrator.getOutputDirectory() +
                            "\nMETA-INF: " + integrator.getMetaInfDirectory());
        }
        catch (IntegratorException ie) {
            project.setText(ie.getMessage());
        }
    }

    public static void main(String[] args) {
        // Boolean.getBoolean is true only for a system property externalVM set to "true";
        // otherwise the standalone wizard exits the VM on close.
        setExternalVM(Boolean.getBoolean("externalVM"));
        startWizard();
    }
}
