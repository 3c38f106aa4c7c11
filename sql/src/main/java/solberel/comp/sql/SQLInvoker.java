/*
 * Remote interface through which a client runs JDBC calls on objects kept on the server, each
 * invoke method handling one kind of object. An invocation names a method and its arguments and,
 * except for the data source, the identifier of the target object. Database errors arrive as
 * SQLException and all other failures as RemoteException.
 */
package solberel.comp.sql;

public interface SQLInvoker extends javax.ejb.EJBObject {
    public String getPoolName() throws java.rmi.RemoteException;
    
    public Object invokeDatabaseMetaData(jrun.sql.RemoteSQLInvocation invocation) 
	throws java.rmi.RemoteException, java.sql.SQLException;
    
    public Object invokeDataSource(jrun.sql.RemoteSQLInvocation invocation) 
	throws java.rmi.RemoteException, java.sql.SQLException; 
    
    public Object invokeConnection(jrun.sql.RemoteSQLInvocation invocation) 
	throws java.rmi.RemoteException, java.sql.SQLException;
    
    public Object invokeStatement(jrun.sql.RemoteSQLInvocation invocation) 
	throws java.rmi.RemoteException, java.sql.SQLException; 
    
    public Object invokeResultSet(jrun.sql.RemoteSQLInvocation invocation) 
	throws java.rmi.RemoteException, java.sql.SQLException;

    public Object invokeResultSetMetaData(jrun.sql.RemoteSQLInvocation invocation) 
    	throws java.rmi.RemoteException, java.sql.SQLException;		
}
