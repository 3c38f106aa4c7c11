package solberel.license;

import java.util.Date;

/**
 * A licence from a JRD400 key. How such a key is checked is not in this code, so this licence
 * refuses every key: isValid is always false.
 */
public class JRun40License implements License {

	private String key;
	private long evalCode;
	private String previousKey;

	public JRun40License(String key, long evalCode, String previousKey) {
		this.key = key;
		this.evalCode = evalCode;
		this.previousKey = previousKey;
	}

	public long getEvalCode() {
		return evalCode;
	}

	public boolean isValid() {
		return false;
	}

	public boolean isEJBEnabled() {
		return false;
	}

	public boolean isSingleIP() {
		return true;
	}

	public int getMajorVersion() {
		return 4;
	}

	public Date getExpirationDate() {
		return null;
	}

	public int getEvalDays() {
		return 0;
	}

	public long getEvalDaysLeft() {
		return 0;
	}

	public boolean isExpired() {
		return false;
	}

	public String getEdition() {
		return null;
	}

	public boolean isUpgrade() {
		return previousKey != null;
	}

	public String getLicenseType() {
		return null;
	}

	public String getLastWarningMessage() {
		return null;
	}
}
