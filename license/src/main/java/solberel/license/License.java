package solberel.license;

import java.util.Date;

/**
 * A licence of the server, as the licence service reports it.
 */
public interface License {

	/**
	 * Valid and expired are separate: a NoLicense can be invalid yet not expired.
	 */
	public boolean isValid();

	public boolean isEJBEnabled();

	public boolean isSingleIP();

	public int getMajorVersion();

	public Date getExpirationDate();

	public int getEvalDays();

	public long getEvalDaysLeft();

	public boolean isExpired();

	public String getEdition();

	public boolean isUpgrade();

	public String getLicenseType();

	public String getLastWarningMessage();
}
