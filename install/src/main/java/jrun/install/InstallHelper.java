/*
 * Patches an installed server tree in place. install() reads jrun.home into jrunHome, rewrites the
 * two JVM config files in its bin directory through updateConfigFile, and then loads lib/jrun.jar
 * in a new class loader. When the build number in that jar is 53000 or lower, it reflectively asks
 * the server management classes for every configured server directory. For each one it appends two
 * fragments from ./all/installfiles to files under SERVER-INF and writes a policy file there. The
 * thread's context class loader is swapped for the jar loader during this work and always put back
 * at the end.
 */
package jrun.install;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import solberel.util.OrderedProperties;
import solberel.util.PropertiesUtil;
import solberel.util.RB;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Concat;
import org.apache.tools.ant.types.FileSet;

public class InstallHelper
{
    /**
     * Shared by every static method here: install() sets it before anything else runs, and
     * updateConfigFile and updateJavaHome build their bin paths from it, so calling those methods
     * before install() builds paths starting with "null".
     */
    static String jrunHome = null;

    public static void install()
        throws Exception
    {
        // Kept so the finally block can restore the caller's context loader even when a step below
        // throws.
        ClassLoader originalCl = Thread.currentThread().getContextClassLoader();
        try
        {
            jrunHome = System.getProperty("jrun.home");
            if (jrunHome == null)
                throw new Exception("jrun.home not set!");
            
            // Order matters: jvm.config is written first, possibly from its template, because the
            // wsconfig call below reads java.home from bin/jvm.config when its own copy has none.
            updateConfigFile("jvm.config.template", "jvm.config", false, true);
            updateConfigFile("wsconfig_jvm.config.template", "wsconfig_jvm.config", true, true);           

            File jrunJar = new File(jrunHome, "lib" + File.separator + "jrun.jar");
            if (!jrunJar.exists())
                throw new Exception("jrun.jar not found at " + jrunJar);           
            // The jar loader delegates to the current context loader, so shared classes resolve
            // from the caller's side; it is also made the context loader so code in the jar that
            // uses that loader finds its own classes.
            ClassLoader jrunLoader =  URLClassLoader.newInstance(new URL[] {
                jrunJar.toURL() }, Thread.currentThread().getContextClassLoader());
            Thread.currentThread().setContextClassLoader(jrunLoader);

            Object[] noArgs = new Object[0]; 
            Class[] noParams = new Class[0];

            Class jrunClass = Class.forName("solberel.kernel.JRun", true, jrunLoader);
            // A non-numeric build string throws NumberFormatException out of install(); the config
            // files above have already been updated by then.
            String buildStr = RB.getString(jrunClass, "jrun.build");
            int build = new Integer(buildStr).intValue();
            
            // A build above 53000 returns before any SERVER-INF file is touched, so the appends
            // below are not repeated on such a build.
            if (build > 53000)
            {
                System.out.println("SP already installed, not reappending SERVER-INF data.");
                return;
            }
            
            // All server classes are reached only through reflection on jrunLoader; the chain is
            // the static getServersMetaData(), then getServers() on its result (an Iterator), then
            // getDirectory() on each element.
            Class serverManagementClass = Class.forName("solberel.server.ServerManagement", true, jrunLoader);
            Method mGetServersMetaData = serverManagementClass.getMethod("getServersMetaData", noParams);
            Object serversMetaData = mGetServersMetaData.invoke(null, noArgs);
            
            Class serversMetaDataClass = Class.forName("solberel.server.metadata.ServersMetaData", true, jrunLoader);
            Method mGetServers = serversMetaDataClass.getMethod("getServers", noParams);
            Iterator servers = (Iterator) mGetServers.invoke(serversMetaData, noArgs);
            
            Class serverMetaDataClass = Class.forName("solberel.server.metadata.ServerMetaData", true, jrunLoader);
            Method mGetDirectory = serverMetaDataClass.getMethod("getDirectory", noParams);
            while (servers.hasNext())
            {
                Object serverMetaData = servers.next();
                
                String serverDir = (String) mGetDirectory.invoke(serverMetaData, noArgs);
                // The stored directory can hold dynamic variables, expanded here against the JVM
                // system properties, including the jrun.home just set.
                serverDir = PropertiesUtil.expandDynamicVariables(serverDir, null, System.getProperties());
                
                // 1) do the jrun.xml
                File allConfigDir = new File(".", "all" + File.separatorChar + "installfiles");
                // The source directory is relative to the working directory and is checked inside
                // the loop, so when it is missing every server is skipped with a message and none
                // of its three files is written.
                if (!allConfigDir.exists())
                {
                    System.out.println("Couldn't find " + allConfigDir + ", skipping");
                    continue;
                }
                
                File jrunXmlFile = new File(serverDir, "SERVER-INF" + File.separatorChar + "jrun.xml");
                if (!jrunXmlFile.exists())
                {
                    System.out.println("Couldn't find jrun.xml for server at " + serverDir + ", skipping");
                }
                else
                {   
                    System.out.println("Appending data to " + jrunXmlFile);
                    
                    FileSet fs = new FileSet();
                    fs.setDir(allConfigDir);
                    fs.setIncludes("jrun.xml_add");
                    
                    Concat cat = new Concat();
                    // Ant tasks need a Project before execute(), and the FileSet gets the same
                    // project so the include pattern resolves inside that task.
                    cat.setProject(new Project());
                    fs.setProject(cat.getProject());
                    cat.setEncoding("UTF8");
                    // Append mode adds the fragment after the existing contents, so a second run
                    // on the same server adds it again unless the build check above stops it.
                    cat.setAppend(true);
                    cat.setDestfile(jrunXmlFile);
                    cat.addFileset(fs);
                    cat.execute();
                }
                
                // 2) do the jndi.properties
                File jndiFile = new File(serverDir, "SERVER-INF" + File.separatorChar + "jndi.properties");
                if (!jndiFile.exists())
                {
                    System.out.println("Couldn't find jndi.properties for server at " + serverDir + ", skipping");
                }
                else
                {   
                    System.out.println("Appending data to " + jndiFile);
                    
                    FileSet fs = new FileSet();
                    fs.setDir(allConfigDir);
                    fs.setIncludes("jndi.properties_add");
                    
                    Concat cat = new Concat();
                    cat.setProject(new Project());
                    fs.setProject(cat.getProject());
                    cat.setEncoding("UTF8");
                    cat.setAppend(true);
                    cat.setDestfile(jndiFile);
                    cat.addFileset(fs);
                    cat.execute();
                }

                // 3) do the jrun-security-policy.xml
                File policyFile = new File(serverDir, "SERVER-INF" + File.separatorChar + "jrun-security-policy.xml");
                // Unlike the two files above, this one is not checked for existence: append is
                // false, so the file is created or fully replaced by the fragment.
                System.out.println("Adding file " + policyFile);

                FileSet fs = new FileSet();
                fs.setDir(allConfigDir);
                fs.setIncludes("jrun-security-policy_add");

                Concat cat = new Concat();
                cat.setProject(new Project());
                fs.setProject(cat.getProject());
                cat.setEncoding("UTF8");
                cat.setAppend(false);
                cat.setDestfile(policyFile);
                cat.addFileset(fs);
                cat.execute();
            }
        }
        finally
        {
            // Restoring here covers the early return for a newer build as well as any exception.
            Thread.currentThread().setContextClassLoader(originalCl);
        }
    }

//   If there are no java.args or sun.io.useCanonCaches is not set, 
//   set to false.
//   If it's already false, leave it alone.
//   If it's not set, set to false.
//
    static boolean updateJavaArgs(Properties config)
    {
        // The last -Dsun.io.useCanonCaches token wins; a token with any value other than true or
        // false leaves the earlier decision in place.
        boolean changed = false;
        boolean setUseCanonCaches = true;
        String javaArgs = config.getProperty("java.args", "").trim();
        if (javaArgs.length() > 0)
        {
            StringTokenizer st = new StringTokenizer(javaArgs, " ");
            while (st.hasMoreTokens())
            {
                String token = st.nextToken();
                if (token.startsWith("-Dsun.io.useCanonCaches="))
                {
                    if (token.substring("-Dsun.io.useCanonCaches=".length()).equalsIgnoreCase("false"))
                        setUseCanonCaches = false;
                    else if (token.substring("-Dsun.io.useCanonCaches=".length()).equalsIgnoreCase("true"))
                        setUseCanonCaches = true;
                }
            }
        }
        
        // Example: "-Xmx512m" becomes "-Xmx512m -Dsun.io.useCanonCaches=false" and returns true;
        // an empty java.args becomes just the flag because of the trim; "-Xmx512m
        // -Dsun.io.useCanonCaches=false" is left alone and returns false.
        if (setUseCanonCaches)
        {
            config.setProperty("java.args", (javaArgs + " -Dsun.io.useCanonCaches=false").trim());
            changed = true;
        }
        return changed;
    }

