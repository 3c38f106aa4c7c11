package solberel.server.metadata;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the server's metadata of its servers: one server for each folder under
 * {jrun.home}/servers.
 */
public class ServersMetaData {

    public Iterator getServers() {
        List servers = new ArrayList();
        File[] dirs = new File(System.getProperty("jrun.home"), "servers").listFiles();
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            if (dirs[i].isDirectory())
                servers.add(new ServerMetaData(dirs[i].getName()));
        }
        return servers.iterator();
    }
}
