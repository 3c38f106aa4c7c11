/*
 * Ant task that runs the JRun launcher from the bin directory under home, passing an action and
 * the server name. execute first runs the shared checks in JRunBase and then builds the command
 * line. Start and restart are handed to a daemon thread (JRunRun) that launches the process and
 * records any failure. Every other action runs in the foreground with its output pumped to the
 * console, except status, whose output DumbStatusHelper captures so the jrun.started property can
 * be set from it.
 */
package solberel.ant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Execute;
import org.apache.tools.ant.taskdefs.PumpStreamHandler;
import org.apache.tools.ant.types.Commandline;

public class JRun extends JRunBase {

    private String action;
    /**
     * Seconds to wait after a background launch before checking for a failure; the default of -1,
     * or any value up to 0, means no wait.
     */
    private int sleepSec = -1;

    public void setAction(String actionName) {
        action = actionName.trim().toLowerCase();
    }

    public void setSleep(int seconds) {
        sleepSec = seconds;
    }

    public void execute() {

        super.execute();

        if (action == null)
            throw new BuildException("action must be set");

        File workingDir =
            new File(getHome(), "bin");

        // Only start and restart are detached and given -childVM; every other action, such as stop
        // or status, runs to completion before the task returns.
        boolean inBackground ="start".equals(action) ||
            "restart".equals(action);

        Execute exec = new Execute();
        exec.setAntRun(project);
        exec.setWorkingDirectory(workingDir);

        Commandline cmdl = new Commandline();
        String execStr =
            new StringBuffer().
            append(workingDir).
            append(File.separator).
            append(getJRunExec()).
            toString();

        String childVM = inBackground ? " -childVM " : " ";

        // Example: action start and server default on Linux give <home>/bin/jrun with -nohup start
        // -childVM default; setLine splits this string on whitespace, so a server name containing
        // spaces becomes several arguments.
        String argStr =
            new StringBuffer().
            append("-nohup ").
            append(action).
            append(childVM).
            append(getServer()).
            toString();

        cmdl.setExecutable(execStr);
        cmdl.createArgument().setLine(argStr);

        log("Running " + execStr + " " + argStr, Project.MSG_VERBOSE);

        if (inBackground) {

            JRunRun jrunrun = new JRunRun(cmdl.getCommandline());
            Thread thread = new Thread(jrunrun);
            // Daemon, so the launcher thread does not keep Ant's JVM alive.
            thread.setDaemon(true);
            thread.start();

            if (sleepSec > 0) {
                try {
                    Thread.sleep(sleepSec * 1000);
                }
                catch (InterruptedException ie) {
                    throw new BuildException(ie);
                }
            }

            // The failure check runs once, right after the optional sleep; an exception the thread
            // records later is only logged.
            Throwable t = jrunrun.getThrowable();
            if (t != null)
                throw new BuildException(t);

        }
        else {

            if (sleepSec > 0)
                log("Sleep setting ignored for non-background command",
                    Project.MSG_ERR);

            // run it in the foreground like other ant tasks

            try {

                boolean isStatus = "status".equals(action);

                Runtime runtime = Runtime.getRuntime();
                Process proc =
                    runtime.exec(cmdl.getCommandline(), null, workingDir);

                OutputStream os = System.out;

                if (isStatus) {
                    os = new DumbStatusHelper(System.out);
                }

                PumpStreamHandler streamHandler =
                    new PumpStreamHandler(os, System.err);

                streamHandler.setProcessOutputStream(proc.
                                                     getInputStream());

                streamHandler.setProcessErrorStream(proc.
                                                    getErrorStream());

                streamHandler.start();

                // Waits for the process, then stop joins the pump threads, so the captured
                // text is complete when read.
                proc.waitFor();
                streamHandler.stop();

                // The captured stdout is searched for "is running"; any other text, including
                // empty output, sets jrun.started to false, and setProperty overwrites an earlier
                // value.
                if (isStatus) {
                    String str =
                        ((DumbStatusHelper) os).getString();
                    if (str.indexOf("is running") != -1)
                        project.setProperty("jrun.started", "true");
                    else
                        project.setProperty("jrun.started", "false");
                }

            }
            catch (Throwable t) {
                log(t.toString(), Project.MSG_ERR);
                throw new BuildException(t);
            }

        }

    }

    /**
     * Any os.name containing "windows", ignoring case, gets jrun.exe; all others get jrun.
     */
    private static String getJRunExec() {
        String osname = System.getProperty("os.name").toLowerCase();
        String jrunExec;
        if (osname.indexOf("windows") >= 0)
            jrunExec = "jrun.exe";
        else
            jrunExec = "jrun";
        return jrunExec;
    }

    public String toString() {
        return "solberel.ant.JRun(" +
            super.toString() + ", " +
            "action=" + action + ", " +
            "sleep=" + sleepSec +
            ")";
    }

    /**
     * Keeps every byte in memory and never passes it to the wrapped stream, so status output is
     * not shown; FilterOutputStream routes array writes through write(int), so the capture is
     * complete.
     */
    static class DumbStatusHelper extends FilterOutputStream {
        ByteArrayOutputStream baos;
        public DumbStatusHelper(OutputStream os) {
            super(os);
            baos = new ByteArrayOutputStream();
        }
        public void write(int b) throws IOException {
            baos.write(b);
        }
        public String getString() {
            return baos.toString();
        }
    }

    /**
     * Performs the background launch; the failure is kept in a volatile field so the Ant thread
     * can read it after the sleep.
     */
    class JRunRun implements Runnable {

        private String[] args;
        private volatile Throwable throwable;

        public JRunRun(String[] args) {
            this.args = args;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        public void run() {

            try {
                Runtime runtime = Runtime.getRuntime();
                Process proc = runtime.exec(args, null, new File(getHome(), "bin"));

                PumpStreamHandler streamHandler =
                    new PumpStreamHandler();

                streamHandler.setProcessOutputStream(proc.
                                                     getInputStream());

                streamHandler.setProcessErrorStream(proc.
                                                    getErrorStream());

                streamHandler.start();

                // Blocks only this thread, so execute can return while the server process is still
                // running.
                proc.waitFor();
            }
            catch (Throwable t) {
                log(t.toString(), Project.MSG_ERR);
                this.throwable = t;
            }

        }

    }

}
