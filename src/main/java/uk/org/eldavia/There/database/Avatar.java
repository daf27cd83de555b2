package uk.org.eldavia.There.database;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import uk.org.eldavia.There.Doid;
import uk.org.eldavia.There.ThereException;
import uk.org.eldavia.There.webapps.AvatarData;
import uk.org.eldavia.There.webapps.AvatarDocument;
import uk.org.eldavia.There.webapps.ThereXmlException;

/**
    Data for an avatar.
*/

public class Avatar extends ThereObject
{
    /**
        The avatar's data.
    */

    private AvatarData data;

    /**
        The <code>Database</code> that we're part of.
    */

    private Database db;

    /**
     * Shared by every Avatar and prepared on first use against whichever db the first caller had,
     * so all instances must use the same Database.
     */
    private static PreparedStatement setFieldsStatement = null;

    private static PreparedStatement setXmlStatement = null;

    /**
        Return the avatar's name.
    */

    public String getName()
    {
        return data.getAvatarName();
    }

    /**
        Find out if their avatar info is private (the
        <code>is_private</code> field).
    */

    public boolean isPrivate()
    {
        return data.isPrivate();
    }

    /**
        Return the number of clubs (the <code>num_clubs</code> field).
    */

    public int getNumClubs()
    {
        return data.getNumClubs();
    }

    /**
        Return the membership type id (the <code>memtype_id</code> field).
    */

    public int getMemtypeId()
    {
        return data.getMemtypeId();
    }

    /**
        Return the country.
    */

    public String getCountry()
    {
        return data.getCountry();
    }

    /**
        Create an <code>Avatar</code> from the current record of
        a result set.
    */

    public Avatar(Database db, ResultSet rs) throws SQLException
    {
        this.db = db;
        // Flags are read with getBoolean although they are written as "Y"/"N"; this depends on how
        // the driver maps those strings.
        this.valid = rs.getBoolean("valid");
        this.data = new AvatarData(rs);
        this.xmlValid = rs.getBoolean("xml_valid");
        // xml is loaded only when xml_valid is set; otherwise the field keeps its default.
        if (xmlValid)
            this.xml = rs.getString("xml");
    }

    /**
        Set the fields of an avatar in the database, including
        updating in-memory data. The <code>setFieldsStatement</code>
        is used if it exists (caching the prepared statemet for
        performance) otherwise it is created.
    */

    private void setFields(boolean valid, AvatarData data)
        throws SQLException
    {
        if (setFieldsStatement == null)
        {
// Positions 1 to 9 below must match the order of the placeholders in this SQL.
setFieldsStatement
=db.prepareStatement
("UPDATE avatars SET valid=?, is_private=?, num_clubs=?, memtype_id=?,"
+ "     has_explorer=?, has_music=?, has_voice=?,"
+ "     country=?"
+ " WHERE avatar_name=?");
        }

        setFieldsStatement.setString(1, valid ? "Y" : "N");
        setFieldsStatement.setString(2, data.isPrivate() ? "Y" : "N");
        setFieldsStatement.setInt(3, data.getNumClubs());
        setFieldsStatement.setInt(4, data.getMemtypeId());
        setFieldsStatement.setString(5, data.hasExplorer() ? "Y" : "N");
        setFieldsStatement.setString(6, data.hasMusic() ? "Y" : "N");
        setFieldsStatement.setString(7, data.hasVoice() ? "Y" : "N");
        setFieldsStatement.setString(8, data.getCountry());

        setFieldsStatement.setString(9, getName());

        setFieldsStatement.execute();

        this.valid = valid;
        // In-memory state is replaced only after execute succeeds, so a failed update leaves this
        // object unchanged.
        this.data = data;
    }

    /**
        Recalculate cached values and derived values.
    */

    public void recalculate(AvatarDocument doc)
        throws SQLException, ThereException
    {
        // Starts from a blank record that keeps only the name, so a null doc clears every derived
        // field and marks the row invalid.
        AvatarData newData = new AvatarData(getName());

        boolean valid = false;

        if (doc != null)
        {
            valid = true;
            newData.setPrivate(doc.isPrivate());

            List avClubs = doc.getClubs();
            newData.setNumClubs(avClubs.size());

            for (Iterator i = avClubs.iterator(); i.hasNext(); )
            {
                Doid id = (Doid)i.next();
                // The result is discarded; the call is made so each listed club gets a database
                // row.
                db.getClubs().findClub(id);
            }

            newData.setVoice(doc.hasVoice());
            newData.setExplorer(doc.hasExplorer());
            newData.setMusic(doc.hasMusic());

            newData.setMemtypeId(db.getMemtypes().getId
                (doc.getMemberType()));

            newData.setCountry(doc.getCountry());
        }

        setFields(valid, newData);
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
            // Parsing errors propagate before any field is written, leaving the database row
            // untouched.
            AvatarDocument doc = new AvatarDocument(xml);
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
        // The document is parsed before the UPDATE, so malformed XML throws without storing
        // anything.
        AvatarDocument doc = xmlValid ? new AvatarDocument(xml) : null;

        if (setXmlStatement == null)
        {
setXmlStatement
=db.prepareStatement
("UPDATE avatars SET valid='N', xml_valid=?, xml=?"
+" WHERE avatar_name=?");
        }

        setXmlStatement.setString(1, xmlValid ? "Y" : "N");
        setXmlStatement.setString(2, xml);
        setXmlStatement.setString(3, getName());

        setXmlStatement.execute();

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
        return "[Avatar " + getName() + " v:" + valid + "]";
    }

    /**
        Return a value that serves as a key to identify this object
        in <code>Cache</code>.
    */

    public Object getKey()
    {
        return getName();
    }
}
