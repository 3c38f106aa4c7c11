/*
 * Checks the licence service against licence files written into a fresh temporary home. The tests
 * cover which licence results from no key, a blank key or a real-looking key, how the restricted
 * address list fills, what updateLicenseFile writes, and that the MBean refuses to be
 * deregistered. Messages from init go to System.out, so initLog captures them for the assertions.
 */
package solberel.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Files;

import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File licenseFile;

    LicenseService service(String properties) throws Exception {
        File home = tmp.newFolder();
        new File(home, "lib").mkdir();
        licenseFile = new File(home, "lib/license.properties");
        if (properties != null)
            Files.write(licenseFile.toPath(), properties.getBytes());
        // jrun.home is set before the service is made, so the service finds this
        // lib/license.properties.
        System.setProperty("jrun.home", home.getPath());
        return new LicenseService();
    }

    String initLog(LicenseService service) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            service.init();
        }
        finally {
            // The real output is restored even when init throws, so a failure does not swallow
            // later test output.
            System.setOut(out);
        }
        return log.toString();
    }

    @Test
    public void noKeyGivesDeveloperLicense() throws Exception {
        LicenseService service = service(null);
        assertTrue(initLog(service).contains("Error opening the license file"));
        assertTrue(service.isValid());
        assertEquals("Developer Edition", service.getEdition());

        // A key of blanks counts as no key: nothing is logged and the developer licence applies. A
        // missing file gives the same licence, but logs an error.
        service = service("sn=   \n");
        assertEquals("", initLog(service));
        assertTrue(service.isValid());
        assertTrue(service.isSingleIP());
        assertFalse(service.isExpired());
        assertFalse(service.isPurchased());
    }

    @Test
    public void keysEndInInvalidLicense() throws Exception {
        // One key has the JRD400 prefix and one an unknown prefix. Both end in an invalid, expired
        // licence, while the key is still reported.
        String[] keys = { "JRD400-0000-0000", "XYZ100-0000-0000" };
        for (int i = 0; i < keys.length; i++) {
            LicenseService service = service("sn=" + keys[i] + "\n");
            String log = initLog(service);
            assertTrue(log, log.contains("The license is not valid"));
            assertTrue(log, log.contains("license has ended; the server runs as the Developer Edition"));
            assertFalse(service.isValid());
            assertTrue(service.isExpired());
            assertEquals(keys[i], service.getLicenseKey());
        }
    }

    @Test
    public void sixthAddressIsRefused() throws Exception {
        LicenseService service = service(null);
        initLog(service);
        // The loopback address is accepted and does not take one of the five places, as the list
        // below shows.
        assertTrue(LicenseService.checkRestrictedIPs(InetAddress.getByName("127.0.0.1")));
        for (int i = 1; i <= 5; i++) {
            assertNull(LicenseService.getAllowedIPs());
            assertTrue(LicenseService.checkRestrictedIPs(InetAddress.getByName("127.0.10." + i)));
        }
        // Five addresses fill the list, so a sixth new one is refused, while one already listed is
        // still accepted. The list then prints newest first.
        assertFalse(LicenseService.checkRestrictedIPs(InetAddress.getByName("127.0.10.6")));
        assertTrue(LicenseService.checkRestrictedIPs(InetAddress.getByName("127.0.10.3")));
        assertEquals("[ {127.0.10.5}  {127.0.10.4}  {127.0.10.3}  {127.0.10.2}  {127.0.10.1} ]",
                     LicenseService.getAllowedIPs());
    }

    @Test
    public void updateWritesOnlySetValues() throws Exception {
        LicenseService service = service("sn=OLD\ncode=7\nprevious_sn=PREV\nother=1\n");
        initLog(service);
        service.setLicenseKey("NEW");
        // A zero evaluation code is left out of the written file, and so is the unknown key other
        // read at init.
        service.setLicenseEvaluation(0L);
        service.setPreviousLicenseKey(null);
        service.updateLicenseFile();
        String text = new String(Files.readAllBytes(licenseFile.toPath()));
        assertTrue(text.contains("sn=NEW"));
        assertFalse(text.contains("code"));
        assertFalse(text.contains("other"));

        licenseFile.delete();
        // With the lib folder gone, the update fails with FileNotFoundException instead of
        // creating the folder.
        new File(licenseFile.getParentFile().getParentFile(), "lib").delete();
        try {
            service.updateLicenseFile();
            fail("wrote into a missing folder");
        }
        catch (java.io.FileNotFoundException expected) {
        }
    }

    @Test
    public void deregistrationIsRefused() throws Exception {
        MBeanServer server = MBeanServerFactory.newMBeanServer();
        ObjectName name = new ObjectName("DefaultDomain:service=LicenseService");
        LicenseService service = service(null);
        server.registerMBean(service, name);
        try {
            server.unregisterMBean(name);
            fail("unregistered");
        }
        catch (MBeanRegistrationException expected) {
            // The refusal arrives wrapped in MBeanRegistrationException, with the service's own
            // message on its cause, and the name stays registered.
            assertEquals("The license service cannot be deregistered", expected.getCause().getMessage());
        }
        assertTrue(server.isRegistered(name));
    }
}
