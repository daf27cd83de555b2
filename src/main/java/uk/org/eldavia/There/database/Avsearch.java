package uk.org.eldavia.There.database;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import uk.org.eldavia.There.ThereException;
import uk.org.eldavia.There.webapps.AvsearchDocument;
import uk.org.eldavia.There.webapps.ThereXmlException;

/**
    Data for an avatar search.
*/

public class Avsearch extends ThereObject
{
    /**
        The prefix.
    */

    private final String prefix;

    /**
        The <code>Database</code> that we're part of.
    */

    private Database db;

    /**
     * Shared by every Avsearch and prepared once against the first caller's db.
     */
    private static PreparedStatement setFieldsStatement = null;

    private static PreparedStatement setXmlStatement = null;

    /**
        Return the prefix.
    */

    public String getPrefix()
    {
        return prefix;
    }

    /**
        Create an <code>Avsearch</code> from the current record of
        a result set.
    */

    public Avsearch(Database db, ResultSet rs) throws SQLException
    {
        this.db = db;
        this.prefix = rs.getString("prefix");
        this.valid = rs.getBoolean("valid");
        this.xmlValid = rs.getBoolean("xml_valid");
        if (xmlValid)
            this.xml = rs.getString("xml");
    }

    /**
        Set the fields of an avatar search in the database, including
        updating in-memory data. The <code>setFieldsStatement</code>
        is used if it exists (caching the prepared statemet for
        performance) otherwise it is created.
    */

    private void setFields(boolean valid)
        throws SQLException
    {
        if (setFieldsStatement == null)
        {
            // The two string parts join with no space before WHERE, giving "valid=?WHERE".
            setFieldsStatement = db.prepareStatement
                ("UPDATE avsearches SET valid=?" +
				"WHERE prefix=?");
        }

        setFieldsStatement.setString(1, valid ? "Y" : "N");

        setFieldsStatement.setString(2, prefix);

        setFieldsStatement.execute();

        this.valid = valid;
    }

    /**
        Recalculate cached values and derived values.
    */

    public void recalculate(AvsearchDocument doc)
        throws SQLException, ThereException
    {
        // A null doc marks the search invalid; there are no other derived fields.
        boolean valid = false;

        if (doc != null)
        {
            valid = true;

            Collection c = doc.getAvatars();
            for (Iterator i = c.iterator(); i.hasNext(); )
            {
                String avName = (String)i.next();
                // The result is ignored; the call makes sure each listed avatar has a row.
                db.getAvatars().findAvatar(avName);
            }
        }

        setFields(valid);
    }

    /**
        Recalculate cached from XML data.
    */

    public void recalculate()
        throws SQLException, SAXException, IOException,
               ParserConfigurationException, ThereException
    {
        if (xmlValid)
        {
            AvsearchDocument doc = new AvsearchDocument(xml);
            recalculate(doc);
        }
        else
        {
            recalculate(null);
        }
    }

    /**
        Set the XML value of the object and recalculate
        cached values (<code>xml</code> field in database).
    */

    public void setXml(String xml)
        throws SQLException, ThereXmlException, SAXException,
            IOException, ParserConfigurationException, ThereException
    {
        boolean xmlValid = (xml != null && xml.length() != 0);
        // Parsing happens before the UPDATE, so bad XML leaves the database unchanged.
        AvsearchDocument doc = xmlValid ? new AvsearchDocument(xml) : null;

        if (setXmlStatement == null)
        {
            setXmlStatement = db.prepareStatement
                ("UPDATE avsearches SET valid='N', xml_valid=?, xml=?" +
				" WHERE prefix=?");
        }

        setXmlStatement.setString(1, xmlValid ? "Y" : "N");
        setXmlStatement.setString(2, xml);
        setXmlStatement.setString(3, prefix);

        setXmlStatement.execute();

        // With empty XML, valid stays false and no recalculation runs.
        this.valid = false;
        this.xmlValid = xmlValid;
        this.xml = xml;

        // we have updated the database, now update data cached
        // in this object

        if (xmlValid)
            recalculate(doc);
    }

    /**
        Get a string describing this object.
    */

    public String toString()
    {
        return "[Avsearch " + prefix + " v:" + valid + "]";
    }

    /**
        Return a value that serves as a key to identify this object
        in <code>Cache</code>.
    */

    public Object getKey()
    {
        return prefix;
    }
}
