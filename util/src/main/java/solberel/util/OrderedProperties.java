/*
 * Records keys in first-insertion order beside the table and hands out entries in that order.
 */
package solberel.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Properties that are stored in the order their keys were loaded or set.
 */
public class OrderedProperties extends Properties {

    private List order = new ArrayList();

    public synchronized Object put(Object key, Object value) {
        // A replaced value keeps its key's first position.
        if (!containsKey(key))
            order.add(key);
        return super.put(key, value);
    }

    /**
     * Each call builds a new snapshot: put b, a, then b again, and the entries read b, a.
     */
    public Set entrySet() {
        Map ordered = new LinkedHashMap();
        for (Iterator it = order.iterator(); it.hasNext(); ) {
            Object key = it.next();
            ordered.put(key, get(key));
        }
        return ordered.entrySet();
    }
}
