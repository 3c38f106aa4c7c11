/*
 * Ant task that deploys, undeploys or redeploys an application location on a JRun server by
 * configuring a jrunjmx task and calling DeployerService methods through it. execute checks that
 * lib/jrun.jar exists under home and then sets the JMX target, passing the location as a single
 * java.net.URL argument. Between calls, only the method name is changed.
 */
package solberel.ant;

import java.io.File;

import org.apache.tools.ant.BuildException;

public class JRunApp extends JRunBase {

    private String action = "deploy";
    private File location;

    /**
     * Rejects anything other than the three actions, so the branches in execute cover every stored
     * value.
     */
    public void setAction(String actionName) {
        action = actionName.trim().toLowerCase();
        if (! ("deploy".equals(action) ||
               "undeploy".equals(action) ||
               "redeploy".equals(action))) {
            throw new BuildException("Unrecognized action attribute: " + action);
        }
    }

    public void setLocation(File file) {
        location = file;
    }

    public void execute() {

        super.execute();

        try {

            File jrunJar =
                new File(getHome(), "lib" + File.separator + "jrun.jar");

            if (!jrunJar.exists())
                throw new BuildException(jrunJar + " does not exist!");

            JRunJMX jrunJMX = (JRunJMX)
                getProject().createTask("jrunjmx");

            jrunJMX.setHome(getHome().toString());
            jrunJMX.setServer(getServer());
            // Location must be set; a null value throws here and comes out as a BuildException
            // from the catch below.
            jrunJMX.setArgs(location.toURL().toString());
            jrunJMX.setArgTypes("java.net.URL");
            jrunJMX.setObjectName("DefaultDomain:service=DeployerService");

            if ("deploy".equals(action)) {
                reflectDeploy(jrunJMX);
            }
            else if ("undeploy".equals(action)) {
                reflectUndeploy(jrunJMX);
            }
            else if ("redeploy".equals(action)) {
                // Redeploy is undeploy followed by deploy on the same task object; if undeploy
                // throws, deploy is not attempted.
                reflectUndeploy(jrunJMX);
                reflectDeploy(jrunJMX);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            throw new BuildException(e.toString());
        }

    }

    private void reflectUndeploy(JRunJMX jrunJMX) {
        jrunJMX.setMethodName("undeployPersistentURL");
        jrunJMX.execute();
    }

    private void reflectDeploy(JRunJMX jrunJMX) {
        jrunJMX.setMethodName("deployPersistentURL");
        jrunJMX.execute();
    }

    public String toString() {
        return "solberel.ant.JRun(" +
            super.toString() + ", " +
            "action=" + action + ", " +
            "location=" + location +
            ")";
    }

}
