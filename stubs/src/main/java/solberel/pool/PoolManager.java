package solberel.pool;

/**
 * Stand-in for the server's pool manager interface.
 */
public interface PoolManager {

    public Object getPool(String name);
}
