package uk.org.eldavia.There.webapps;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class XmlBase {

    /**
     * Only direct children are searched, and the first element with a matching name wins; text and
     * comment nodes are skipped.
     */
    protected Element subElementOrNull(Element e, String subName) {
        Node n = e.getFirstChild();
        while(n != null)  {
            if(n.getNodeType() == Node.ELEMENT_NODE) {
                if(subName.equals(n.getNodeName())) {
                    return((Element) n);
                }
            }
            n = n.getNextSibling();
        }
        return(null);
    }

    protected Element subElement(Element e, String subName) throws ThereXmlException {
        Node n = e.getFirstChild();
        while(n != null)  {
            if(n.getNodeType() == Node.ELEMENT_NODE) {
                if(subName.equals(n.getNodeName())) {
                    return((Element) n);
                }
            }
            n = n.getNextSibling();
        }
        // Unlike subElementOrNull, absence is an error here.
        throw(new ThereXmlException("could not find " + subName + " element"));
    }

    protected String textSubElement(Element e,
                          String subName)
                            throws ThereXmlException {
        Element s = subElement(e, subName);
        // Only the first child is read, so text split across several nodes, or led by a comment,
        // yields just that first node's toString.
        Node fc = s.getFirstChild();
        if (fc == null) {
            return("");
        }
        return(s.getFirstChild().toString());
    }

    protected String textSubElement(Element e,
                          String subName,
                          String  defValue)
                            throws ThereXmlException {
        // A missing element gives defValue, but a present empty element gives "" instead.
        Element s = subElementOrNull(e, subName);
        if (s == null) {
            return(defValue);
        }
        Node fc = s.getFirstChild();
        if (fc == null) {
            return("");
        }
        return(s.getFirstChild().toString());
    }

    protected int intSubElement(Element e,
                          String subName)
                            throws ThereXmlException {
        // Non-numeric or empty text throws NumberFormatException, not ThereXmlException.
        return(Integer.parseInt(textSubElement(e, subName)));
    }

    protected boolean booleanSubElement(Element e,
                          String  subName,
                          boolean def)
                            throws ThereXmlException {
        // Missing and empty elements both map to def; any value other than "1" or "0" is rejected.
        String v = textSubElement(e, subName, "");
        if (v.equals("")) {
            return (def);
        }
        if (v.equals("1")) {
            return(true);
        }
        if (v.equals("0")) {
            return(false);
        }
        throw(new ThereXmlException("unknown " + subName + ": " + v));
    }
}
