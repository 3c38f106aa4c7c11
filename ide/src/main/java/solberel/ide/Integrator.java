/*
 * Declares what the deployment wizard needs from its IDE: create, name and refresh projects, add
 * files, and locate the output, source and META-INF folders. Each call may fail with
 * IntegratorException.
 */
package solberel.ide;

import java.io.File;

/**
 * What the deployment wizard asks of the IDE it runs in.
 */
public interface Integrator {

    public void createProject(String name) throws IntegratorException;

    public void addFile(File f) throws IntegratorException;

    public String getCurrentProject() throws IntegratorException;

    public void refreshProject(String name) throws IntegratorException;

    public File getOutputDirectory() throws IntegratorException;

    public File getSourceDirectory() throws IntegratorException;

    public File getMetaInfDirectory() throws IntegratorException;
}
