/*
 * Turns signature type names into Class objects, resolving primitive and void names itself because
 * Class.forName does not accept them.
 */
package solberel.util;

public class MethodUtils {

    private static final Class[] PRIMITIVES = {
        boolean.class, byte.class, char.class, short.class, int.class,
        long.class, float.class, double.class, void.class
    };

    /**
     * The classes of a signature given as type names, as Class.getName() writes them.
     */
    public static Class[] getClassesFromSignature(String[] signature)
        throws ClassNotFoundException {
        // An empty signature gives an empty array; the first unknown name throws, and no array is
        // returned.
        Class[] classes = new Class[signature.length];
        for (int i = 0; i < signature.length; i++) {
            classes[i] = forName(signature[i]);
        }
        return classes;
    }

    private static Class forName(String name) throws ClassNotFoundException {
        for (int i = 0; i < PRIMITIVES.length; i++) {
            // "int" matches int.class; any other name, such as "java.lang.String" or "[I", goes to
            // Class.forName.
            if (PRIMITIVES[i].getName().equals(name))
                return PRIMITIVES[i];
        }
        return Class.forName(name);
    }
}
