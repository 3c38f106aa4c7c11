package solberel.server;

import solberel.server.metadata.ServersMetaData;

/**
 * Stand-in for the application server's server management: not the server itself, only what
 * the project's install programs call.
 */
public class ServerManagement {

    public static ServersMetaData getServersMetaData() {
        return new ServersMetaData();
    }
}
