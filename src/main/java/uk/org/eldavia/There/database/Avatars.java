package uk.org.eldavia.There.database;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import uk.org.eldavia.There.ThereException;
import uk.org.eldavia.There.webapps.ThereXmlException;

/**
    Table of all the avatars in the database.
*/

public class Avatars extends XmlTable
{
    /**
        Create an <code>Avatars</code> object.
        @param db the <code>Database</code> for which this is the
        table.
    */

    public Avatars(Database db)
    {
        super(db, "avatars");
    }

    /**
        We have found an avatar and so create a row in the database
        for it.
        @param avName the avatar name.
    */

    private void foundAvatar(String avName) throws SQLException
    {
        // Assumes no row exists yet; a concurrent insert of the same name would make this fail.
        PreparedStatement ps = db.prepareStatement("INSERT INTO "+ tableName
            + " (avatar_name) "
            + " VALUES (?)");
        try
        {
            ps.setString(1, avName);

            ps.executeUpdate();
        }
        finally
        {
            ps.close();
        }
    }

    /**
        Find the database data for an avatar, creating as
        necessary. No calculation of the results is done.
        Cacheing is used to reduce database access.
        @param avName the name of the avatar to find the data for.
        @see Cache
    */

    public Avatar findAvatar(String avName)
        throws SQLException, ThereException
    {
        // A cache hit skips the database, so the row may have changed since it was cached.
        Avatar a = (Avatar)cache.get(avName);
        if (a != null)
            return a;

        PreparedStatement ps = db.prepareStatement("SELECT * FROM " + tableName
            + " WHERE avatar_name=?");
        try
        {
            ps.setString(1, avName);

            ResultSet rs = ps.executeQuery();

            if (!rs.next())
            {
                System.out.println("new avatar " + avName);

                // need to create database entry
                // then re-fetch the data
                foundAvatar(avName);
                // The same prepared statement is run again after the insert, which closes the first
                // ResultSet.
                rs = ps.executeQuery();
                if (!rs.next())
                    throw new ThereException
                        ("couldn't read database for " + avName);
            }

            a = new Avatar(db, rs);
        }
        finally
        {
            ps.close();
        }
        // Only the value read after the insert is cached, so the returned object always reflects a
        // real row.
        cacheAdd(avName, a);

        return a;
    }

    /**
        Get a set of avatars with main XML needing to be fetched.
        @return a set of <code>Avatar</code> objects.
    */

    public Set getXmlWork()
        throws SQLException, ThereException
    {
        // At most 10 rows per call; rows with xml_defer set are never picked up here.
        String query = "SELECT avatar_name FROM " + tableName
          + " WHERE xml_valid='N' AND xml_defer='N'"
            + " LIMIT 10";

        ResultSet rs = db.getStatement().executeQuery(query);

        // collect the names first, then look each one up

        Set names = new HashSet();

        while (rs.next())
        {
            String avName = rs.getString("avatar_name");
            names.add(avName);
        }

        Set result = new HashSet();

        // Every name goes through findAvatar, so the cached object is reused where one exists.
        for (Iterator i = names.iterator(); i.hasNext(); )
        {
            String id = (String)i.next();
            Avatar a = findAvatar(id);
            result.add(a);
        }

        return result;
    }

    protected void recalculateRow(ResultSet rs)
        throws SQLException, ThereXmlException, SAXException, IOException,
        ParserConfigurationException, ThereException
    {
        // Built straight from the row, bypassing the cache, so cached Avatar objects are not
        // refreshed by this.
        Avatar a = new Avatar(db, rs);
        a.recalculate();
    }

    /**
        Zap cached data for some random rows according to
        the refresh probability of their membership class.
    */

    public int zapRandomRows() throws SQLException
    {
        Memtypes mm = db.getMemtypes();

        int total = 0;

        System.out.println("Zapping avatars by membership class:");

        for (Iterator i = mm.iterator(); i.hasNext(); )
        {
            Memtype m = (Memtype)i.next();

            // Each membership type uses its own probability, e.g. a value of 0.2 zaps about a
            // fifth of that type's rows.
            int z = zapRandomRows("memtype_id=" + m.getId()
                + " AND RAND()<" + m.getRefreshProb());

            System.out.println
                ("    type " + m.getId()
                    + " (" + m.getFile() + ")"
                    + " prob " + m.getRefreshProb()
                    + " => " + z);

            total += z;
        }

        return total;
    }
}
