package solberel.kernel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

import solberel.deployer.DeployerService;
import solberel.logger.ConsoleLogger;
import solberel.logger.LoggerServiceMBean;

/**
 * Stand-in for the application server's kernel, not the server itself: its build number (in
 * resources.properties), its logger, and a server that only offers the DeployerService over JMX
 * remote (RMI) on the loopback address, at the port of java.naming.provider.url in
 * {jrun.home}/servers/[server]/SERVER-INF/jndi.properties.
 */
public class JRun {

    private static LoggerServiceMBean logger = new ConsoleLogger();

    public static LoggerServiceMBean getLogger() {
        return logger;
    }

    /**
     * Runs the server named by the argument until stopped; once it listens, its pid is written
     * to jrun.pid in its folder.
     */
    public static void main(String[] args) throws Exception {
        File serverDir = new File(System.getProperty("jrun.home"), "servers" + File.separator + args[0]);
        Properties jndi = new Properties();
        FileInputStream in = new FileInputStream(new File(serverDir, "SERVER-INF" + File.separator + "jndi.properties"));
        jndi.load(in);
        in.close();
        String url = jndi.getProperty("java.naming.provider.url");
        int port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1).trim());

        final InetAddress loopback = InetAddress.getLoopbackAddress();
        System.setProperty("java.rmi.server.hostname", loopback.getHostAddress());
        RMIServerSocketFactory loopbackOnly = new RMIServerSocketFactory() {
            public ServerSocket createServerSocket(int p) throws IOException {
                return new ServerSocket(p, 50, loopback);
            }
        };
        LocateRegistry.createRegistry(port, null, loopbackOnly);

        MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
        mbeanServer.registerMBean(new DeployerService(),
                                  new ObjectName("DefaultDomain:service=DeployerService"));
        Map env = new HashMap();
        env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopbackOnly);
        String host = loopback.getHostAddress();
        JMXServiceURL serviceURL = new JMXServiceURL("service:jmx:rmi://" + host + ":" + port
                                                     + "/jndi/rmi://" + host + ":" + port + "/jmxrmi");
        JMXConnectorServerFactory.newJMXConnectorServer(serviceURL, env, mbeanServer).start();

        FileWriter pid = new FileWriter(new File(serverDir, "jrun.pid"));
        pid.write(Long.toString(ProcessHandle.current().pid()));
        pid.close();
        System.out.println(args[0] + " started on port " + port);
        Thread.currentThread().join();
    }
}
