/*
 * Tests the IntelliJ wizard action and IntelliJIntegrator on projects built in the test. project()
 * backs a Project with a ProjectRootManager whose root type 0 yields the names array, any other
 * type the sources and getOutputPaths the outputs. event() wraps a project in a DataContext, and
 * showing() counts visible windows. The action must set an icon for the main toolbar only, open
 * nothing without a project and otherwise open a dispose-on-close wizard listing the project. The
 * integrator must pick the first existing folder.
 */
package solberel.ide.intellij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Window;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;

public class JRunWizardActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeWindows() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            windows[i].dispose();
    }

    /**
     * Keeps the array's order, since the integrator's choice depends on that order.
     */
    static VirtualFile[] files(File[] files) {
        VirtualFile[] virtual = new VirtualFile[files.length];
        for (int i = 0; i < files.length; i++)
            virtual[i] = new VirtualFile(files[i]);
        return virtual;
    }

    static Project project(final File[] names, final File[] sources, final File[] outputs) {
        Project project = new Project() {
        };
        new ProjectRootManager(project) {
            public VirtualFile[] getRootFiles(int type) {
                return files(type == 0 ? names : sources);
            }

            public VirtualFile[] getOutputPaths() {
                return files(outputs);
            }
        };
        return project;
    }

    static AnActionEvent event(final Project project, String place) {
        return new AnActionEvent(new DataContext() {
            public Object getData(String name) {
                // A null project yields a context with no project at all.
                return "project".equals(name) ? project : null;
            }
        }, new Presentation(), place);
    }

    static int showing() {
        int count = 0;
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i].isShowing())
                count++;
        }
        return count;
    }

    @Test
    public void actionOpensWizardOnProject() throws Exception {
        File root = tmp.newFolder("shop");
        File src = tmp.newFolder("shop", "src");
        File classes = tmp.newFolder("shop", "classes");
        Project project = project(new File[] { root }, new File[] { src }, new File[] { classes });
        JRunWizardAction action = new JRunWizardAction();

        AnActionEvent event = event(project, "MainToolbar");
        action.update(event);
        assertNotNull(event.getPresentation().getIcon());
        AnActionEvent menu = event(project, "MainMenu");
        action.update(menu);
        assertNull(menu.getPresentation().getIcon());

        // Without a project the action must open no window.
        action.actionPerformed(event(null, "MainToolbar"));
        assertEquals(0, showing());

        action.actionPerformed(event);
        JFrame wizard = (JFrame) Window.getWindows()[0];
        assertEquals(JFrame.DISPOSE_ON_CLOSE, wizard.getDefaultCloseOperation());
        String text = ((JTextArea) wizard.getContentPane().getComponent(0)).getText();
        // The project name is the root folder's name, and META-INF is expected under the source
        // folder.
        assertEquals("Project: shop\nSource: " + src + "\nOutput: " + classes +
                     "\nMETA-INF: " + new File(src, "META-INF"), text);
    }

    @Test
    public void integratorPicksFirstFolderThatExists() throws Exception {
        // This folder is never created, so it must be passed over.
        File missing = new File(tmp.getRoot(), "missing");
        File src = tmp.newFolder("src");
        IntelliJIntegrator integrator = new IntelliJIntegrator();
        // With no root file the project name comes back as "", and an output list holding only a
        // missing folder yields null.
        integrator.setCurrentProject(project(new File[0], new File[] { missing, src }, new File[] { missing }));
        assertEquals(src, integrator.getSourceDirectory());
        assertNull(integrator.getOutputDirectory());
        assertEquals("", integrator.getCurrentProject());
    }
}
