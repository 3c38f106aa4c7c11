package solberel.deployer;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the server's deployer service: it keeps the set of deployed locations and writes
 * each change to the server's log (its output); nothing is run.
 */
public class DeployerService implements DeployerServiceMBean {

    private Set deployed = new HashSet();

    public synchronized void deployPersistentURL(URL url) throws Exception {
        if (!new File(url.toURI()).exists())
            throw new FileNotFoundException(url + " does not exist");
        deployed.add(url.toString());
        System.out.println("Deployed " + url);
    }

    public synchronized void undeployPersistentURL(URL url) throws Exception {
        if (!deployed.remove(url.toString()))
            throw new IllegalStateException(url + " is not deployed");
        System.out.println("Undeployed " + url);
    }
}
