/*
 * Calls one operation of a remote MBean from an Ant task. It reads the server's host:port from
 * jndi.properties under home/servers/<server>/SERVER-INF and turns the two comma-separated
 * attribute strings into typed argument values and their class names. It then connects through an
 * RMI JMX connector and invokes the operation. The base task's execute runs first, every failure
 * is rethrown as a BuildException, and the connector is closed whether or not the call worked.
 */
package solberel.ant;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Calls an operation of an MBean of the server over JMX remote (RMI). The server's address is
 * java.naming.provider.url (host:port) in its SERVER-INF/jndi.properties.
 */
public class JRunJMX extends JRunBase {

    /**
     * With both strings left empty, no type tokens are counted, so the operation is invoked with
     * empty argument and signature arrays.
     */
    private String args = "";
    private String argTypes = "";
    private String objectName;
    private String methodName;

    /**
     * Comma-separated argument values; the last one takes the rest, commas included.
     */
    public void setArgs(String values) {
        args = values;
    }

    /**
     * Comma-separated class names of the arguments; each value is built with the class's String
     * constructor.
     */
    public void setArgTypes(String types) {
        argTypes = types;
    }

    public void setObjectName(String name) {
        objectName = name;
    }

    public void setMethodName(String name) {
        methodName = name;
    }

    public void execute() {

        super.execute();

        JMXConnector connector = null;
        try {

            // getHome and getServer come from JRunBase, so the base execute above has run before
            // the path is built.
            File jndiFile =
                new File(getHome(), "servers" + File.separator + getServer() +
                         File.separator + "SERVER-INF" + File.separator + "jndi.properties");
            Properties jndi = new Properties();
            FileInputStream in = new FileInputStream(jndiFile);
            jndi.load(in);
            in.close();
            // If the property is absent, address is null and the string concatenation below puts
            // "null" in place of host:port.
            String address = jndi.getProperty("java.naming.provider.url");

            // The number of type tokens sets the argument count, and the split limit makes the
            // last value take the rest. For example, types "java.lang.Integer,java.lang.String"
            // with args "5, x,y" split into "5" and " x,y", which are trimmed to 5 and "x,y".
            // Fewer values than types makes values[i] out of range, which ends in a
            // BuildException.
            StringTokenizer types = new StringTokenizer(argTypes, ",");
            Object[] params = new Object[types.countTokens()];
            String[] values = args.split(",", params.length);
            String[] signature = new String[params.length];
            for (int i = 0; i < params.length; i++) {
                signature[i] = types.nextToken().trim();
                // Each type name must load with Class.forName and have a constructor taking one
                // String, so primitive names such as int cannot be used here; the same name goes
                // into the signature passed to invoke.
                params[i] = Class.forName(signature[i]).
                    getConstructor(new Class[] { String.class }).
                    newInstance(new Object[] { values[i].trim() });
            }

            log("Calling " + methodName + " on " + objectName + " at " + address,
                Project.MSG_VERBOSE);
            connector = JMXConnectorFactory.connect(
                new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + address + "/jmxrmi"));
            connector.getMBeanServerConnection().
                invoke(new ObjectName(objectName), methodName, params, signature);

        }
        catch (Exception e) {
            // Reflection, file, connection and MBean errors all leave the task here as a single
            // BuildException.
            throw new BuildException(e);
        }
        finally {
            try {
                // Errors from close are swallowed so they never replace the exception from the try
                // block or fail a call that succeeded.
                if (connector != null)
                    connector.close();
            }
            catch (Exception e) {
            }
        }

    }

    public String toString() {
        return "solberel.ant.JRunJMX(" +
            super.toString() + ", " +
            "objectName=" + objectName + ", " +
            "methodName=" + methodName +
            ")";
    }

}
