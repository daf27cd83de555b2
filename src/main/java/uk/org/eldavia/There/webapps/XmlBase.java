/*
 * Turns web apps XML text into a DOM root element and gives subclasses helpers for reading named
 * direct children of an element. parse builds the tree, and subElement or subElementOrNull find
 * the first child element with a given name. The text readers take only that child's first node
 * value. intSubElement and booleanSubElement convert that text.
 */
package uk.org.eldavia.There.webapps;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class XmlBase {

    /**
     * Parse a web apps document and return its root element.
     */
    protected static Element parse(String xml)
                            throws SAXException, IOException, ParserConfigurationException {
        InputSource in = new InputSource(new StringReader(xml));
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        // Merges adjacent text nodes throughout the tree, so the first-child reads below usually
        // see an element's whole plain text.
        root.normalize();
        return(root);
    }

    /**
     * The texts of all the sub elements of a given name, none if the element is null.
     */
    protected List textSubElements(Element e, String subName) {
        List result = new ArrayList();
        // A null element yields an empty list. Any node type matches by name, and getTextContent
        // includes text from nested descendants.
        for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (subName.equals(n.getNodeName())) {
                result.add(n.getTextContent());
            }
        }
        return(result);
    }

    /**
     * Only direct children are searched, and the first match wins. The element e must not be null.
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
        // Throwing rather than returning null makes the two-argument textSubElement and
        // intSubElement fail when the element is absent.
        throw(new ThereXmlException("could not find " + subName + " element"));
    }

    protected String textSubElement(Element e,
                          String subName)
                            throws ThereXmlException {
        Element s = subElement(e, subName);
        // Only the first child is read, so text split across several nodes, or led by a comment,
        // yields just that first node's value.
        Node fc = s.getFirstChild();
        // An empty element such as <name/> gives "" rather than null.
        if (fc == null) {
            return("");
        }
        return(fc.getNodeValue());
    }

    protected String textSubElement(Element e,
                          String subName,
                          String  defValue)
                            throws ThereXmlException {
        Element s = subElementOrNull(e, subName);
        // A missing element returns defValue, but a present empty element returns "", so the two
        // cases differ.
        if (s == null) {
            return(defValue);
        }
        Node fc = s.getFirstChild();
        if (fc == null) {
            return("");
        }
        return(fc.getNodeValue());
    }

    protected int intSubElement(Element e,
                          String subName)
                            throws ThereXmlException {
        // parseInt throws NumberFormatException on empty or padded text; for example, "" or " 12"
        // both fail.
        return(Integer.parseInt(textSubElement(e, subName)));
    }

    protected boolean booleanSubElement(Element e,
                          String  subName,
                          boolean def)
                            throws ThereXmlException {
        // Using "" as the default folds missing and empty into def. For example, "1" gives true,
        // "0" gives false, and "yes" throws.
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
