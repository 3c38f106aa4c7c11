/*
 * Integration checks of the jmc JSP tags through an embedded Tomcat, which serves the test webapp
 * under Basic authentication with two users in different roles. Every request goes through get. It
 * sends the user's credentials and the session cookie kept in the static field, and stores any new
 * cookie sent back. Later requests therefore share one session until a test clears the cookie.
 * Pages are judged by the bracketed text in their bodies.
 */
package solberel.jmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Locale;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TagsTest {

    static Tomcat tomcat;
    static String cookie;

    @BeforeClass
    public static void start() throws Exception {
        // This fixes the JVM default locale, which the included-page test reads back as en_US.
        Locale.setDefault(Locale.US);
        tomcat = new Tomcat();
        tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
        // Port 0 lets the system pick a free port; get reads the real port from the connector.
        tomcat.setPort(0);
        // Calling getConnector creates the default connector, without which Tomcat would open no
        // port.
        tomcat.getConnector();
        tomcat.addUser("ann", "pw");
        tomcat.addRole("ann", "boss");
        tomcat.addUser("bob", "pw");
        tomcat.addRole("bob", "clerk");
        Context context = tomcat.addWebapp("", new File("../src/test/webapp").getCanonicalPath());
        // the tag library descriptors are in target/classes/META-INF
        ((StandardJarScanner) context.getJarScanner()).setScanAllDirectories(true);
        tomcat.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    static String get(String user, String path) throws Exception {
        URL url = new URL("http://localhost:" + tomcat.getConnector().getLocalPort() + path);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":pw").getBytes()));
        if (cookie != null)
            con.setRequestProperty("Cookie", cookie);
        // For error statuses getInputStream throws, so the body of a 500 page is read from the
        // error stream.
        InputStream in = (con.getResponseCode() < 400) ? con.getInputStream() : con.getErrorStream();
        String set = con.getHeaderField("Set-Cookie");
        if (set != null)
            cookie = set.substring(0, set.indexOf(';'));
        return con.getResponseCode() + " " + new String(in.readAllBytes(), "UTF-8");
    }

    @Test
    public void localizedStringWithParameter() throws Exception {
        cookie = null;
        assertTrue(get("ann", "/page.jsp?who=Ann").contains("[Hi Ann!]"));
        assertTrue(get("ann", "/page.jsp?who=Ann&lang=fr").contains("[Salut Ann \"l'ami\"]"));
        // debug=on is kept in the session: the next request has no debug parameter and still shows
        // the markers. The language, though, falls back to English, because lang is not kept.
        assertTrue(get("ann", "/page.jsp?who=Ann&lang=fr&debug=on").contains("[{*-Salut Ann \"l'ami\"-*}]"));
        assertTrue(get("ann", "/page.jsp?who=Ann").contains("[{*-Hi Ann!-*}]"));
        assertTrue(get("ann", "/page.jsp?who=Ann&debug=color").contains("<b>**</b> Hi Ann!</font>]"));
        assertTrue(get("ann", "/page.jsp?who=Ann&debug=off").contains("[Hi Ann!]"));
    }

    @Test
    public void includedPageKeepsItsOwnStringsAndTheServerLocale() throws Exception {
        String page = get("ann", "/outer.jsp");
        assertTrue(page.contains("[Salut a b&c \"l'ami\"]"));
        assertTrue(page.contains("[Salut dehors|en_US]"));
    }

    @Test
    public void parameterDefaultAndEncodedCopy() throws Exception {
        assertTrue(get("ann", "/page.jsp").contains("[a b&c|a+b%26c]"));
        assertTrue(get("ann", "/page.jsp?who=").contains("[|]"));
    }

    @Test
    public void userAndRole() throws Exception {
        cookie = null;
        String page = get("ann", "/page.jsp");
        assertTrue(page.contains("[ann][boss]"));
        cookie = null;
        page = get("bob", "/page.jsp");
        assertTrue(page.contains("[bob]"));
        assertFalse(page.contains("[boss]"));
    }

    @Test
    public void logoutGivesNewSession() throws Exception {
        // The body holds two bracketed session ids. Splitting on runs of brackets leaves an empty
        // first item and then the two ids, which must differ.
        String[] ids = get("ann", "/logout.jsp").trim().split("[\\[\\]]+");
        assertEquals(3, ids.length);
        assertEquals(32, ids[1].length());
        assertFalse(ids[1].equals(ids[2]));
    }

    @Test
    public void strOutsideInitFails() throws Exception {
        String page = get("ann", "/noinit.jsp");
        assertTrue(page.startsWith("500 "));
        assertTrue(page.contains("A str tag must be inside an init tag"));
    }
}
