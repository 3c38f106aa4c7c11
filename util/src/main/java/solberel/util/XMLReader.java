package solberel.util;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves external entities, such as the DTD of a DOCTYPE, to an empty source, so documents
 * parse without the network.
 */
public class XMLReader implements EntityResolver {

    /**
     * Both ids are ignored, so every external entity reads as empty.
     */
    public InputSource resolveEntity(String publicId, String systemId) {
        // Fresh reader each call, since parsing consumes it.
        return new InputSource(new StringReader(""));
    }
}
