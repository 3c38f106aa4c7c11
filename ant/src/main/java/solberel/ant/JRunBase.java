/*
 * Shared base for the JRun Ant tasks. It holds the home directory and server name and checks both
 * in execute, which subclasses call first.
 */
package solberel.ant;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public abstract class JRunBase extends Task {

    private File home;
    private String server = "default";

    /**
     * Fails at once if the path is not an existing directory.
     */
    public void setHome(String path) {
        home = new File(path);
        if (!home.isDirectory()) {
            throw new BuildException("JRun home directory '" +
                                     home + "' is not a directory.");
        }
    }

    protected File getHome() {
        return home;
    }

    public void setServer(String name) {
        server = name;
    }

    protected String getServer() {
        return server;
    }

    public void execute() {
        // handles common initialization for subclasses
        log("Executing " + toString(), Project.MSG_VERBOSE);
        // The jrun.home property is used only when no home attribute was given, and it goes
        // through the same directory check.
        String tmpprop = project.getProperty("jrun.home");
        if (tmpprop!= null && home == null) {
            setHome(tmpprop);
        }

        if (server == null)
            throw new BuildException("server must be set");

        if (home == null)
            throw new BuildException("home must be set");
    }

    public String toString() {
        return
            "home=" + home + ", " +
            "server=" + server;
    }

}
