package solberel.license;

/**
 * No valid licence: restricted like the developer licence, and expired as given.
 */
public class NoLicense extends DeveloperLicense {

	private boolean expired;

	/**
	 * Only expired is given. getExpirationDate stays unlimited even when expired is true.
	 */
	public NoLicense(boolean expired) {
		this.expired = expired;
	}

	public boolean isValid() {
		return false;
	}

	public boolean isExpired() {
		return expired;
	}

	public String getLicenseType() {
		return "Evaluation";
	}
}