    // jvm.config may not have java.home defined, so get it from an existing jvm.config
    static boolean updateJavaHome(Properties config)
        throws Exception
    {
        boolean changed = false;
        // A non-blank java.home is never overwritten; only a missing or blank one is filled in.
        String javaHome = config.getProperty("java.home", "").trim();
        if (javaHome.length() == 0)
        {
           Properties jvm = new Properties();
           // A missing bin/jvm.config throws from here to the caller, which prints a reminder and
           // still writes the config without java.home.
           FileInputStream fis = new FileInputStream(jrunHome + "/bin/jvm.config");
           try
           {
               jvm.load(fis);
           }
           finally
           {
               fis.close();
           }
           // If jvm.config also has no java.home, nothing changes and the method returns false.
           javaHome = jvm.getProperty("java.home", "").trim();
           if (javaHome.length() > 0)
           {
               config.setProperty("java.home", javaHome);
               changed = true;
           }
        }
        return changed;
    }

    static void updateConfigFile(String templateFilename, String filename, boolean adjustJavaHome, boolean setUseCanonCaches)
    {
        try
        {
            boolean changed = false;
            Properties config = new OrderedProperties();
            // Both names are resolved against jrunHome/bin, and filename is replaced by its full
            // path so the messages below show where to look.
            String in = jrunHome + "/bin/" + templateFilename;
            filename = jrunHome + "/bin/" + filename;
            // read from the template when the config file doesn't exist yet; always write to the config file
            String source;
            // Taking the template sets changed, so a config file created from its template is
            // always written out even when neither update below alters anything.
            if (!new File(filename).exists() && in != null && new File(in).exists())
            {
                source = in;
                changed = true;
            }
            else
            {
                source = filename;
            }
            
            // If neither the config nor its template exists, this throws and the outer catch
            // prints the reminder without writing any file.
            FileInputStream configInput = new FileInputStream(source);
            try
            {
                config.load(configInput);
            }
            finally
            {
                configInput.close();
            }

            // adjust java.home only for wsconfig_jvm.config, not jvm.config
            if (adjustJavaHome)
            {
                try
                {
                    changed |= updateJavaHome(config);
                }
                catch (Exception e)
                {
                    // The config is still written, without java.home, so the user is asked to set it.
                    System.out.println("Check " + filename + " to ensure that java.home is set to your JVM");
                }
            }
                    
            if (setUseCanonCaches)
            {
                try
                {
                    changed |= updateJavaArgs(config);
                }
                catch (Exception e)
                {
                }
            }
            
            // An existing config that already has java.home and the canon-caches flag is not
            // rewritten.
            if (changed)
            {
                FileOutputStream configOutput = new FileOutputStream(filename);
                try
                {
                    config.store(configOutput, null);
                }
                finally
                {
                    configOutput.close();
                }
            }
        }
        catch (Exception e)
        {
           // Every failure in this method ends here, so updateConfigFile never throws and
           // install() carries on to the server files.
           System.out.println("Check " + filename + " to ensure that java.home is set to your JVM and java.args has -Dsun.io.useCanonCaches=false defined");
        }
    }

    public static void main(String[] args)
        throws Exception
    {
        // args[0] must be the install root; it is passed on as the jrun.home system property that
        // install() reads.
        System.setProperty("jrun.home", args[0]);
        install();
    }
}
