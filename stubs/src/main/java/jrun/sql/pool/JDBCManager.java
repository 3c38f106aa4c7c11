package jrun.sql.pool;

import solberel.pool.PoolManager;

/**
 * Stand-in for the server's JDBC pool manager: a pool named [name] connects with the system
 * properties jrun.pool.[name].url, .user and .password; without a url there is no such pool.
 */
public class JDBCManager implements PoolManager {

    private static JDBCManager instance = new JDBCManager();

    public static JDBCManager getInstance() {
        return instance;
    }

    public Object getPool(String name) {
        String prefix = "jrun.pool." + name + ".";
        String url = System.getProperty(prefix + "url");
        if (url == null)
            return null;
        return new JDBCPool(url, System.getProperty(prefix + "user"), System.getProperty(prefix + "password"));
    }
}
