package solberel.license;

/**
 * A licence from a JRD400 key. How such a key is checked is not in this code, so this licence
 * refuses every key: like NoLicense, it is never valid.
 */
public class JRun40License extends NoLicense {

	private long evalCode;

	public JRun40License(String key, long evalCode, String previousKey) {
		// Starts not expired. The keys are not kept, only evalCode.
		super(false);
		this.evalCode = evalCode;
	}

	public long getEvalCode() {
		return evalCode;
	}
}
