package solberel.examples;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import org.apache.catalina.startup.Tomcat;

/**
 * Serves the example web application of the JMC tag library with embedded Tomcat, behind a BASIC
 * login (user admin, password admin, role manager): java solberel.examples.JmcExample <webapp> [port]
 */
public class JmcExample {

    public static void main(String[] args) throws Exception {
        // The port defaults to 8088; a non-numeric second argument throws NumberFormatException.
        int port = (args.length > 1) ? Integer.parseInt(args[1]) : 8088;
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(Files.createTempDirectory("jmc").toString());
        tomcat.setPort(port);
        // Bound to the loopback address, so the example is not reachable from other hosts.
        tomcat.getConnector().setProperty("address", InetAddress.getLoopbackAddress().getHostAddress());
        tomcat.addUser("admin", "admin");
        tomcat.addRole("admin", "manager");
        // The empty context path serves the web application at the server root, so /index.jsp is
        // its index.jsp.
        tomcat.addWebapp("", new File(args[0]).getAbsolutePath());
        tomcat.start();
        System.out.println("JMC example at http://localhost:" + port + "/index.jsp (user admin, password admin)");
        // Blocks until the server is shut down.
        tomcat.getServer().await();
    }
}
