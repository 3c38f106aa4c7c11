package jrun.sql.pool;

import javax.sql.DataSource;

import jrun.sql.JRunDataSource;

/**
 * Stand-in for the server's JDBC connection pool.
 */
public class JDBCPool {

    private DataSource dataSource;

    public JDBCPool(String url, String user, String password) {
        dataSource = new JRunDataSource(url, user, password);
    }

    public DataSource getDataSource() {
        return dataSource;
    }
}
