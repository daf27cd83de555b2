package uk.org.eldavia.There.client;

import java.io.InputStream;
import java.io.StringReader;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * <p>
 * A client XML document with a &lsquo;Node&rsquo; child.
 * </p><p>
 * The node holds a &lsquo;Version&rsquo; number
 * and a &lsquo;Type&rsquo;.
 * </p>
 */
public class NodeDocument extends AnswerDocument {

    /**
     * The &quot;Node&quot; subelement.
     */
    protected final Element node;

    /**
     * @return version number
     */
    public int getVersion() {

        // Returns 0 when Version is absent.
        return intSubElement(node, "Version", 0);
    }

    /**
     * @return node type
     */
    public String getType() throws ClientXmlException {

        return textSubElement(node, "Type");
    }

    /**
     * Create a document for validation.
     * Reads an XML document
     * to confirm that it contains no errors.
     *
     * @param in the XML input.
     *
     * @throws ClientXmlException if the XML is malformed,
     * or the &lsquo;Answer&rsquo; element is missing,
     * or contains a wrong &lsquo;Result&rsquo; value
     */
    public NodeDocument(final InputSource in) throws ClientXmlException {

        super(in);

        // Requires a Node child under Answer. Its absence is left to subElement to handle.
        node = subElement(root, "Node");
    }

    /**
     * Create a document for validation.
     * Reads an XML document
     * to confirm that it contains no errors.
     *
     * @param xml the XML input.
     *
     * @throws ClientXmlException if the XML is malformed,
     * or the &lsquo;Answer&rsquo; element is missing,
     * or contains a wrong &lsquo;Result&rsquo; value
     */
    public NodeDocument(final String xml) throws ClientXmlException {

        this(new InputSource(new StringReader(xml)));
    }

    /**
     * Create a document for validation.
     * Reads an XML document
     * to confirm that it contains no errors.
     *
     * @param in the XML input.
     *
     * @throws ClientXmlException if the XML is malformed,
     * or the &lsquo;Answer&rsquo; element is missing,
     * or contains a wrong &lsquo;Result&rsquo; value
     */
    public NodeDocument(final InputStream in) throws ClientXmlException {

        this(new InputSource(in));
    }
}
