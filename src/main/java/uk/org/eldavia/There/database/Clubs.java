package uk.org.eldavia.There.database;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import uk.org.eldavia.There.Doid;
import uk.org.eldavia.There.ThereException;
import uk.org.eldavia.There.webapps.ThereXmlException;

/**
    Table of all the clubs in the database.
*/

public class Clubs extends XmlTable
{
    /**
        Create a <code>Clubs</code> object.
        @param db the <code>Database</code> for which this is the
        table.
    */

    public Clubs(Database db)
    {
        super(db, "clubs");
    }

    /**
        We have found a club and so create a row in the database
        for it.
        @param clubId id of club we've found.
    */

    private void foundClub(Doid clubId) throws SQLException
    {
        // The id is put into the SQL text through Doid's toString, not bound as a parameter.
        String query = "INSERT INTO "+ tableName
            + " (club_id) "
            + " VALUES ('" + clubId + "')";

        db.getStatement().executeUpdate(query);
    }

    /**
        Find a club, adding to database if necessary. All other
        data associated with the club is fetched from the database
        too. Cacheing is also used.
        @param id the club's id.
        @see Cache
    */

    public Club findClub(Doid id)
        throws SQLException, ThereException
    {
        // The Doid key relies on Doid's equals and hashCode for cache hits.
        Club c = (Club)cache.get(id);
        if (c != null)
            return c;

        String query = "SELECT * FROM " + tableName
            + " WHERE club_id=" + id;

        ResultSet rs = db.getStatement().executeQuery(query);

        if (!rs.next())
        {
            System.out.println("new club " + id);

            // need to create database entry
            // then re-fetch the data
            foundClub(id);
            // The same query runs again so the row read back includes defaults set by the
            // database.
            rs = db.getStatement().executeQuery(query);
            if (!rs.next())
                throw new ThereException
                    ("couldn't read database for " + id);
        }

        c = new Club(db, rs);
        cacheAdd(id, c);

        return c;
    }

    /**
        Get a set of clubs with main XML needing to be fetched.
        @return a set of <code>Club</code> objects.
    */

    public Set getXmlWork()
        throws SQLException, ThereException
    {
        String query = "SELECT club_id FROM " + tableName
            + " WHERE xml_valid = 'N'"
            + " ORDER BY RAND() LIMIT 10";

        ResultSet rs = db.getStatement().executeQuery(query);

        // collect the ids first, then look each one up

        Set ids = new HashSet();

        while (rs.next())
            ids.add(new Doid(rs.getLong("club_id")));

        Set result = new HashSet();

        for (Iterator i = ids.iterator(); i.hasNext(); )
        {
            Doid id = (Doid)i.next();
            Club c = findClub(id);
            result.add(c);
        }

        return result;
    }

    protected void recalculateRow(ResultSet rs)
        throws SQLException, ThereXmlException, SAXException, IOException,
        ParserConfigurationException, ThereException
    {
        // Built straight from the row, bypassing the cache, so cached Club objects are not
        // refreshed.
        Club c = new Club(db, rs);
        c.recalculate();
    }

    /**
        Zap cached data for 5% of rows, chosen at random.
    */

    public int zapRandomRows() throws SQLException
    {
        System.out.println("Zapping 5% of clubs.");

        // Passes a fraction, e.g. 0.05 zaps about 1 row in 20.
        return zapRandomRows(0.05);
    }
}
