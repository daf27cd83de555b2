package uk.org.eldavia.There.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <p>
 * A general client XML document.
 * Reading forces confirmation of well formedness.
 * </p><p>
 * Subclasses may fetch subordinate nodes using DOM methods.
 * </p>
 * @see ValueDocument
 */
public class ClientDocument extends XmlBase {

    /**
     * Parsed document.
     */
    protected final Document doc;

    /**
     * Root element.
     */
    protected final Element root;

    /**
     * Document builder factory.
     */
    private static DocumentBuilderFactory factory = null;

    /**
     * Document builder.
     */
    private static DocumentBuilder builder = null;

    /**
     * Create a general client XML document.
     * The root element is not checked.
     *
     * @param source an input source
     *
     * @throws ClientXmlException problem parsing
     */
    public ClientDocument(final InputSource source) throws ClientXmlException {

        // The factory and builder are static and created lazily without synchronisation, and
        // DocumentBuilder is not thread-safe. Use from a single thread.
        if (factory == null) {

            factory = DocumentBuilderFactory.newInstance();
        }

        if (builder == null) {

            try {

                // no external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setXIncludeAware(false);
                factory.setExpandEntityReferences(false);
                builder = factory.newDocumentBuilder();
            }
            catch (ParserConfigurationException pce) {

                throw new ClientXmlException("parser configuration", pce);
            }
        }

        try {

            doc = builder.parse(source);
        }
        catch (SAXException se) {

            throw new ClientXmlException("document parse", se);
        }
        catch (IOException ioe) {

            throw new ClientXmlException("document parse", ioe);
        }

        // pick up document body

        root = doc.getDocumentElement();
        // normalize() merges adjacent text nodes, so text in sub-elements can be read as a single
        // node.
        root.normalize();
    }

    /**
     * Create a general client XML document.
     *
     * @param source an input source
     * @param rootElement the name of required root element
     *
     * @throws ClientXmlException wrong root element,
     * or problem parsing
     */
    public ClientDocument(final InputSource source, final String rootElement) throws ClientXmlException {

        this(source);

        // The root name is matched exactly and is case-sensitive.
        if (!root.getNodeName().equals(rootElement)) {

            throw new ClientXmlException("wrong root element");
        }
    }

    /**
     * Create a general client XML document.
     *
     * @param xml the XML document as a string
     * @param rootElement the name of required root element
     *
     * @throws ClientXmlException wrong root element,
     * or problem parsing
     */
    public ClientDocument(final String xml, final String rootElement) throws ClientXmlException {

        this(new InputSource(new StringReader(xml)), rootElement);
    }

    /**
     * Create a general client XML document.
     *
     * @param in the XML input stream
     * @param rootElement the name of required root element
     *
     * @throws ClientXmlException wrong root element,
     * or problem parsing
     */
    public ClientDocument(final InputStream in, final String rootElement) throws ClientXmlException {

        this(new InputSource(in), rootElement);
    }
}
