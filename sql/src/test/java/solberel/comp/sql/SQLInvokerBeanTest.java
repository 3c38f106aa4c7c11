/*
 * Drives SQLInvokerBean the way a remote client would. Every JDBC call is an invocation naming a
 * method, its arguments and their type names, sent to the bean with the identifier of the
 * server-side object to call it on. JDBC objects come back as identifiers to pass to later calls,
 * while plain results such as counts, flags and strings come back as values. The bean runs against
 * an in-memory H2 database reached through the stub pool named test.
 */
package solberel.comp.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;

import jrun.sql.RemoteSQLIdentifier;
import jrun.sql.RemoteSQLInvocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SQLInvokerBeanTest {

    static final String[] STRING = { "java.lang.String" };

    SQLInvokerBean bean;

    /**
     * The id must be a RemoteSQLIdentifier, or null as in calls on the data source.
     */
    static RemoteSQLInvocation call(Object id, String method, Object[] args, String[] signature) {
        return new RemoteSQLInvocation((RemoteSQLIdentifier) id, method, args, signature);
    }

    @Before
    public void create() throws Exception {
        // The stub JDBCManager builds pool test from these properties. DB_CLOSE_DELAY=-1 keeps the
        // in-memory database alive between connections, so tables survive until drop clears them.
        System.setProperty("jrun.pool.test.url", "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1");
        System.setProperty("jrun.pool.test.user", "sa");
        bean = new SQLInvokerBean();
        // The session context is set before ejbCreate, in the order of the EJB life cycle.
        bean.setSessionContext(null);
        bean.ejbCreate("test");
    }

    @After
    public void drop() throws Exception {
        Object con = bean.invokeDataSource(call(null, "getConnection", null, null));
        Object st = bean.invokeConnection(call(con, "createStatement", null, null));
        // This empties the shared in-memory database, so each test starts without the previous
        // test's tables.
        bean.invokeStatement(call(st, "execute", new Object[] { "DROP ALL OBJECTS" }, STRING));
        bean.ejbRemove();
    }

    @Test
    public void queryThroughIdentifiers() throws Exception {
        Object con = bean.invokeDataSource(call(null, "getConnection", null, null));
        Object st = bean.invokeConnection(call(con, "createStatement", null, null));
        bean.invokeStatement(call(st, "executeUpdate", new Object[] { "CREATE TABLE t (id INT, name VARCHAR(20))" }, STRING));
        Object ps = bean.invokeConnection(call(con, "prepareStatement", new Object[] { "INSERT INTO t VALUES (?, ?)" }, STRING));
        String[] names = { "one", "two" };
        for (int i = 0; i < names.length; i++) {
            // Types are named as strings, with int for the primitive; here parameter 1 gets the id
            // i + 1, so the rows get ids 1 and 2.
            bean.invokeStatement(call(ps, "setInt", new Object[] { Integer.valueOf(1), Integer.valueOf(i + 1) }, new String[] { "int", "int" }));
            bean.invokeStatement(call(ps, "setString", new Object[] { Integer.valueOf(2), names[i] }, new String[] { "int", "java.lang.String" }));
            assertEquals(Integer.valueOf(1), bean.invokeStatement(call(ps, "executeUpdate", null, null)));
        }
        Object rs = bean.invokeStatement(call(st, "executeQuery", new Object[] { "SELECT id, name FROM t ORDER BY id" }, STRING));
        assertTrue(((RemoteSQLIdentifier) rs).getData().startsWith("5-"));
        String rows = "";
        // next comes back as a Boolean value, not an identifier, so the loop can test it directly.
        while (((Boolean) bean.invokeResultSet(call(rs, "next", null, null))).booleanValue()) {
            rows += bean.invokeResultSet(call(rs, "getInt", new Object[] { Integer.valueOf(1) }, new String[] { "int" })) + "="
                + bean.invokeResultSet(call(rs, "getString", new Object[] { "name" }, STRING)) + ";";
        }
        assertEquals("1=one;2=two;", rows);
        Object md = bean.invokeResultSet(call(rs, "getMetaData", null, null));
        assertEquals(Integer.valueOf(2), bean.invokeResultSetMetaData(call(md, "getColumnCount", null, null)));
        Object dbmd = bean.invokeConnection(call(con, "getMetaData", null, null));
        assertEquals("H2", bean.invokeDatabaseMetaData(call(dbmd, "getDatabaseProductName", null, null)));
    }

    @Test
    public void sqlErrorComesBackAsItself() throws Exception {
        Object con = bean.invokeDataSource(call(null, "getConnection", null, null));
        Object st = bean.invokeConnection(call(con, "createStatement", null, null));
        try {
            bean.invokeStatement(call(st, "executeQuery", new Object[] { "SELECT * FROM missing" }, STRING));
            fail("queried a missing table");
        }
        catch (SQLException expected) {
            // The SQLException from H2 reaches the caller as itself, not wrapped. H2 writes the
            // unquoted table name in capitals.
            assertTrue(expected.getMessage().contains("MISSING"));
        }
    }

    @Test
    public void unknownPoolFailsCreate() throws Exception {
        try {
            // No jrun.pool.nowhere.url is set, so the stub manager has no such pool and creation
            // fails.
            new SQLInvokerBean().ejbCreate("nowhere");
            fail("created on an unknown pool");
        }
        catch (SQLInvokerException expected) {
        }
    }

    @Test
    public void removeClosesWhatIsOpen() throws Exception {
        Object con = bean.invokeDataSource(call(null, "getConnection", null, null));
        Object st = bean.invokeConnection(call(con, "createStatement", null, null));
        Object rs = bean.invokeStatement(call(st, "executeQuery", new Object[] { "SELECT 1" }, STRING));
        // Identifiers still resolve after removal, which lets the test ask each object whether it
        // was closed.
        bean.ejbRemove();
        assertEquals(Boolean.TRUE, bean.invokeResultSet(call(rs, "isClosed", null, null)));
        assertEquals(Boolean.TRUE, bean.invokeStatement(call(st, "isClosed", null, null)));
        assertEquals(Boolean.TRUE, bean.invokeConnection(call(con, "isClosed", null, null)));
    }

    @Test
    public void passivateClosesWhatIsOpen() throws Exception {
        Object con = bean.invokeDataSource(call(null, "getConnection", null, null));
        Object st = bean.invokeConnection(call(con, "createStatement", null, null));
        bean.ejbPassivate();
        assertEquals(Boolean.TRUE, bean.invokeStatement(call(st, "isClosed", null, null)));
        assertEquals(Boolean.TRUE, bean.invokeConnection(call(con, "isClosed", null, null)));
    }
}
