package uk.org.eldavia.There.client;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
	Superclass for classes that wrap-up XML documents.
*/

public abstract class XmlBase
{
    /**
        Find a sub element of a given element based on the element name,
        or null if there is none.
    */

    protected Element subElementOrNull(Element e, String subName)
    {
        // Only element children are compared, so text and comment nodes between elements are
        // skipped; the first match in document order wins.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE)
            {
                if (subName.equals(n.getNodeName()))
                    return (Element)n;
            }
        return null;
    }

    /**
        Find a sub element of a given element based on the element name.
    */

    protected Element subElement(Element e, String subName)
        throws ClientXmlException
    {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE)
            {
                if (subName.equals(n.getNodeName()))
                    return (Element)n;
            }
        // Unlike subElementOrNull, a missing sub-element is an error here rather than null.
        throw new ClientXmlException("could not find " + subName + " element");
    }

    /**
        Extract the text from a given subelement.
    */

    protected String textSubElement(Element e, String subName)
        throws ClientXmlException
    {
        Element s = subElement(e, subName);

		// Only the first child is read, so text split across several child nodes (for example
		// around a comment) is cut short.
		Node fc = s.getFirstChild();
		if (fc == null)
			return "";
		else
	        return fc.getNodeValue();
    }

    /**
        Extract the text from a given subelement, or the given
        default if the subelement is not found.
    */

    protected String textSubElement(Element e, String subName, String defValue)
        throws ClientXmlException
    {
        Element s = subElementOrNull(e, subName);

        if (s == null)
            return defValue;

		Node fc = s.getFirstChild();
		// An element that is present but empty yields "", not defValue; defValue is only for a
		// missing element.
		if (fc == null)
			return "";
		else
	        return fc.getNodeValue();
    }

    /**
        Extract the an int value from a given subelement. The subelement
        is actully specified by tag name.
    */

    protected int intSubElement(Element e, String subName)
        throws ClientXmlException
    {
        return Integer.parseInt(textSubElement(e, subName));
    }

    /**
        Extract the an int value from a given subelement,
        or use the given default if the subelement is not found or
        the value is not an int. The subelement is actully
        specified by tag name.
    */

    protected int intSubElement(Element e, String subName, int def)
    {
        try
        {
            // Missing element and bad number both land in the catch, and so does an empty element,
            // since parseInt("") throws.
            return Integer.parseInt(textSubElement(e, subName));
        }
        catch (Exception ee)
        {
            return def;
        }
    }

    /**
        Extract the an boolean value ("1" or "0") from a given subelement,
        or use the given default if the subelement is not found or
        empty. The subelement is actully specified by tag name.
    */

    protected boolean booleanSubElement(Element e, String subName, boolean def)
        throws ClientXmlException
    {
        // Passing "" as the default makes a missing element and an empty one behave the same, both
        // giving def.
        String v = textSubElement(e, subName, "");

        if (v.equals(""))
            return def;
        if (v.equals("1"))
            return true;
        if (v.equals("0"))
            return false;

        // Any text other than "", "1" or "0" is an error rather than a default.
        throw new ClientXmlException("unknown " + subName + ": " + v);
    }
}
