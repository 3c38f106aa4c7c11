package solberel.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Messages from the bundle "resources" in the package of a class.
 */
public class RB {

    /**
     * The message key of the bundle beside the given class (any other object stands for its
     * class), loaded through that class's own loader, with the arguments put in by MessageFormat.
     */
    public static String getString(Object owner, String key, Object... args) {
        // A null owner throws NullPointerException.
        Class cls = (owner instanceof Class) ? (Class) owner : owner.getClass();
        String name = cls.getName();
        // Example: owner solberel.util.Foo gives base "solberel.util.resources". A class with no
        // package gives plain "resources".
        String base = name.substring(0, name.lastIndexOf('.') + 1) + "resources";
        ResourceBundle bundle =
            ResourceBundle.getBundle(base, Locale.getDefault(), cls.getClassLoader());
        // A missing key throws MissingResourceException. The text always goes through
        // MessageFormat, even with no arguments, so a single quote in it must be written as two.
        return MessageFormat.format(bundle.getString(key), args);
    }
}
