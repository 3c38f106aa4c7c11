package solberel.server.metadata;

/**
 * Stand-in for the server's metadata of one server.
 */
public class ServerMetaData {

    private String name;

    public ServerMetaData(String name) {
        this.name = name;
    }

    /**
     * The server's folder, with the variable {jrun.home} left for the caller to expand.
     */
    public String getDirectory() {
        return "{jrun.home}/servers/" + name;
    }
}
