/*
 * Launches the JRun wizard from an IntelliJ action for the project in the event's data context.
 * The wizard receives an integrator bound to that project. The main toolbar also shows a logo
 * icon. One integrator per action instance is rebound on every invocation.
 */
package solberel.ide.intellij;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;

import java.net.URL;

import javax.swing.ImageIcon;

import solberel.ide.ui.JRunWizard;

  public class JRunWizardAction extends AnAction {
    private IntelliJIntegrator integrator;
    private ImageIcon myIcon;

    public JRunWizardAction() {
      // The text is empty and the icon null here. update supplies the icon later, and only on the
      // main toolbar.
      super("", "JRun Enterprise Deployment Tool", null);
      integrator = new IntelliJIntegrator();
    }

    public void actionPerformed(AnActionEvent event) {
      DataContext dataContext = event.getDataContext();
      Project project = (Project)dataContext.getData("project");

      // Without a project in the data context, the action does nothing and the integrator keeps
      // its previous binding.
      if(project == null) {
        return;
      }

      // The integrator is bound before the wizard starts, so it is ready once the wizard receives
      // it.
      integrator.setCurrentProject(project);

      JRunWizard.setExternalVM(true);
      JRunWizard wiz = JRunWizard.startWizard();

      // startWizard can return null, and then no integrator is attached.
      if(wiz != null) {
        wiz.setIntegrator(integrator);
      }
    }

  public void update(AnActionEvent e) {
    super.update(e);
    Presentation presentation = e.getPresentation();

    if("MainToolbar".equals(e.getPlace())) {
      if(myIcon == null) {
        // The icon is built only once. Only the main toolbar shows it.
        URL imageUrl = JRunWizardAction.class.getResource("/solberel/ide/jrun_logo.gif");
        myIcon = new ImageIcon(imageUrl);
      }

      presentation.setIcon(myIcon);
    }
  }
}
