package uk.org.eldavia.There.database;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import uk.org.eldavia.There.Doid;
import uk.org.eldavia.There.ThereException;
import uk.org.eldavia.There.webapps.ClubDocument;
import uk.org.eldavia.There.webapps.ThereXmlException;

/**
    Data for a club.
*/

public class Club extends ThereObject
{
    /**
        The numeric club id.
    */

    private final Doid id;

    /**
        The club's privacy.
    */

    private boolean is_private;

    /**
        The club's name.
    */

    private String name;

    /**
        Deleted flag.
    */

    private boolean deleted;

    /**
        The number of members of the club.
    */

    private int numMembers;

    /**
        The <code>Database</code> that we're part of.
    */

    private Database db;

    /**
     * Static and prepared once, so every Club must share the Database of the first caller.
     */
    private static PreparedStatement setFieldsStatement = null;

    private static PreparedStatement setXmlStatement = null;

    /**
        Return the club id.
    */

    public Doid getId()
    {
       return id;
    }

    /**
        Return the club name.
    */

    public String getName()
    {
        return name;
    }

    /**
        Return the deleted flag.
    */

    public boolean isDeleted()
    {
        return deleted;
    }

    /**
        Return the number of members.
    */

    public int getNumMembers()
    {
        return numMembers;
    }

    /**
        Create a <code>Club</code> from the current record of
        a result set.
    */

    public Club(Database db, ResultSet rs) throws SQLException
    {
        this.db = db;
        // The club id is read as a long and is the cache key and the WHERE key for updates.
        this.id = new Doid(rs.getLong("club_id"));
        this.valid = rs.getBoolean("valid");
        this.is_private = rs.getBoolean("is_private");
        this.name = rs.getString("name");
        this.deleted = rs.getBoolean("deleted");
        this.numMembers = rs.getInt("num_members");
        this.xmlValid = rs.getBoolean("xml_valid");
        // xml is loaded only when xml_valid is set.
        if (xmlValid)
            this.xml = rs.getString("xml");
    }

    /**
        Set the fields of a club in the database, including
        updating in-memory data. The <code>setFieldsStatement</code>
        is used if it exists (caching the prepared statemet for
        performance) otherwise it is created.
    */

    private void setFields(boolean valid, boolean is_private,
        String name, boolean deleted, int numMembers)
        throws SQLException
    {
        if (setFieldsStatement == null)
        {
            setFieldsStatement = db.prepareStatement
                ("UPDATE clubs SET valid=?, is_private=?, name=?, deleted=?,"
                    + " num_members=?"
                    + " WHERE club_id=?");
        }

        setFieldsStatement.setString(1, valid ? "Y" : "N");
        setFieldsStatement.setString(2, is_private ? "Y" : "N");
        setFieldsStatement.setString(3, name);
        setFieldsStatement.setString(4, deleted ? "Y" : "N");
        setFieldsStatement.setInt(5, numMembers);

        // The key is bound last to match the WHERE placeholder after the five fields.
        setFieldsStatement.setLong(6, id.longValue());

        setFieldsStatement.execute();

        this.valid = valid;
        this.is_private = is_private;
        this.name = name;
        this.deleted = deleted;
        this.numMembers = numMembers;
    }

    /**
        Recalculate cached values and derived values.
    */

    public void recalculate(ClubDocument doc)
        throws SQLException, ThereException
    {
        boolean valid = false;
        boolean is_private = false;
        // These defaults are stored when doc is null, clearing the old name and count.
        String name = "(unknown)";
        boolean deleted = false;
        int numMembers = 0;

        if (doc != null)
        {
            valid = true;
            is_private = doc.isPrivate();
            name = doc.getName();
            deleted = doc.isDeleted();
            // numMembers comes from the document's own count, not from the size of the member list
            // below.
            numMembers = doc.getNumMembers();

            Collection members = doc.getMembers();
            for (Iterator i = members.iterator(); i.hasNext(); )
            {
                String mname = (String)i.next();
                // The result is ignored; the call makes sure each member avatar has a row.
                db.getAvatars().findAvatar(mname);
            }
        }

        setFields(valid, is_private, name, deleted, numMembers);
    }

    /**
        Recalculate cached from XML data.
    */

    public void recalculate()
        throws SQLException, ThereXmlException, SAXException,
        IOException, ParserConfigurationException, ThereException
    {
        if (xmlValid)
        {
            ClubDocument doc = new ClubDocument(xml);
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
        // Parsing before the UPDATE means malformed XML throws with nothing stored.
        ClubDocument doc = xmlValid ? new ClubDocument(xml) : null;

        if (setXmlStatement == null)
        {
            setXmlStatement = db.prepareStatement
                ("UPDATE clubs SET valid='N', xml_valid=?, xml=?"
                    +" WHERE club_id=?");
        }

        setXmlStatement.setString(1, xmlValid ? "Y" : "N");
        setXmlStatement.setString(2, xml);
        setXmlStatement.setLong(3, id.longValue());

        setXmlStatement.execute();

        // Stays invalid after empty XML because recalculate is skipped.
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
        return "[Club " + id + " \"" + name + "\" v:" + valid + "]";
    }

    /**
        Return a value that serves as a key to identify this object
        in <code>Cache</code>.
    */

    public Object getKey()
    {
        return id;
    }
}
