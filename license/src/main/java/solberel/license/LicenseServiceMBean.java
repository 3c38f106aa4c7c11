/*
 * Operations the licence service exposes for management. The key, evaluation code and previous key
 * can be set and then written with updateLicenseFile, and init reads the licence. The query
 * methods repeat those of License, adding a concurrency limit and a purchased flag.
 */
package solberel.license;

import java.util.Date;

/**
 * The management interface of the licence service.
 */
public interface LicenseServiceMBean {

	/**
	 * The expiration date of a licence that never expires.
	 */
	public static final Date UNLIMITED_EXPIRATION = new Date(Long.MAX_VALUE);

	public String getLicenseKey();

	public void setLicenseKey(String licenseKey);

	public long getLicenseEvaluation();

	public void setLicenseEvaluation(long evalCode);

	public String getPreviousLicenseKey();

	public void setPreviousLicenseKey(String previousLicenseKey);

	public void updateLicenseFile() throws Exception;

	public void init() throws Exception;

	public int getMaxConcurrency();

	public boolean isEJBEnabled();

	public boolean isSingleIP();

	public boolean isValid();

	public int getMajorVersion();

	public Date getExpirationDate();

	public int getEvalDays();

	public long getEvalDaysLeft();

	public boolean isExpired();

	public boolean isPurchased();

	public String getEdition();

	public boolean isUpgrade();

	public String getLicenseType();

	public String getLastWarningMessage();
}
