/*
 * Session bean that runs JDBC calls for a remote client by reflection and keeps the JDBC objects
 * those calls create. Each invoke method looks up its target in one of five maps by the
 * invocation's identifier, resolves the named method from the argument types, invokes it, and
 * passes the result through mapResult. mapResult stores any JDBC object it finds and returns a new
 * identifier, so the client can address that object in later calls. ejbActivate must create the
 * maps before any invoke, and ejbRemove or ejbPassivate closes what they hold. SQL errors from the
 * target surface as SQLException and everything else as RemoteException.
 */
package solberel.comp.sql;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionContext;
import javax.sql.DataSource;

import jrun.sql.JRunConnectionHandle;
import jrun.sql.JRunDataSource;
import jrun.sql.RemoteSQLIdentifier;
import jrun.sql.RemoteSQLInvocation;
import jrun.sql.RemoteStreamResult;
import jrun.sql.pool.JDBCManager;
import jrun.sql.pool.JDBCPool;

import solberel.kernel.JRun;
import solberel.logger.LoggerServiceMBean;
import solberel.pool.PoolManager;
import solberel.rmi.Invocation;
import solberel.util.MethodUtils;

public class SQLInvokerBean implements javax.ejb.SessionBean {
    /**
     * poolName is the only state that is not transient, so it survives passivation and lets
     * getDataSource rebuild the data source afterwards.
     */
    private String poolName;  
    private transient DataSource datasource;
    /**
     * Each map is keyed by the identifier string handed to the client, and all five are null until
     * ejbActivate runs.
     */
    private transient Map connections, 
	databaseMetaDataMap, statements, resultSets, resultSetMetaDataMap;
    SessionContext ctx;

	
    public String getPoolName() throws java.rmi.RemoteException { 
	return poolName;
    }
	
    public Object invokeDatabaseMetaData(RemoteSQLInvocation 
        invocation) throws  
	java.rmi.RemoteException,  java.sql.SQLException {
	Object result = null;      
	try {
	    RemoteSQLIdentifier id = 
		(RemoteSQLIdentifier) invocation.getID();
	    // An unknown identifier yields null here, so getMethod below throws NullPointerException,
	    // which handleException turns into a RemoteException.
	    DatabaseMetaData databaseMetaData = (DatabaseMetaData)
		databaseMetaDataMap.get(id.getData()); 
	    Object[] args = invocation.getArgs();
            Class[] argTypes = getArgTypes(args, invocation);
	    // getMethod needs the exact declared parameter types, so argTypes must come from the
	    // signature rather than from the runtime classes of the arguments.
	    Method meth = 
		databaseMetaData.getClass().getMethod(
                invocation.getMethodName(),
		argTypes);
	    result =  meth.invoke(databaseMetaData, args);
            result = mapResult(result);
	} catch (Exception e) {
	     handleException(e);
	}	    
	return result;
    }

    public Object invokeDataSource(RemoteSQLInvocation 
        invocation) throws  
	java.rmi.RemoteException,  java.sql.SQLException {
        Object result = null;
	try {
	    Object[] args = invocation.getArgs();
	    Class[] argTypes = getArgTypes(args, invocation);
	    // The method is resolved on JRunDataSource rather than on the runtime class, so only
	    // public methods of that class or its supertypes can be called.
	    Method meth =  JRunDataSource.class.getMethod(
		invocation.getMethodName(),
		argTypes);
	    // getDataSource returns null when no pool name is set, and invoking an instance method on
	    // a null target throws NullPointerException, reported as RemoteException.
	    result = meth.invoke(getDataSource(), args); 
	    result = mapResult(result); 
	} catch (Exception e) {
	    handleException(e);
	}	
	return result;
    }

    public Object invokeConnection(RemoteSQLInvocation
        invocation) throws  
	java.rmi.RemoteException,  java.sql.SQLException {
	Object result = null;
	Connection con = null;
	try {
	    RemoteSQLIdentifier id = 
		(RemoteSQLIdentifier) invocation.getID();
	    con = (Connection) connections.get(id.getData());  
	    Object[] args = invocation.getArgs();
	    Class[] argTypes = getArgTypes(args, invocation);
	    // Because the method comes from JRunConnectionHandle, the stored connection must be of
	    // that type, or invoke throws IllegalArgumentException, reported as RemoteException.
	    Method meth = JRunConnectionHandle.class.getMethod(
		 invocation.getMethodName(),
		 argTypes);
	    result = meth.invoke(con, args); 
	    // For example, createStatement returns a Statement, which mapResult stores and replaces
	    // with its identifier.
	    result = mapResult(result);
	} catch (Exception e) {
	    handleException(e);  
	}	
	return result;
     }

