/*
 * Constant answers for a server without a licence key. Only the edition text is looked up, through
 * RB under DeveloperEdition.edition. NoLicense inherits every answer and overrides validity,
 * expiry and licence type.
 */
package solberel.license;

import java.util.Date;

import solberel.util.RB;

/**
 * The licence of a server without a key: valid, restricted to single IP, never expires.
 */
public class DeveloperLicense implements License {

	public boolean isValid() {
		return true;
	}

	public boolean isEJBEnabled() {
		return true;
	}

	public boolean isSingleIP() {
		return true;
	}

	public int getMajorVersion() {
		return 4;
	}

	public Date getExpirationDate() {
		return LicenseServiceMBean.UNLIMITED_EXPIRATION;
	}

	public int getEvalDays() {
		// There is no evaluation period, so both the days and the days left are zero.
		return 0;
	}

	public long getEvalDaysLeft() {
		return 0;
	}

	public boolean isExpired() {
		return false;
	}

	public String getEdition() {
		return RB.getString(this, "DeveloperEdition.edition");
	}

	public boolean isUpgrade() {
		return false;
	}

	public String getLicenseType() {
		return "Developer";
	}

	public String getLastWarningMessage() {
		return null;
	}
}
