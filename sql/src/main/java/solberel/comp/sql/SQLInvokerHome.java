/*
 * Home interface that creates an invoker bound to the named connection pool.
 */
package solberel.comp.sql;

public interface SQLInvokerHome extends javax.ejb.EJBHome {
    public SQLInvoker create(String poolName) 
	throws javax.ejb.CreateException, SQLInvokerException;
}