     public Object invokeStatement(RemoteSQLInvocation 
         invocation) throws  
	 java.rmi.RemoteException,  java.sql.SQLException {
	 Object result = null;
	 Statement s = null;
	 try {
	     RemoteSQLIdentifier id = 
		 (RemoteSQLIdentifier) invocation.getID();
             s = (Statement) statements.get(id.getData()); 
	     Object[] args = invocation.getArgs();
	     Class[] argTypes = getArgTypes(args,invocation);
	     // The runtime class is used, so prepared and callable statements take the same path and
	     // their own methods are reachable.
	     Method meth =  s.getClass().getMethod(
                 invocation.getMethodName(),
		 argTypes);
	     result = meth.invoke(s, args); 
	     result = mapResult(result);
	 } catch (Exception e) { 
	     handleException(e); 
	 }	
         return result;
    }

    public Object invokeResultSet(RemoteSQLInvocation 
        invocation) throws  
	java.rmi.RemoteException,  java.sql.SQLException {
	Object result = null;
	ResultSet res = null;
	try {
	    RemoteSQLIdentifier id = 
		(RemoteSQLIdentifier) invocation.getID();
	    res = (ResultSet) resultSets.get(id.getData());  
	    Object[] args = invocation.getArgs();
	    Class[] argTypes = getArgTypes(args, invocation);
	    Method meth =  res.getClass().getMethod(
		invocation.getMethodName(),
		argTypes);
	    result = meth.invoke(res, args); 
	    // If the call returns a ByteArrayInputStream, mapResult copies its bytes into a
	    // RemoteStreamResult.
	    result = mapResult(result);
	} catch (Exception e) { 
	    handleException(e); 
        }	
	return result;
    }

    public Object invokeResultSetMetaData(RemoteSQLInvocation 
        invocation) throws 
	java.rmi.RemoteException,  java.sql.SQLException {
	Object result = null;
	try {		    
	    RemoteSQLIdentifier id = 
		(RemoteSQLIdentifier) invocation.getID();
	    ResultSetMetaData resultSetMetaData = (ResultSetMetaData)
		resultSetMetaDataMap.get(id.getData()); 
	    Object[] args = invocation.getArgs();
            Class[] argTypes = getArgTypes(args, invocation);
	    Method meth =  resultSetMetaData.getClass().getMethod(
                invocation.getMethodName(),
	        argTypes);	     
	    result = meth.invoke(resultSetMetaData, args);
            result = mapResult(result);
	} catch (Exception e) { 
	    handleException(e);
	} 
	return result;
    }
	
    private DataSource getDataSource() {
	// The pool is looked up once per activation, because the transient field is null again after
	// passivation.
	if (datasource == null && poolName != null) {
	    // The object from JDBCManager.getInstance() must also be a PoolManager, or this cast
	    // fails.
	    JDBCPool jpool = (JDBCPool) ((PoolManager) 
		JDBCManager.getInstance()).getPool(poolName);
	    datasource = jpool.getDataSource();
        }
	return datasource;
    }

  
   // Keeps returned JDBC objects on the server and hands the client an identifier instead
   private Object mapResult(Object result) throws Exception {
       if (result instanceof Connection) {
	   // An identifier is the kind's prefix digit, a hyphen and the map's current size, so with
	   // two connections stored the next one is "0-2". Nothing in this class removes entries, so
	   // the size only grows and each key is new.
	   RemoteSQLIdentifier conID = new RemoteSQLIdentifier(
	       "0" + "-" + connections.size()); 
	   connections.put(conID.getData(), result);
	   result = conID;
       } else if (result instanceof DatabaseMetaData) {
	   RemoteSQLIdentifier databaseMetaDataID = 
	       new RemoteSQLIdentifier("2" + "-" 
	             + databaseMetaDataMap.size());
   	   databaseMetaDataMap.put(databaseMetaDataID.getData(), 
		 result);
	   result = databaseMetaDataID;
       } else if (result instanceof Statement) {
	     RemoteSQLIdentifier statementID = null;
             // CallableStatement is tested before PreparedStatement because it extends it; in the
             // other order callable statements would get prefix "3".
             if (result instanceof CallableStatement) {
	          statementID = new RemoteSQLIdentifier("1" + "-" 
		      + statements.size()); 
             } else if (result instanceof PreparedStatement) {
	          // All three statement kinds share one map and its size, so after one callable
	          // statement a prepared statement gets "3-1".
	          statementID = new RemoteSQLIdentifier("3" + "-" 
                      + statements.size());
	     } else {
	           statementID = new RemoteSQLIdentifier("4" + "-" +
                       statements.size());                                  
             }
	     statements.put(statementID.getData(), result); 
	     result = statementID;
     	} else if (result instanceof ResultSet) {
             RemoteSQLIdentifier resultSetID = new 
       	         RemoteSQLIdentifier("5" + "-" + resultSets.size());
   	    resultSets.put(resultSetID.getData(), result);
    	    result = resultSetID;
	} else if (result instanceof ResultSetMetaData) {
	    RemoteSQLIdentifier resultSetMetaDataID = new 
	         RemoteSQLIdentifier("6" + "-" + 
                             resultSetMetaDataMap.size());  
            resultSetMetaDataMap.put(
                  resultSetMetaDataID.getData(), result);
            result = resultSetMetaDataID;
	} else if (result instanceof ByteArrayInputStream) {
	    ByteArrayInputStream byteStream = 
		(ByteArrayInputStream) result; 
	    // available() on a ByteArrayInputStream is the count of unread bytes, so one read copies
	    // the rest; a 10-byte stream with 4 bytes already read gives a 6-byte array.
	    byte[] bytes = new byte[byteStream.available()]; 
	    byteStream.read(bytes); 
	    result = new RemoteStreamResult(bytes);  
	} 
	// Any other value, such as a Boolean from next() or null, is returned unchanged.
	return result;
   }
  
