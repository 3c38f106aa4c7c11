package solberel.logger;

/**
 * Stand-in for the server's logger service interface.
 */
public interface LoggerServiceMBean {

    public void logWarning(String message);

    public void logWarning(Throwable t);

    public void logWarning(String message, Throwable t);

    public void logError(String message, Throwable t);

    public boolean isDebugEnabled();

    public void logDebug(String message);
}
