package solberel.kernel;

/**
 * Stand-in for the server's service exception.
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
