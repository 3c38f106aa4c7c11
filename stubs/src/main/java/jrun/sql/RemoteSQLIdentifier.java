package jrun.sql;

import java.io.Serializable;

/**
 * Stand-in for the server's identifier of a JDBC object kept on the server.
 */
public class RemoteSQLIdentifier implements Serializable {

    private String data;

    public RemoteSQLIdentifier(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
