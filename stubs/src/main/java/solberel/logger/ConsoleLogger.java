package solberel.logger;

/**
 * Stand-in for the server's logger service: writes to the console; debug output is on when the
 * system property jrun.debug is true.
 */
public class ConsoleLogger implements LoggerServiceMBean {

    public void logWarning(String message) {
        System.out.println("warning " + message);
    }

    public void logWarning(Throwable t) {
        logWarning(t.toString());
    }

    public void logWarning(String message, Throwable t) {
        logWarning(message + ": " + t);
    }

    public void logError(String message, Throwable t) {
        System.out.println("error " + message + ": " + t);
    }

    public boolean isDebugEnabled() {
        return Boolean.getBoolean("jrun.debug");
    }

    public void logDebug(String message) {
        if (isDebugEnabled())
            System.out.println("debug " + message);
    }
}
