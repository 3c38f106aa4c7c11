/*
 * Drives an SQLInvoker bean against an in-memory H2 database with no EJB container. container()
 * builds dynamic proxies that act as the home and as the bean's interface, and forwards each call
 * to a bean made by the home proxy. Every JDBC step is a RemoteSQLInvocation: the identifier of an
 * object an earlier call returned, a method name, argument values and parameter type names. The
 * run creates a table, inserts three rows through a prepared statement, reads them back with their
 * metadata, shows an SQLException reaching the caller, removes the bean and asks whether the
 * connection is closed.
 */
package solberel.examples;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLException;

import jrun.sql.RemoteSQLIdentifier;
import jrun.sql.RemoteSQLInvocation;

import solberel.comp.sql.SQLInvoker;
import solberel.comp.sql.SQLInvokerBean;
import solberel.comp.sql.SQLInvokerHome;

/**
 * Does the container's part for the SQLInvoker bean, on a pool over an in-memory H2 database:
 * java solberel.examples.SQLExample
 */
public class SQLExample {

    /**
     * Signature for a method taking one String, shared by every such call.
     */
    static final String[] STRING = { "java.lang.String" };

    public static void main(String[] args) throws Exception {
        // The property names carry the pool name "example" that create receives below.
        System.setProperty("jrun.pool.example.url", "jdbc:h2:mem:example");
        System.setProperty("jrun.pool.example.user", "sa");
        // A null bean makes this proxy act as the home.
        SQLInvokerHome home = (SQLInvokerHome) container(SQLInvokerHome.class, null);
        SQLInvoker invoker = home.create("example");
        System.out.println("pool: " + invoker.getPoolName());

        // A null identifier addresses the data source itself rather than an object returned
        // earlier.
        Object con = invoker.invokeDataSource(call(null, "getConnection", null, null));
        Object st = invoker.invokeConnection(call(con, "createStatement", null, null));
        invoker.invokeStatement(call(st, "executeUpdate", new Object[] { "CREATE TABLE city (id INT, name VARCHAR(40))" }, STRING));
        Object ps = invoker.invokeConnection(call(con, "prepareStatement", new Object[] { "INSERT INTO city VALUES (?, ?)" }, STRING));
        String[] cities = { "Lyon", "Oslo", "Porto" };
        for (int i = 0; i < cities.length; i++) {
            // Parameter 1 gets i + 1, so the rows get ids 1, 2 and 3. "int" names the primitive
            // parameter type, while the value travels boxed.
            invoker.invokeStatement(call(ps, "setInt", new Object[] { Integer.valueOf(1), Integer.valueOf(i + 1) }, new String[] { "int", "int" }));
            invoker.invokeStatement(call(ps, "setString", new Object[] { Integer.valueOf(2), cities[i] }, new String[] { "int", "java.lang.String" }));
            invoker.invokeStatement(call(ps, "executeUpdate", null, null));
        }

        Object rs = invoker.invokeStatement(call(st, "executeQuery", new Object[] { "SELECT id, name FROM city ORDER BY id" }, STRING));
        Object md = invoker.invokeResultSet(call(rs, "getMetaData", null, null));
        System.out.println("columns: " + invoker.invokeResultSetMetaData(call(md, "getColumnCount", null, null)) + " ("
                           + invoker.invokeResultSetMetaData(call(md, "getColumnName", new Object[] { Integer.valueOf(1) }, new String[] { "int" })) + ", "
                           + invoker.invokeResultSetMetaData(call(md, "getColumnName", new Object[] { Integer.valueOf(2) }, new String[] { "int" })) + ")");
        // next comes back boxed as a Boolean, which is unwrapped to drive the loop.
        while (((Boolean) invoker.invokeResultSet(call(rs, "next", null, null))).booleanValue()) {
            System.out.println("row: " + invoker.invokeResultSet(call(rs, "getInt", new Object[] { Integer.valueOf(1) }, new String[] { "int" }))
                               + " " + invoker.invokeResultSet(call(rs, "getString", new Object[] { "name" }, STRING)));
        }
        Object dbmd = invoker.invokeConnection(call(con, "getMetaData", null, null));
        System.out.println("database: " + invoker.invokeDatabaseMetaData(call(dbmd, "getDatabaseProductName", null, null)) + " "
                           + invoker.invokeDatabaseMetaData(call(dbmd, "getDatabaseProductVersion", null, null)));

        try {
            // Querying a missing table raises an SQLException in the bean, and the proxy unwraps
            // it, so it is caught here as an SQLException.
            invoker.invokeStatement(call(st, "executeQuery", new Object[] { "SELECT * FROM nowhere" }, STRING));
        }
        catch (SQLException e) {
            System.out.println("SQLException: " + e.getMessage());
        }
        invoker.remove();
        // The call still goes through the proxy to the removed bean, so the output shows whether
        // remove closed the connection.
        System.out.println("removed; connection closed: " + invoker.invokeConnection(call(con, "isClosed", null, null)));
    }

    /**
     * id must be a RemoteSQLIdentifier returned by an earlier call, or null; any other object
     * fails the cast.
     */
    static RemoteSQLInvocation call(Object id, String method, Object[] args, String[] signature) {
        return new RemoteSQLInvocation((RemoteSQLIdentifier) id, method, args, signature);
    }

    /**
     * The container's part: the home creates a bean for a pool, and each call on the invoker is
     * handed to that bean.
     */
    static Object container(Class type, final SQLInvokerBean bean) {
        return Proxy.newProxyInstance(SQLExample.class.getClassLoader(), new Class[] { type },
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        // With no bean, every method called on the home proxy is taken as create.
                        // args[0] is the pool name, so home.create("example") builds and
                        // initialises a bean for that pool and wraps it in a new proxy.
                        if (bean == null) {
                            SQLInvokerBean created = new SQLInvokerBean();
                            created.setSessionContext(null);
                            created.ejbCreate((String) args[0]);
                            return container(SQLInvoker.class, created);
                        }
                        // remove is mapped to ejbRemove instead of being looked up by name on the
                        // bean.
                        if (method.getName().equals("remove")) {
                            bean.ejbRemove();
                            return null;
                        }
                        // Finds the method with the same name and parameter types on the bean
                        // class. A method the bean lacks ends in NoSuchMethodException.
                        return SQLInvokerBean.class.getMethod(method.getName(), method.getParameterTypes()).invoke(bean, args);
                    }
                    catch (InvocationTargetException ite) {
                        // Rethrows the bean's own exception, so declared exceptions such as
                        // SQLException reach the caller unwrapped.
                        throw ite.getTargetException();
                    }
                }
            });
    }
}
