package solberel.util;

import java.util.Map;

public class PropertiesUtil {

    /**
     * Replaces each {name} with its value in first, else in second (either may be null); a name
     * found in neither is left as it is.
     */
    public static String expandDynamicVariables(String str, Map first, Map second) {
        // Example: with first = {jrun.home=/opt}, "{jrun.home}/servers/{x}" gives
        // "/opt/servers/{x}".
        StringBuffer buf = new StringBuffer();
        int start = 0;
        int open;
        while ((open = str.indexOf('{', start)) != -1) {
            int close = str.indexOf('}', open);
            // With no closing brace, the rest, from the open brace on, is copied as it stands.
            if (close == -1)
                break;
            // The name runs to the first closing brace, so "{a{b}" looks up "a{b".
            String name = str.substring(open + 1, close);
            Object value = (first == null) ? null : first.get(name);
            if (value == null && second != null)
                value = second.get(name);
            buf.append(str.substring(start, open));
            buf.append(value == null ? str.substring(open, close + 1) : value.toString());
            // Scanning resumes after the brace, so braces inside an inserted value are not
            // expanded again.
            start = close + 1;
        }
        buf.append(str.substring(start));
        return buf.toString();
    }
}
