/*
 * Parses an avatar profile XML string once and answers questions from the parsed root element. The
 * club ids are read in the constructor into a list of Doids. Every other value is read from the
 * root on each getter call, so a missing required element shows up only when that getter is
 * called.
 */
package uk.org.eldavia.There.webapps;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import uk.org.eldavia.There.Doid;

/**
 * An avatar's profile: &lt;Avatar&gt; with AvatarName, Private, Voice, Explorer, Music,
 * MemberType, MembershipPrettyName, MembershipPrettyDescription, Country
 * and &lt;Clubs&gt; holding one &lt;Club&gt; id each.
 */
public class AvatarDocument extends XmlBase {

    private final Element root;

    private final List clubs = new ArrayList();

    public AvatarDocument(String xml)
                            throws SAXException, IOException, ParserConfigurationException,
                            ThereXmlException {
        root = parse(xml);
        // Each Club element's text is wrapped in a Doid and added to the list.
        Iterator i = textSubElements(subElementOrNull(root, "Clubs"), "Club").iterator();
        while (i.hasNext()) {
            clubs.add(new Doid((String) i.next()));
        }
    }

    public String getAvatarName() throws ThereXmlException {
        // Uses the form with no default, unlike MemberType, Country and the membership names,
        // which give an empty string when absent.
        return(textSubElement(root, "AvatarName"));
    }

    public boolean isPrivate() throws ThereXmlException {
        // Private, Voice, Explorer and Music each count as false when the element is absent.
        return(booleanSubElement(root, "Private", false));
    }

    /**
     * @return a list of club Doids
     */
    public List getClubs() {
        // Returns the list itself, not a copy, so a change made by a caller shows in later calls.
        return(clubs);
    }

    public boolean hasVoice() throws ThereXmlException {
        return(booleanSubElement(root, "Voice", false));
    }

    public boolean hasExplorer() throws ThereXmlException {
        return(booleanSubElement(root, "Explorer", false));
    }

    public boolean hasMusic() throws ThereXmlException {
        return(booleanSubElement(root, "Music", false));
    }

    /**
     * The membership type's file name.
     */
    public String getMemberType() throws ThereXmlException {
        // Empty string, not null, when absent; otherwise a file name such as premium.xml.
        return(textSubElement(root, "MemberType", ""));
    }

    public String getCountry() throws ThereXmlException {
        return(textSubElement(root, "Country", ""));
    }

    public String getMembershipPrettyName() throws ThereXmlException {
        return(textSubElement(root, "MembershipPrettyName", ""));
    }

    public String getMembershipPrettyDescription() throws ThereXmlException {
        return(textSubElement(root, "MembershipPrettyDescription", ""));
    }
}
