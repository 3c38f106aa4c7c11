package com.intellij.openapi.projectRoots;

import java.util.HashMap;
import java.util.Map;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Stand-in for the IntelliJ IDE's root manager of a project: the host creates one for each
 * project, and its roots are whatever the host gives.
 */
public abstract class ProjectRootManager {

    private static Map managers = new HashMap();

    protected ProjectRootManager(Project project) {
        managers.put(project, this);
    }

    public static ProjectRootManager getInstance(Project project) {
        return (ProjectRootManager) managers.get(project);
    }

    public abstract VirtualFile[] getRootFiles(int type);

    public abstract VirtualFile[] getOutputPaths();
}
