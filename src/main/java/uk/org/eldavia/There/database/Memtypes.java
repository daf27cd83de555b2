package uk.org.eldavia.There.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
    Table of the membership types.
*/

public class Memtypes
{
    private final Database db;

    public Memtypes(Database db)
    {
        this.db = db;
    }

    /**
        Find the id of a membership type file, adding a row for it
        as necessary.
    */

    public int getId(String file) throws SQLException
    {
        PreparedStatement ps = db.prepareStatement
            ("SELECT memtype_id FROM memtypes WHERE memtype_file=?");
        ps.setString(1, file);

        ResultSet rs = ps.executeQuery();

        // An unknown file gets a new row, and the same query is rerun to read the generated id.
        if (!rs.next())
        {
            PreparedStatement insert = db.prepareStatement
                ("INSERT INTO memtypes (memtype_file) VALUES (?)");
            insert.setString(1, file);
            insert.executeUpdate();
            insert.close();
            rs = ps.executeQuery();
            // The rerun reads back the row just inserted.
            rs.next();
        }

        int id = rs.getInt("memtype_id");
        ps.close();
        return id;
    }

    /**
        Iterate over all the membership types.
        @return an iterator over <code>Memtype</code> objects.
    */

    public Iterator iterator() throws SQLException
    {
        // The whole table is copied into a list, so the returned iterator stays usable while
        // callers run updates.
        ResultSet rs = db.getStatement().executeQuery
            ("SELECT * FROM memtypes ORDER BY memtype_id");

        List result = new ArrayList();

        while (rs.next())
            result.add(new Memtype(rs.getInt("memtype_id"),
                rs.getString("memtype_file"), rs.getDouble("refresh_prob")));

        return result.iterator();
    }
}
