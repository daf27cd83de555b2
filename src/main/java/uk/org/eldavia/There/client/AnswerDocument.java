package uk.org.eldavia.There.client;

import java.io.InputStream;
import java.io.StringReader;

import org.xml.sax.InputSource;

/**
 * <p>
 * A client XML document starting &lsquo;Answer&rsquo;.
 * </p><p>
 * Subclasses may fetch subordinate nodes using DOM methods.
 * </p><p>
 * The document must contain a &lsquo;Result&rsquo; element
 * with the value &lsquo;1&rsquo;; otherwise the
 * &lsquo;ErrorCode&rsquo; and &lsquo;ErrorDetails&rsquo; elements
 * are reported in the exception.
 * </p>
 */
public class AnswerDocument extends ClientDocument {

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
    public AnswerDocument(final InputSource in) throws ClientXmlException {

        super(in, "Answer");

        // Result is required, and only the exact text "1" counts as success.
        final String result = textSubElement(root, "Result", null);
        if (result == null) {

            throw new ClientXmlException("missing Result element");
        }

        if (!"1".equals(result)) {

            // ErrorCode and ErrorDetails may be absent, in which case "null" appears in the
            // message.
            throw new ClientXmlException("bad result " + result
                    + " code " + textSubElement(root, "ErrorCode", null)
                    + " details " + textSubElement(root, "ErrorDetails", null));
        }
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
    public AnswerDocument(final String xml) throws ClientXmlException {

        // The string is wrapped in a reader, so the XML's own declared encoding plays no part.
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
    public AnswerDocument(final InputStream in) throws ClientXmlException {

        this(new InputSource(in));
    }
}
