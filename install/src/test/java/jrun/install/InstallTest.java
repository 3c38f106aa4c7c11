/*
 * Tests InstallHelper and JRunXMLUpdater on copies of the stub home tree named by the stubs.home
 * property. A fresh install must rewrite the JVM config files and append the fragment files, which
 * are written once for the whole class. A jrun.jar reporting build 53001 must leave jrun.xml
 * unchanged and create no security policy file. The updater must rewrite the thread settings of
 * each service in a server's jrun.xml and keep its DOCTYPE.
 */
package jrun.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.types.FileSet;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // InstallHelper reads its fragments from all/installfiles under the working folder (target)
    @BeforeClass
    public static void writeInstallFiles() throws Exception {
        // The path is relative, so it resolves against the working folder the tests run in.
        File dir = new File("all/installfiles");
        dir.mkdirs();
        // Each fragment is named after the file it extends plus _add; the jrun-security-policy
        // fragment ends up as jrun-security-policy.xml.
        write(new File(dir, "jrun.xml_add"), "<!-- sp -->");
        write(new File(dir, "jndi.properties_add"), "sp.added=true\n");
        write(new File(dir, "jrun-security-policy_add"), "<policy/>");
    }

    static void write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * newFolder fails if "home" already exists in this test's temporary folder, so each test can
     * call this only once.
     */
    File home() throws Exception {
        File home = tmp.newFolder("home");
        Copy copy = new Copy();
        copy.setProject(new Project());
        copy.setTodir(home);
        FileSet fs = new FileSet();
        fs.setDir(new File(System.getProperty("stubs.home")));
        copy.addFileset(fs);
        copy.execute();
        return home;
    }

    @Test
    public void installRewritesConfigsAndAppendsFragments() throws Exception {
        File home = home();
        InstallHelper.main(new String[] { home.getPath() });

        // The = inside the value is expected with a backslash before it, the form
        // java.util.Properties writes.
        assertTrue(read(new File(home, "bin/jvm.config")).contains("-Xmx128m -Dsun.io.useCanonCaches\\=false"));
        String wsconfig = read(new File(home, "bin/wsconfig_jvm.config"));
        assertTrue(wsconfig.contains("java.home=/usr/lib/jvm/default-java"));
        assertTrue(wsconfig.contains("useCanonCaches\\=false"));
        File serverInf = new File(home, "servers/default/SERVER-INF");
        // The fragment must follow the closing tag and the newline after it.
        assertTrue(read(new File(serverInf, "jrun.xml")).endsWith("</jrun-server>\n<!-- sp -->"));
        assertTrue(read(new File(serverInf, "jndi.properties")).endsWith("sp.added=true\n"));
        assertEquals("<policy/>", read(new File(serverInf, "jrun-security-policy.xml")));
    }

    @Test
    public void laterBuildAppendsNothing() throws Exception {
        File home = home();
        File jar = new File(home, "lib/jrun.jar");
        File copy = new File(tmp.getRoot(), "jrun.jar");
        // The original jar is moved aside and rebuilt with a new resources.properties written
        // first. Every entry whose name ends in resources.properties is left out of the copy, so
        // the new one is the only such entry.
        jar.renameTo(copy);
        ZipFile in = new ZipFile(copy);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new ZipEntry("solberel/kernel/resources.properties"));
        out.write("jrun.build=53001\n".getBytes());
        for (Enumeration e = in.entries(); e.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            if (!entry.getName().endsWith("resources.properties")) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(in.getInputStream(entry).readAllBytes());
            }
        }
        out.close();
        in.close();
        File serverInf = new File(home, "servers/default/SERVER-INF");
        String xml = read(new File(serverInf, "jrun.xml"));

        InstallHelper.main(new String[] { home.getPath() });

        assertTrue(read(new File(home, "bin/jvm.config")).contains("useCanonCaches\\=false"));
        // The JVM config is still rewritten, but jrun.xml must match its earlier content byte for
        // byte, and no policy file may appear.
        assertEquals(xml, read(new File(serverInf, "jrun.xml")));
        assertFalse(new File(serverInf, "jrun-security-policy.xml").exists());
    }

    @Test
    public void updaterSetsThreadCounts() throws Exception {
        File serverInf = tmp.newFolder("servers", "one", "SERVER-INF");
        File xml = new File(serverInf, "jrun.xml");
        // WebService has active 30, min 40, max 25 and timeout 20; ProxyService has only a timeout
        // of 45.
        write(xml, "<?xml version=\"1.0\"?>\n"
              + "<!DOCTYPE jrun-server PUBLIC \"-//T//DTD//EN\" \"http://localhost/none.dtd\">\n"
              + "<jrun-server><service name=\"WebService\">"
              + "<attribute name=\"activeHandlerThreads\">30</attribute>"
              + "<attribute name=\"minHandlerThreads\">40</attribute>"
              + "<attribute name=\"maxHandlerThreads\">25</attribute>"
              + "<attribute name=\"threadWaitTimeout\">20</attribute></service>"
              + "<service name=\"ProxyService\"><attribute name=\"threadWaitTimeout\">45</attribute></service>"
              + "</jrun-server>");

        // serverInf's parent is servers/one, and its parent is the servers folder, which is what
        // the updater receives.
        JRunXMLUpdater.main(new String[] { serverInf.getParentFile().getParent() });

        String out = read(xml);
        assertTrue(out.contains("<!DOCTYPE jrun-server PUBLIC \"-//T//DTD//EN\" \"http://localhost/none.dtd\">"));
        // The text between the two service names holds only WebService's attributes, so each
        // service's values are checked on their own.
        String web = out.substring(out.indexOf("WebService"), out.indexOf("ProxyService"));
        // WebService's min and max both become its active count of 30, and its timeout becomes
        // 300.
        assertTrue(web.contains("\"minHandlerThreads\">30<"));
        assertTrue(web.contains("\"maxHandlerThreads\">30<"));
        assertTrue(web.contains("\"threadWaitTimeout\">300<"));
        String proxy = out.substring(out.indexOf("ProxyService"));
        // ProxyService gains active 25, min 20, max 1000 and mapCheck 0, while its timeout of 45
        // is kept.
        assertTrue(proxy.contains("\"activeHandlerThreads\">25<"));
        assertTrue(proxy.contains("\"minHandlerThreads\">20<"));
        assertTrue(proxy.contains("\"maxHandlerThreads\">1000<"));
        assertTrue(proxy.contains("\"threadWaitTimeout\">45<"));
        assertTrue(proxy.contains("\"mapCheck\">0<"));
        assertFalse(out.contains("SchedulerService"));
    }
}
