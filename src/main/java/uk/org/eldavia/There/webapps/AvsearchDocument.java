package uk.org.eldavia.There.webapps;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The avatar listing for a name prefix: &lt;Avatars&gt; with one &lt;Avatar&gt; name each.
 */
public class AvsearchDocument extends XmlBase {

    private final List avatars;

    public AvsearchDocument(String xml)
                            throws SAXException, IOException, ParserConfigurationException {
        // Only the names of the root's Avatar children are kept, not the root itself.
        avatars = textSubElements(parse(xml), "Avatar");
    }

    public List getAvatars() {
        // Returns the stored list itself, not a copy.
        return(avatars);
    }
}
