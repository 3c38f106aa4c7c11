package solberel.examples;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import solberel.license.LicenseService;

/**
 * Does the kernel's part for the licence service: java solberel.examples.LicenseExample <home>
 */
public class LicenseExample {

    public static void main(String[] args) throws Exception {
        System.setProperty("jrun.home", args[0]);
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName("DefaultDomain:service=LicenseService");
        LicenseService license = new LicenseService();
        // The service is registered before init is called.
        server.registerMBean(license, name);
        license.init();

        System.out.println("edition:      " + license.getEdition());
        System.out.println("valid:        " + license.isValid());
        System.out.println("single IP:    " + license.isSingleIP());
        System.out.println("expires:      " + license.getExpirationDate());
        System.out.println("licence type: " + license.getLicenseType());

        // The loop stops at the first refused address, so the output shows how many addresses were
        // admitted before it.
        for (int i = 1; i < 10; i++) {
            InetAddress address = InetAddress.getByName("127.0.10." + i);
            boolean admitted = LicenseService.checkRestrictedIPs(address);
            System.out.println(address.getHostAddress() + (admitted ? " admitted" : " refused"));
            if (!admitted)
                break;
        }
        System.out.println("allowed IPs:  " + LicenseService.getAllowedIPs());

        try {
            server.unregisterMBean(name);
        }
        catch (Exception e) {
            // Prints the message of the cause wrapped in the exception, not the wrapper's own
            // message.
            System.out.println("unregister refused: " + e.getCause().getMessage());
        }
    }
}
