/*
 * Each getConnection opens a new DriverManager connection and wraps it in a proxy that forwards
 * every call, close included, and rethrows the driver's own exception. The log writer and login
 * timeout are DriverManager's JVM-wide settings.
 */
package jrun.sql;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Stand-in for the server's pooled data source: it hands out DriverManager connections, each
 * behind a JRunConnectionHandle.
 */
public class JRunDataSource implements DataSource {

    private String url, user, password;

    public JRunDataSource(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public Connection getConnection() throws SQLException {
        return getConnection(user, password);
    }

    public Connection getConnection(String user, String password) throws SQLException {
        final Connection connection = DriverManager.getConnection(url, user, password);
        return (Connection) Proxy.newProxyInstance(JRunConnectionHandle.class.getClassLoader(),
            new Class[] { JRunConnectionHandle.class },
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        return method.invoke(connection, args);
                    }
                    catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                }
            });
    }

    public PrintWriter getLogWriter() {
        return DriverManager.getLogWriter();
    }

    public void setLogWriter(PrintWriter out) {
        DriverManager.setLogWriter(out);
    }

    public void setLoginTimeout(int seconds) {
        DriverManager.setLoginTimeout(seconds);
    }

    public int getLoginTimeout() {
        return DriverManager.getLoginTimeout();
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    public Object unwrap(Class iface) throws SQLException {
        throw new SQLException("not a wrapper");
    }

    public boolean isWrapperFor(Class iface) {
        return false;
    }
}
