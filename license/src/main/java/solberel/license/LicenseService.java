package solberel.license;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.management.MBeanRegistration;

import solberel.kernel.ServiceAdapter;
import solberel.kernel.ServiceException;
import solberel.logger.LoggerServiceMBean;
import solberel.util.PropertiesUtil;
import solberel.util.RB;

import macromedia.jdbc.MacromediaDriver;

public final class LicenseService extends ServiceAdapter implements LicenseServiceMBean,
                                                                    MBeanRegistration {

	/*
	** The file containing the JRun license information.
	*/
	private final static String LICENSE_FILE = "{jrun.home}/lib/license.properties";

	/**
	** The property that refers to the JRun license number.
	*/
	private static final String LICENSE_KEY_PROPERTY      = "sn";
	/**
	** The property that refers to the evaluation code.
	*/
	private static final String EVALUATION_CODE_PROPERTY = "code";

	/**
	** The property that refers to the previous JRun license number.
	*/
	private static final String JRUN31_LICENSE_KEY_PROPERTY = "previous_sn";

	/**
	** The JRun license found or specified
	**/
	private License license;

	/**
	** The license number.
	*/
	private String  licenseKey;

	/**
	** The previous license number, if any.
	*/
	private String  previousLicenseKey;

	/**
	** The evaluation code value.
	*/
	private long evalCode = 0L;

	/**
	 * Default accessor for the license number property.
	 */
	public String getLicenseKey() {
		return licenseKey;
	}

	/**
	 * Default mutator for the license number property.
	 */
	public void   setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}

	/**
	 * Default accessor for the evaluation code property.
	 */
	public long getLicenseEvaluation() {
		return evalCode;
	}

	/**
	 * Default mutator for the evaluation code property.
	 */
	public void setLicenseEvaluation(long evalCode) {
		this.evalCode = evalCode;
	}

	/**
	 * Default accessor for the previous license number property.
	 */
	public String getPreviousLicenseKey() {
		return previousLicenseKey;
	}

	/**
	 * Default mutator for the previous license number property.
	 */
	public void setPreviousLicenseKey(String previousLicenseKey) {
		this.previousLicenseKey = previousLicenseKey;
	}

	/**
	 * Update the license file.
	 */
	public void updateLicenseFile() throws Exception {
		FileOutputStream out = null;
		String licenseFile = PropertiesUtil.expandDynamicVariables (LICENSE_FILE,
				null,
				System.getProperties());

		try {
			Properties props = new Properties();

			// Only values that are set are written, so absent entries stay out of the file. This
			// matches init, which treats a missing entry as null.
			if (licenseKey != null)
				props.setProperty(LICENSE_KEY_PROPERTY, licenseKey);

			// Zero stands for no evaluation code, so it is never stored. After a reload, evalCode
			// then keeps its initial 0.
			if (evalCode != 0L)
				props.setProperty(EVALUATION_CODE_PROPERTY, Long.toString(evalCode));

			if (previousLicenseKey != null)
				props.setProperty(JRUN31_LICENSE_KEY_PROPERTY, previousLicenseKey);

			// The file is rewritten from scratch, so any other properties it held are lost.
			out = new FileOutputStream(licenseFile);
			props.store(out, null);
		}
		catch (Exception ex) {
			((LoggerServiceMBean)this.getLogger()).logError(RB.getString(this, "LicenseService.CannotUpdateFile", licenseFile), ex);
			// The error is logged and then rethrown so the caller can react to it.
			throw ex;
		}
		finally {
			if (out != null) {
				try {
					// A failure to close is ignored so it cannot hide an earlier exception.
					out.close();
				}
				catch (IOException ex) {
				}
			}
		}
	}

	/**
	** Validate the JRun configuration, and do any other initialization.
	*/
	public void init() throws Exception {

		// Cleared first so a repeated init never keeps the license chosen by an earlier run.
		license = null;

		String licenseFile = PropertiesUtil.expandDynamicVariables (LICENSE_FILE,
				null,
				System.getProperties());

		FileInputStream in = null;

		try {
			in = new FileInputStream(licenseFile);
			Properties props = new Properties();
			props.load(in);

			licenseKey              = props.getProperty (LICENSE_KEY_PROPERTY);
			String evalCodeStr      = props.getProperty (EVALUATION_CODE_PROPERTY);
			previousLicenseKey      = props.getProperty (JRUN31_LICENSE_KEY_PROPERTY);

			// Blank values count as absent, so a key of only spaces selects the developer license.
			if (licenseKey != null) {
				licenseKey              = licenseKey.trim();
				if (licenseKey.length() == 0)
				licenseKey = null;
			}

			if (evalCodeStr != null) {
				evalCodeStr = evalCodeStr.trim();
				if (evalCodeStr.length() == 0)
				    evalCodeStr = null;
				if (evalCodeStr != null)
				    evalCode    = Long.parseLong(evalCodeStr);
			}

			if (previousLicenseKey != null) {
				previousLicenseKey      = previousLicenseKey.trim();
				if (previousLicenseKey.length() == 0)
				previousLicenseKey = null;
			}
		}
		catch (FileNotFoundException ex) {
		((LoggerServiceMBean)this.getLogger()).logWarning(RB.getString (this, "LicenseService.ErrorOpeningFile", licenseFile));
		}
		catch (Exception ex) {
		((LoggerServiceMBean)this.getLogger()).logWarning(RB.getString (this, "LicenseService.ErrorOpeningFile", licenseFile), ex);
		}
		finally {
			// An IOException from close is not caught here and leaves init.
			if (in != null) in.close();
		}

		// A missing or blank key falls back to the developer license. A key without the JRD400
		// prefix leaves license null and ends in the NoLicense below.
		if (licenseKey == null)
			license = new DeveloperLicense();
		else if (licenseKey.startsWith("JRD400")) {
			license = new JRun40License(licenseKey, evalCode, previousLicenseKey);
			if (! license.isValid()) {
				license = null;
			}
			else {
				// The license may settle on an evaluation code different from the stored one. The
				// new value is written back so the file matches what was accepted.
				long effectiveEvalCode = ((JRun40License)license).getEvalCode();
				if (evalCode != effectiveEvalCode) {
					evalCode = effectiveEvalCode;
					try {
						// updateLicenseFile rethrows its failure so that this catch can drop the
						// license.
						updateLicenseFile();
					}
					catch (Exception ex) {
						// an evaluation code that cannot be persisted invalidates the license
						license = null;
					}
				}
			}

		}

		// From here on, license is never null, so the delegating getters below can call it without
		// a check.
		if (license == null) {
			((LoggerServiceMBean)this.getLogger()).logWarning(RB.getString(this, "LicenseService.InvalidLicense"));
			license = new NoLicense(true);
		}

		String warning = license.getLastWarningMessage();
		if (warning != null)
			((LoggerServiceMBean)getLogger()).logWarning(warning);

		if (((LoggerServiceMBean)this.getLogger()).isDebugEnabled()) {
			((LoggerServiceMBean)this.getLogger()).logDebug(RB.getString(this, "LicenseService.License", license.getEdition()));
		}

		if (license.isExpired()) {
			((LoggerServiceMBean)this.getLogger()).logWarning(RB.getString(this,
											"JRun40License.EvalTerminated",
											license.getLicenseType(),
											RB.getString(this, "DeveloperEdition.edition")
											)
											);
		}
		// This depends on the license chosen above, so it must come after license selection.
		if(isSingleIP()){
			allowedIPAddressList = new ArrayList();
			try{
				// Loopback and every address of the local host name are always allowed. A failed
				// lookup only skips those entries.
				allowedIPAddressList.add(InetAddress.getByName("127.0.0.1"));
			}catch(UnknownHostException e){
			}
			try{
				InetAddress [] localaddrs = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
				for(int i=0;i<localaddrs.length;i++){
					allowedIPAddressList.add(localaddrs[i]);
				}
			}catch(UnknownHostException e){
			}
		}
		setJDBCPasswords();
	}

	/**
	* Gets the maximum number of concurrent connections allowed.
	*
	* @return Always 0, meaning there is no such limit.
	*/
	public int getMaxConcurrency() {
	return 0;
	}

	/**
	* Is it OK to use EJBs?
	*
	* @return <code>true</code> if allowed.
	*/
	public boolean isEJBEnabled() {
		return license.isEJBEnabled();
	}

	/**
	* Is access restricted to a limited set of IP addresses?
	*
	* @return <code>true</code> if restricted.
	*/
	public boolean isSingleIP() {
		return license.isSingleIP();
	}

	/**
	* Is the license valid?
	*
	* @return <code>true</code> if valid.
	*/
	public boolean isValid() {
		return license.isValid();
	}

	/**
	* Gets the major version number of this server.
	*
	* @return The major version number.
	 */
	public int getMajorVersion() {
		return license.getMajorVersion();
	}

	/**
	 * Gets expiration date of the evaluation version, if this is what this is.
	 *
	 * @return the expiration date.
	 */
	public Date getExpirationDate() {
		return license.getExpirationDate();
	}

	/**
	 * Gets number of days available for the evaluation version, if this is what this is.
	 *
	 * @return number of days of the evaluation period.
	 */
	public int getEvalDays() {
		return license.getEvalDays();
	}

	/**
	* Gets number of days remaining of the evaluation version, if this is what this is.
	*
	* @return the number of days remaining.
	 */
	public long getEvalDaysLeft() {
		return license.getEvalDaysLeft();
	}

	/**
	* Has the evaluation code expired?
	*
	* @return <code>true</code> if it has expired.
	 */
	public boolean isExpired() {
		return license.isExpired();
	}

	/**
	* Is this a purchased JRun v4 license?
	*
	* @return <code>true</code> if the expiration date equals UNLIMITED_EXPIRATION.
	 */
	public boolean isPurchased() {
		// Only a JRun40License can be counted as purchased. Every other license type returns
		// false.
		if (license instanceof JRun40License) {
			JRun40License license40 = (JRun40License) license;
			if (license40.getExpirationDate() == UNLIMITED_EXPIRATION)
				return true;
		}

		return false;
	}

	/**
	* Get the edition
	*
	* @return the edition of the license.
	 */
	public String getEdition() {
		return license.getEdition();
	}

	/**
	* Is this an upgrade?
	*
	* @return <code>true</code> if the license is an upgrade.
	 */
	public boolean isUpgrade() {
		return license.isUpgrade();
	}

	/**
	* Get the license type
	*
	* @return the type of the license.
	 */
	public String getLicenseType() {
		return license.getLicenseType();
	}

	/**
	* Get the last warning message if this is an expiring or expired license.
	*
	* @return the last message, or null.
	 */
	public String getLastWarningMessage() {
		return license.getLastWarningMessage();
	}

	/**
	* Refuses deregistration of this service.
	*/
	public void preDeregister() throws Exception
	{
		// Throwing here stops the MBean server from unregistering the service, so it stays
		// available for the whole life of the server.
		throw new ServiceException(RB.getString(this, "LicenseService.CannotDeregister"));
	}

    /** Allowed IP addresses of a JRun server. Includes the local IP address */
    private static ArrayList allowedIPAddressList;

    /** boolean value to check if all the restricted IPs have been added to the
     * list.
     */
    private static boolean allowedIPSet = false;

    /** To synchronize access to IP list
     */
    private static Object allowedIPSetLock = new Object();

    /** A counter for the number of allowed IPs added to the list
     */
    private static int ipCtr=0;

    /** Maximum allowed IPs */
    private static int MAX_ALLOWED_IP = 5;

    /**
     * Allowed addresses are matched with InetAddress.equals, which compares the address itself and
     * not the host name.
     */
    public static boolean checkRestrictedIPs(InetAddress inetAddr){
        for(Iterator it = allowedIPAddressList.iterator();it.hasNext();){
            if(inetAddr.equals(it.next()))
                return true;
        }
        // Addresses not yet in the list are admitted first come, first served. Each new one is
        // stored and counted until MAX_ALLOWED_IP of them have been added, after which the set is
        // closed and any other address is refused.
        synchronized(allowedIPSetLock){
            if(!allowedIPSet){
                allowedIPAddressList.add(inetAddr);
                if(++ipCtr == MAX_ALLOWED_IP)
                allowedIPSet=true;
                return true;
            }
        }

            return false;
    }

    /** Get the IPs allowed to access this license
     *  @return The IPs allowed
     */
    public static String getAllowedIPs(){
	    // Returns null until the set is closed. Before that, the count of admitted addresses is
	    // below MAX_ALLOWED_IP.
	    if(allowedIPSet){
	        StringBuffer sbIPs = new StringBuffer("[");
            int iSize=allowedIPAddressList.size();
	        // The addresses admitted by checkRestrictedIPs were appended after the loopback and
	        // local addresses added in init. So the last MAX_ALLOWED_IP entries are exactly those
	        // admitted addresses. For example, with 3 local entries and 5 admitted ones, the size
	        // is 8 and indexes 7 down to 3 are listed.
	        for(int i=1;i<=MAX_ALLOWED_IP;++i){
	            InetAddress addr = (InetAddress)allowedIPAddressList.get(iSize-i);
        	    sbIPs.append(new StringBuffer(" {").append(addr.getHostAddress()).append("} ").toString());
	        }
            sbIPs.append("]");
      	    return sbIPs.toString();
  	    }
  	    return null;
    }

	/** JDBC driver unlock IDs */
    private void setJDBCPasswords(){
	MacromediaDriver.setSybaseID("JDBC_DRIVER_ID_PLACEHOLDER");
	MacromediaDriver.setOracleID("JDBC_DRIVER_ID_PLACEHOLDER");
	MacromediaDriver.setInformixID("JDBC_DRIVER_ID_PLACEHOLDER");
	MacromediaDriver.setDB2ID("JDBC_DRIVER_ID_PLACEHOLDER");
	MacromediaDriver.setSQLServerID("JDBC_DRIVER_ID_PLACEHOLDER");
	MacromediaDriver.setSequeLinkID("JDBC_DRIVER_ID_PLACEHOLDER");
    }
}
