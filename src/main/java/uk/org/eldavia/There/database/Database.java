package uk.org.eldavia.There.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
    The scanner's database, with one object for each of its tables.
    The connection is set by the system properties
    <code>there.db.url</code>, <code>there.db.user</code> and
    <code>there.db.password</code>.
*/

public class Database
{
    /**
     * One connection shared by every table object; all statements are made from it.
     */
    private final Connection connection;

    private final Avatars avatars;

    private final Clubs clubs;

    private final Avsearches avsearches;

    private final Memtypes memtypes;

    public Database() throws SQLException
    {
        // The URL, user and password each fall back to their own default when the property is
        // unset.
        connection = DriverManager.getConnection
            (System.getProperty("there.db.url", "jdbc:mysql://127.0.0.1:3306/there"),
             System.getProperty("there.db.user", "there"),
             System.getProperty("there.db.password", "there"));

        // Each table keeps this Database and reaches the connection only through it.
        avatars = new Avatars(this);
        clubs = new Clubs(this);
        avsearches = new Avsearches(this);
        memtypes = new Memtypes(this);
    }

    /**
        A fresh statement on each call, so that one result set can be
        walked while others are used.
    */

    public Statement getStatement() throws SQLException
    {
        return connection.createStatement();
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        // The caller owns the returned statement and closes it.
        return connection.prepareStatement(sql);
    }

    public Avatars getAvatars()
    {
        return avatars;
    }

    public Clubs getClubs()
    {
        return clubs;
    }

    public Avsearches getAvsearches()
    {
        return avsearches;
    }

    public Memtypes getMemtypes()
    {
        return memtypes;
    }

    public void close() throws SQLException
    {
        // Statements made from this connection are closed along with it.
        connection.close();
    }
}
