/*
 * Remote exception holding only a message, thrown when bean creation fails.
 */
package solberel.comp.sql;

public class SQLInvokerException extends java.rmi.RemoteException {
    public SQLInvokerException(String message) {
	    super(message);
    }
}
