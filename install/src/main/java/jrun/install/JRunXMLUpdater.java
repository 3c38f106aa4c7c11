/*
 * Rewrites each server's SERVER-INF/jrun.xml under a given directory. main visits every entry of
 * that directory, and updateJRunXML parses each jrun.xml found into a DOM, edits the thread
 * settings of three named services through setValues and adds mapCheck=0 to ProxyService when it
 * is absent, then serializes the DOM back over the file with its DOCTYPE kept. findValue,
 * replaceValue and addValue locate service attributes by XPath on the shared Document. A missing
 * service element surfaces as NoSuchNodeTransformerException, which updateJRunXML swallows so the
 * other services are still processed.
 */
package jrun.install;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import solberel.util.XMLReader;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class JRunXMLUpdater 
{
    /**
     * Returned by findValue when the attribute is absent; it differs from -1 because setValues
     * takes -1 as its skip signal.
     */
    private static int NOT_SET = -2;  // -1 might be useful
    private static String ACTIVE_STR = "activeHandlerThreads";
    private static String MIN_STR =    "minHandlerThreads";    
    private static String MAX_STR =    "maxHandlerThreads";
    private static String THREAD_TIMEOUT = "threadWaitTimeout";
    private static String TIMEOUT =    "timeout";

    public static void main(String[] args) throws Exception
    {
        if (args.length > 0)
        {
            File f = new File(args[0]);
            if (f.isDirectory())
            {
                // Plain files in the list are harmless, since the SERVER-INF/jrun.xml path under
                // them never exists.
                File [] files = f.listFiles();
                File jrunxml = null;
                for (int counter = 0; counter < files.length; counter++)
                {
                    jrunxml = new File(files[counter], "/SERVER-INF/jrun.xml");
                    if (jrunxml.exists())
                    {
                        updateJRunXML(jrunxml);
                    }
                }
            }
        }

    }

    private static void updateJRunXML(final File jrunxml) throws Exception
    {
        Reader xml_reader = null;
        Writer output = null;
        try
        {
            xml_reader = new BufferedReader(new FileReader(jrunxml));
            // Capacity starts at the file's byte length and grows as needed; the override hands
            // back the internal buffer without copying, which is why the write below is bounded by
            // size() rather than the array length.
            output = new CharArrayWriter((int) jrunxml.length()){
                public char[] toCharArray(){ 
                    return this.buf;
                }
            };
            
            InputSource jrunxml_in = new InputSource(xml_reader);
            
            DocumentBuilder docBuilder = 
                DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // The XMLReader instance resolves external entities such as the DTD named in the
            // DOCTYPE while parsing.
            docBuilder.setEntityResolver(new XMLReader());

            Document doc = docBuilder.parse(jrunxml_in);
            // A transformer built without a stylesheet copies the DOM unchanged to the output.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();

            DocumentType doc_type = doc.getDoctype();
            if (doc_type != null)
            {
                // Without these properties the serialized file would lose its DOCTYPE declaration.
                transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC,doc_type.getPublicId());
                transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM,doc_type.getSystemId());
            }
            
            try
            {
                // The exception can only come from addValue on the first missing attribute when
                // the service element is absent, so a skipped service leaves the DOM unchanged.
                setValues(doc, "WebService", 300, -1);
            }
            catch (NoSuchNodeTransformerException nsnte)
            {
            }
            
            try
            {
                setValues(doc, "ProxyService", 300, -1);
            }
            catch (NoSuchNodeTransformerException nsnte)
            {
            }
            
            try
            {
                setValues(doc, "SchedulerService", 180, 600);
            }
            catch (NoSuchNodeTransformerException nsnte)
            {
            }
            
            try{
                if (findValue(doc, "ProxyService", "mapCheck") == NOT_SET)
                {
                    addValue(doc, "ProxyService", "mapCheck", 0);
                }
            }
            catch (NoSuchNodeTransformerException nsnte)
            {
            }

            // The whole document is serialized to memory before the file is opened for writing, so
            // a transform failure leaves the original file intact.
            transformer.transform(new DOMSource(doc), new StreamResult(output));
            
            // FileReader and FileWriter both use the platform default charset, so the file is read
            // and rewritten in that encoding.
            java.io.Writer fw = new FileWriter(jrunxml);
            char [] buffer = ((CharArrayWriter)output).toCharArray(); 
            try
            {
                fw.write(buffer, 0, ((CharArrayWriter)output).size());
            }
            finally
            {
                fw.close();
            }
        }
        finally
        {
            if (xml_reader != null)
            {
                xml_reader.close();
            }

            if (output != null)
            {
                output.close();
            }
        }

    }

    /**
     * Missing thread counts default to active 25, max 1000, min 20. Min is lowered and max raised
     * so min <= active <= max, e.g. active 30, min 40, max 25 becomes 30/30/30. threadWaitTimeout
     * or timeout equal to -1 skips that setting.
     */
    private static void setValues(Document doc, String service, int threadWaitTimeout, int timeout) 
    throws javax.xml.transform.TransformerException
    {
        int active, max, min;
        boolean activeSet, maxSet, minSet;
        // All three counts are written back afterwards, even when unchanged, replacing existing
        // text or adding a new attribute element.
        active = findValue(doc, service, ACTIVE_STR); activeSet = true;
        if (active == NOT_SET)
        {
            activeSet = false; active = 25;
        }

        max = findValue(doc, service, MAX_STR); maxSet = true;
        if (max == NOT_SET)
        {
            maxSet = false; max = 1000;
        }

        min = findValue(doc, service, MIN_STR); minSet = true;
        if (min == NOT_SET)
        {
            minSet = false; min = 20;
        }
        if (active < min) min = active;
        if (active > max) max = active;

        if (activeSet)
        {
            replaceValue(doc, service, ACTIVE_STR, active);
        }
        else
        {
            addValue(doc, service, ACTIVE_STR, active);
        }
        if (minSet)
        {
            replaceValue(doc, service, MIN_STR, min);
        }
        else
        {
            addValue(doc, service, MIN_STR, min);
        }
        if (maxSet)
        {
            replaceValue(doc, service, MAX_STR, max);
        }
        else
        {
            addValue(doc, service, MAX_STR, max);
        }

        // An existing threadWaitTimeout is replaced only when it is exactly 20; e.g.
        // SchedulerService with 20 becomes 180, with 45 stays 45, and with none gets 180 added.
        if (threadWaitTimeout != -1)
        {
            int current = findValue(doc, service, THREAD_TIMEOUT);
            if (current == 20)
            {
                replaceValue(doc, service, THREAD_TIMEOUT, threadWaitTimeout);
            }
            else if (current == NOT_SET)
            {
                addValue(doc, service, THREAD_TIMEOUT, threadWaitTimeout);
            }
        }

        // timeout is only ever added when absent, never replaced; WebService and ProxyService pass
        // -1 and so leave it untouched.
        if (timeout != -1)
        {
            if (findValue(doc, service, TIMEOUT) == NOT_SET)
            {
                addValue(doc, service, TIMEOUT, timeout);
            }
        }

    }
    
    private static int findValue(Document doc, String service, String valueType) 
    throws javax.xml.transform.TransformerException
    {
        int        returnval = NOT_SET;
        // The service and attribute names are pasted into the XPath inside double quotes; only the
        // first matching text node is used.
        String xpathSelectString = "//service[@name=\"" + service + "\"]/attribute[@name=\"" + valueType + "\"]/text()";
        Node      int_node = XPathAPI.selectSingleNode(doc, xpathSelectString);
        if (int_node != null)
        {
            // Text that is not a plain integer, including surrounding whitespace, throws
            // NumberFormatException, which no caller here catches.
            Integer  int_value = new Integer(int_node.getNodeValue());
            returnval = int_value.intValue();
        }
        return returnval;
    }
    
    
    private static void replaceValue(Document doc, String service, String valueType, int newValue)
    throws javax.xml.transform.TransformerException
    {
        String xpathSelectString = "//service[@name=\"" + service + "\"]/attribute[@name=\"" + valueType + "\"]/text()";
        Node int_node = XPathAPI.selectSingleNode(doc, xpathSelectString);
        if (int_node != null)
        {
            // The old text node is removed and the new one appended to the end of the attribute
            // element, so any other children come before the value.
            Node parent = int_node.getParentNode();
            parent.removeChild(int_node);
            Text newText = doc.createTextNode("" + newValue);
            parent.appendChild(newText);
        }
        else
        {
            throw new NoSuchNodeTransformerException(xpathSelectString);
        }
    }
    
    private static void addValue(Document doc, String service, String valueType, int newValue)
    throws javax.xml.transform.TransformerException
    {
        String xpathSelectString = "//service[@name=\"" + service + "\"]";
        Node serviceNode = XPathAPI.selectSingleNode(doc, xpathSelectString);
        if (serviceNode != null)
        {
            Element newElement = doc.createElement("attribute");
            newElement.setAttribute("name", valueType);
            newElement.appendChild(doc.createTextNode("" + newValue));
            // The new attribute element is appended after the service's existing children; if the
            // service element is absent, nothing is added and the exception is thrown instead.
            serviceNode.appendChild(newElement);
        }
        else
        {
            throw new NoSuchNodeTransformerException(xpathSelectString);
        }
    }

    /**
     * Extends TransformerException so it passes through the throws clauses of the helper methods,
     * while callers can still catch this case apart from other transform failures.
     */
    public static class NoSuchNodeTransformerException extends javax.xml.transform.TransformerException
    {
        public NoSuchNodeTransformerException(String xpath)
        {
            super("The XPath expression '" + xpath + "' did not locate an element.");
        }
    }

}