   private void handleException(Exception e) 
       throws SQLException, RemoteException {
      // Method.invoke wraps whatever the target throws in InvocationTargetException, and only an
      // SQLException inside it is rethrown as itself.
      if (e instanceof InvocationTargetException ) {
	   Throwable t = ((InvocationTargetException) 
              e).getTargetException();
	   if (t instanceof SQLException) {
	       throw (SQLException) t;
	   }  
       }
       // Everything else, including failed lookups, reflection errors and a wrong identifier type,
       // is wrapped with the original as cause.
       throw new java.rmi.RemoteException(e.getMessage(), e);
   }
				
    private String[] getArgTypesString(Object[] args, 
	    Invocation invocation) throws ClassNotFoundException {
	Class[] argTypes = getArgTypes(args, invocation);
	String argTypesString[] = new String[argTypes.length];
	// Each entry is Class.getName of the type, such as "java.lang.String", or "[B" for byte[].
	for (int i = 0; i < argTypes.length; i++)
	    argTypesString[i] = argTypes[i].getName();
 	return argTypesString; 
    }

    private Class[] getArgTypes(Object[] args, 
	    Invocation invocation) throws ClassNotFoundException {
	Class[] argTypes;
        // Null args selects a no-argument method through an empty type array; a non-null args
        // array, even an empty one, is typed from the signature.
        if (args == null) {
	        argTypes = new Class[0];
	} else  {
	       argTypes = MethodUtils.getClassesFromSignature(
		   		               invocation.getSignature());
	}
	return argTypes;
    }


    public void setSessionContext(SessionContext context) throws 
	EJBException, java.rmi.RemoteException {
	ctx = context;
    }
		

    public void ejbCreate(String pool) throws CreateException, 
	SQLInvokerException {
	this.poolName = pool;  
	try {
		// ejbActivate runs first so the maps exist before any invoke, and the data source is
		// fetched now so a bad pool name fails creation rather than the first call.
		ejbActivate();
		getDataSource();
        } catch (Exception e) {
	 		// Only the message is carried into SQLInvokerException.
	 		throw new SQLInvokerException(e.getMessage());
	}
    }
    
    public void ejbRemove() {
	Iterator iterator = null;
	// Result sets are closed first, then statements, then connections, so each object is closed
	// before the one that created it.
	iterator = resultSets.values().iterator();
	while (iterator.hasNext()) {
	    ResultSet resultSet = (ResultSet) iterator.next();
	    try {
		resultSet.close();
	    } catch (Exception exception) {
		((LoggerServiceMBean) JRun.getLogger()).logWarning(
					exception);	
	    }
	}
	iterator = statements.values().iterator();
	while (iterator.hasNext()) {
	    Statement statement = (Statement) iterator.next();  
	    try {
		statement.close();
	    } catch (Exception exception) {
		((LoggerServiceMBean) JRun.getLogger()).logWarning(
					exception);
	    }
	}
	iterator = connections.values().iterator();
        while (iterator.hasNext()) {
	    Connection connection = (Connection) iterator.next();  
	    try {
		connection.close();
	    } catch (Exception exception) {}
	}
    }
    
    public void ejbActivate() {
	// Each map is created only when missing, so running this from ejbCreate and again on
	// activation keeps existing entries.
	if (connections == null) {
	    connections = new HashMap();
	}
	if (databaseMetaDataMap == null) {
	    databaseMetaDataMap = new HashMap();      
	}
	if (statements == null) {
	    statements = new HashMap();
	}
	if (resultSets == null) {
	    resultSets = new HashMap();
	}
	if (resultSetMetaDataMap == null) {
	    resultSetMetaDataMap = new HashMap();
	}
    }
    
    // The maps are transient, so what they hold is closed before they are lost.
    public void ejbPassivate() { ejbRemove(); }
	
}
