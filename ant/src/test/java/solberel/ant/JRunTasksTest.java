/*
 * Exercises the antlib's jrun and jrunapp tasks in a real Ant project against a copy of the stub
 * home tree. setUp defines the tasks from antlib.properties, copies the tree named by the
 * stubs.home system property into a temporary folder, and writes jndi.properties with a port that
 * was free at setup. It then sets jrun.home to that copy. One test starts the server, deploys and
 * undeploys a folder, checks the server log and expects a deploy after stop to fail; the other
 * checks the errors for a bad action, a home that is a file and a missing jrun.jar.
 */
package solberel.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.taskdefs.Taskdef;
import org.apache.tools.ant.types.FileSet;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JRunTasksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Project project;
    File home;

    @Before
    public void setUp() throws Exception {
        project = new Project();
        project.init();
        Taskdef taskdef = new Taskdef();
        taskdef.setProject(project);
        taskdef.setResource("solberel/ant/antlib.properties");
        taskdef.execute();

        home = tmp.newFolder("home");
        Copy copy = new Copy();
        copy.setProject(project);
        copy.setTodir(home);
        FileSet fs = new FileSet();
        fs.setDir(new File(System.getProperty("stubs.home")));
        copy.addFileset(fs);
        copy.execute();
        // Makes the copied launcher runnable so the start action can run it.
        new File(home, "bin/jrun").setExecutable(true);
        // Port 0 asks the system for a free port, and the socket is closed once the number is
        // written so that port is left for the server to bind.
        ServerSocket socket = new ServerSocket(0);
        Files.write(new File(home, "servers/default/SERVER-INF/jndi.properties").toPath(),
                    ("java.naming.provider.url=localhost:" + socket.getLocalPort() + "\n").getBytes());
        socket.close();
        project.setProperty("jrun.home", home.getPath());
    }

    /**
     * Each call creates a new task by its antlib name, so no settings carry over from one call to
     * the next.
     */
    void jrun(String action) {
        JRun task = (JRun) project.createTask("jrun");
        task.setAction(action);
        task.execute();
    }

    /**
     * Runs the status action and reports true only when it has left jrun.started as "true".
     */
    boolean started() {
        jrun("status");
        return "true".equals(project.getProperty("jrun.started"));
    }

    void jrunapp(String action, File location) {
        JRunApp task = (JRunApp) project.createTask("jrunapp");
        task.setAction(action);
        task.setLocation(location);
        task.execute();
    }

    @Test
    public void startDeployUndeployStop() throws Exception {
        // The comma in the folder name puts a comma into the deployed path and into its URL.
        File app = tmp.newFolder("my,app");
        String log = "";
        jrun("start");
        try {
            // Polls up to 100 times at 200 ms, about 20 seconds, for the server to report itself
            // started.
            for (int i = 0; i < 100 && !started(); i++)
                Thread.sleep(200);
            assertEquals("true", project.getProperty("jrun.started"));

            jrunapp("deploy", app);
            jrunapp("undeploy", app);
            log = new String(Files.readAllBytes(new File(home, "servers/default/jrun.log").toPath()));
        }
        finally {
            // Stop runs in finally so the server is shut down even when deploy or an assertion
            // fails.
            jrun("stop");
        }
        assertTrue(log, log.contains("Deployed " + app.toURL()));
        assertTrue(log, log.contains("Undeployed " + app.toURL()));
        // After stop, status must no longer report the server as started, and a deploy must throw
        // a BuildException.
        assertTrue(!started());
        try {
            jrunapp("deploy", app);
            fail("deployed to a stopped server");
        }
        catch (BuildException expected) {
        }
    }

    @Test
    public void errorPaths() throws Exception {
        JRunApp app = (JRunApp) project.createTask("jrunapp");
        try {
            // The setter itself rejects the unknown action, and the message must name it.
            app.setAction("install");
            fail("unknown action");
        }
        catch (BuildException expected) {
            assertTrue(expected.getMessage().contains("install"));
        }
        try {
            // setHome checks the path at once and rejects a file that is not a directory.
            app.setHome(new File(home, "bin/jvm.config").getPath());
            fail("home is a file");
        }
        catch (BuildException expected) {
            assertTrue(expected.getMessage().contains("is not a directory"));
        }
        // With jrun.jar gone, the failure comes only at execute, and its message names the missing
        // jar.
        new File(home, "lib/jrun.jar").delete();
        try {
            jrunapp("deploy", home);
            fail("home without jrun.jar");
        }
        catch (BuildException expected) {
            assertTrue(expected.getMessage().contains("jrun.jar does not exist"));
        }
    }
}
