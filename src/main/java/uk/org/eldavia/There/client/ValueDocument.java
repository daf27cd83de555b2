package uk.org.eldavia.There.client;

import java.io.InputStream;
import java.io.StringReader;

import org.xml.sax.InputSource;

/**
	Object representing the &lt;<code>There</code>&gt; element
        encoding value data for an object.
*/
public class ValueDocument extends NodeDocument
{
    /**
        Return the value.
    */

    public String getValue() throws ClientXmlException
    {
        // Throws ClientXmlException when there is no Value sub-element; an empty Value element
        // gives "".
        return textSubElement(node, "Value");
    }

    /**
        Return the integer value
        or the specified default if it is not an integer.
    */

    public int getIntValue(int def)
    {
        try
        {
            // Any failure, a missing Value element or non-numeric text included, falls back to
            // def, so this never throws.
            return Integer.parseInt(getValue());
        }
        catch (Exception e)
        {
            return def;
        }
    }

    /**
        Create a <code>ValueDocument</code> from an <code>InputSource</code>.
    */

    public ValueDocument(InputSource in) throws ClientXmlException
    {
        super(in);
    }

    /**
        Create a <code>ValueDocument</code> from an <code>InputStream</code>.
    */

    public ValueDocument(InputStream in) throws ClientXmlException
    {
        this(new InputSource(in));
    }

    /**
        Create a <code>ValueDocument</code> from a string of XML.
    */

    public ValueDocument(String xml) throws ClientXmlException
    {
        this(new InputSource(new StringReader(xml)));
    }

}
