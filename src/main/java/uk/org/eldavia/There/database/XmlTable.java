package uk.org.eldavia.There.database;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import uk.org.eldavia.There.ThereException;
import uk.org.eldavia.There.webapps.ThereXmlException;

/**
    A table whose rows hold fetched XML and values calculated from it,
    with a cache of the objects found.
*/

public abstract class XmlTable
{
    /**
        The <code>Database</code> that we're part of.
    */

    protected final Database db;

    protected final String tableName;

    /**
        Objects found, by key.
    */

    protected final Map cache = new HashMap();

    /**
     * Cacheing starts on; a table switches it off through setCacheing.
     */
    private boolean cacheing = true;

    protected XmlTable(Database db, String tableName)
    {
        this.db = db;
        this.tableName = tableName;
    }

    /**
        With cacheing off nothing is kept.
    */

    public void setCacheing(boolean on)
    {
        cacheing = on;
        // Clearing on switch-off means a later switch-on starts from an empty cache rather than
        // old objects.
        if (!on)
            cache.clear();
    }

    protected void cacheAdd(Object key, Object object)
    {
        if (cacheing)
            cache.put(key, object);
    }

    /**
        Recalculate the object of the current row of a result set.
    */

    protected abstract void recalculateRow(ResultSet rs)
        throws SQLException, ThereXmlException, SAXException, IOException,
        ParserConfigurationException, ThereException;

    /**
        Recalculate every row that is not valid.
    */

    public void recalculate()
        throws SQLException, ThereXmlException, SAXException, IOException,
        ParserConfigurationException, ThereException
    {
        // Rows are recalculated one by one while this result set stays open; recalculateRow must
        // read only the current row.
        ResultSet rs = db.getStatement().executeQuery
            ("SELECT * FROM " + tableName + " WHERE valid='N'");

        while (rs.next())
            recalculateRow(rs);
    }

    /**
        Mark every row as not valid.
    */

    public void forceRecalculation() throws SQLException
    {
        // The next recalculate call then visits every row.
        db.getStatement().executeUpdate("UPDATE " + tableName + " SET valid='N'");
    }

    public int count() throws SQLException
    {
        return count("SELECT COUNT(*) FROM " + tableName);
    }

    public int countValid() throws SQLException
    {
        return count("SELECT COUNT(*) FROM " + tableName + " WHERE valid='Y'");
    }

    private int count(String query) throws SQLException
    {
        ResultSet rs = db.getStatement().executeQuery(query);
        // COUNT(*) always returns exactly one row, so an empty table gives 0 rather than no row.
        rs.next();
        return rs.getInt(1);
    }

    /**
        Clear the XML flag of the rows chosen, so that they are fetched again.
        @return the number of rows zapped.
    */

    public int zapRandomRows(String where) throws SQLException
    {
        // where is placed into the SQL as given, e.g. "memtype_id=3 AND RAND()<0.2", so it must be
        // a complete condition.
        return db.getStatement().executeUpdate
            ("UPDATE " + tableName + " SET xml_valid='N' WHERE " + where);
    }

    /**
        Zap the given fraction of rows, chosen at random.
    */

    public int zapRandomRows(double fraction) throws SQLException
    {
        // RAND() is evaluated per row, so each row is chosen independently and the count varies
        // from call to call.
        PreparedStatement ps = db.prepareStatement
            ("UPDATE " + tableName + " SET xml_valid='N' WHERE RAND()<?");
        ps.setDouble(1, fraction);
        int zapped = ps.executeUpdate();
        ps.close();
        return zapped;
    }
}
