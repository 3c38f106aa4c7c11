/*
 * Form-encodes strings as UTF-8 for URLs, so callers need not catch the checked encoding
 * exception.
 */
package solberel.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GeneralizedURLEncoder {

    /**
     * The value encoded for a URL, as UTF-8.
     */
    public static String encode(String value) {
        try {
            // For example "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException uee) {
            throw new IllegalStateException(uee.toString());
        }
    }
}
