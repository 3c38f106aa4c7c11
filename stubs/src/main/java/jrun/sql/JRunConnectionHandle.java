package jrun.sql;

import java.sql.Connection;

/**
 * Stand-in for the server's handle on a pooled connection.
 */
public interface JRunConnectionHandle extends Connection {
}
