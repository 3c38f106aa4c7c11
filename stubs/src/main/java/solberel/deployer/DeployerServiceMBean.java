package solberel.deployer;

import java.net.URL;

/**
 * Stand-in for the server's deployer service interface.
 */
public interface DeployerServiceMBean {

    public void deployPersistentURL(URL url) throws Exception;

    public void undeployPersistentURL(URL url) throws Exception;
}
