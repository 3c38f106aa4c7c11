package jrun.sql;

import java.io.Serializable;

/**
 * Stand-in for the server's byte stream result of a remote JDBC call.
 */
public class RemoteStreamResult implements Serializable {

    private byte[] bytes;

    public RemoteStreamResult(byte[] bytes) {
        this.bytes = bytes;
    }
}
