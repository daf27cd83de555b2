/*
 * Parses a club page XML string and copies every value into final fields in the constructor. A
 * missing required element or a bad number therefore fails construction, not a later getter.
 */
package uk.org.eldavia.There.webapps;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * A club's page: &lt;Club&gt; with Name, Private, Deleted, NumMembers
 * and &lt;Members&gt; holding one &lt;Member&gt; avatar name each.
 */
public class ClubDocument extends XmlBase {

    private final String name;

    private final boolean is_private;

    private final boolean deleted;

    private final int numMembers;

    private final List members;

    public ClubDocument(String xml)
                            throws SAXException, IOException, ParserConfigurationException,
                            ThereXmlException {
        Element root = parse(xml);
        // Name and NumMembers have no default and are required; Private and Deleted default to
        // false.
        name = textSubElement(root, "Name");
        is_private = booleanSubElement(root, "Private", false);
        deleted = booleanSubElement(root, "Deleted", false);
        // The stated member count is kept as read; nothing here compares it with the size of the
        // Members list.
        numMembers = intSubElement(root, "NumMembers");
        members = textSubElements(subElementOrNull(root, "Members"), "Member");
    }

    public String getName() {
        return(name);
    }

    public boolean isPrivate() {
        return(is_private);
    }

    public boolean isDeleted() {
        return(deleted);
    }

    public int getNumMembers() {
        return(numMembers);
    }

    public List getMembers() {
        // Returns the list itself, not a copy.
        return(members);
    }
}
