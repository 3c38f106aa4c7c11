package jrun.sql;

import solberel.rmi.Invocation;

/**
 * Stand-in for the server's remote JDBC call: an invocation on the object kept on the server
 * under an identifier.
 */
public class RemoteSQLInvocation extends Invocation {

    private RemoteSQLIdentifier id;

    public RemoteSQLInvocation(RemoteSQLIdentifier id, String methodName, Object[] args, String[] signature) {
        super(methodName, args, signature);
        this.id = id;
    }

    public RemoteSQLIdentifier getID() {
        return id;
    }
}
