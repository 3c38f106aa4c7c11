/*
 * Adapts an IntelliJ project to the Integrator interface by reading its roots through the
 * project's ProjectRootManager. setCurrentProject must run first, because the directory and name
 * getters dereference the manager it stores. The META-INF location is derived from the source
 * directory lookup. Project creation, file adding and refreshing do nothing here.
 */
package solberel.ide.intellij;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import solberel.ide.Integrator;
import solberel.ide.IntegratorException;

public class IntelliJIntegrator implements Integrator {

  private Project currentproject;
  private ProjectRootManager manager;

  public IntelliJIntegrator() {
  }

  public void setCurrentProject(Project proj) {
    currentproject = proj;
    // The manager is taken from the new project, so both fields always describe the same project.
    manager = ProjectRootManager.getInstance(currentproject);
  }


  public void createProject(String name) throws IntegratorException {
  }


  public void addFile(File f) throws IntegratorException {
  }

  public String getCurrentProject() throws IntegratorException {
    // root type 0: the project name is built from these root file names
    VirtualFile[] projectFiles = manager.getRootFiles(0);
    String projName = "";

    for(int i = 0; i < projectFiles.length; i++) {
      // Names are joined with no separator, so roots "a" and "b" give "ab".
      projName += projectFiles[i].getName();
    }

    return projName;
  }

  public void refreshProject(String name) throws IntegratorException {
  }

  public File getOutputDirectory() throws IntegratorException {
    VirtualFile[] outputPaths = manager.getOutputPaths();

    for(int i = 0; i < outputPaths.length; i++) {
      File f = new File(outputPaths[i].getPath());

      // Only the first output path that exists on disk is returned. If none exists, the result is
      // null.
      if(f.exists()) {
        return f;
      }
    }

    return null;
  }

  public File getSourceDirectory() throws IntegratorException {
    // root type 1: source roots
    VirtualFile[] rootFiles = manager.getRootFiles(1);

    for(int i = 0; i < rootFiles.length; i++) {
      File f = new File(rootFiles[i].getPath());

      // Only the first source root that exists on disk is returned, or null if none does.
      if(f.exists()) {
        return f;
      }
    }

    return null;
  }

  public File getMetaInfDirectory() throws IntegratorException {
    File sourceDir = getSourceDirectory();
    // A null source directory makes this the relative path "META-INF", because a null parent File
    // is ignored.
    return new File(sourceDir, "META-INF");
  }
}
