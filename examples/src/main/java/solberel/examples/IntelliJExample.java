/*
 * Drives the IntelliJ plug-in's wizard action without the IDE, on the folder given as the first
 * argument. A Project is backed by a ProjectRootManager that reports the folder as its root, its
 * src subfolder as source root and its classes subfolder as output. A DataContext hands that
 * project out under the key "project". The plug-in component is then initialised, and the action
 * is updated for the main toolbar, the resulting icon is printed and the action is performed.
 */
package solberel.examples;

import java.io.File;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import solberel.ide.intellij.IntelliJPlugin;
import solberel.ide.intellij.JRunWizardAction;

/**
 * Does the IDE's part for the IntelliJ plug-in, on a project over a folder with src and classes:
 * java solberel.examples.IntelliJExample <folder>
 */
public class IntelliJExample {

    public static void main(String[] args) {
        final File folder = new File(args[0]).getAbsoluteFile();
        final Project project = new Project() {
        };
        new ProjectRootManager(project) {
            public VirtualFile[] getRootFiles(int type) {
                // type 0: the project's own root; type 1: its source roots
                File root = (type == 0) ? folder : new File(folder, "src");
                return new VirtualFile[] { new VirtualFile(root) };
            }

            public VirtualFile[] getOutputPaths() {
                return new VirtualFile[] { new VirtualFile(new File(folder, "classes")) };
            }
        };
        DataContext context = new DataContext() {
            public Object getData(String name) {
                // Every key but "project" yields null.
                return "project".equals(name) ? project : null;
            }
        };

        IntelliJPlugin plugin = new IntelliJPlugin();
        plugin.initComponent();
        System.out.println("component: " + plugin.getComponentName());

        JRunWizardAction action = new JRunWizardAction();
        AnActionEvent event = new AnActionEvent(context, new Presentation(), "MainToolbar");
        // The place "MainToolbar" matters, since update sets an icon there and none for the main
        // menu.
        action.update(event);
        System.out.println("main toolbar icon: " + event.getPresentation().getIcon());
        action.actionPerformed(event);
    }
}
