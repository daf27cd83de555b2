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
	Table of all the avatar searches in the database.
*/

public class Avsearches extends XmlTable
{
	/**
		Create an <code>Avsearches</code> object.
		@param db the <code>Database</code> for which this is the
		table.
	*/

	public Avsearches(Database db)
	{
		// Each lookup therefore goes to the database, and cacheAdd has no lasting effect here.
		super(db, "avsearches");

		// no cacheing for this table
		setCacheing(false);
	}

	/**
		We have found an avsearch and so create a row in the database
		for it.
		@param prefix the search prefix.
	*/

	private void foundPrefix(String prefix) throws SQLException
	{
		// Assumes the prefix row does not exist yet; the insert fails on a duplicate.
		PreparedStatement ps = db.prepareStatement
		("INSERT INTO "+ tableName
		+ " (prefix) "
		+ " VALUES (?)");
		try
		{
			ps.setString(1, prefix);

			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
	}

	/**
		Find the database data for an avsearch, creating as
		necessary. No calculation of the results is done.
		Cacheing is used to reduce database access.
		@param prefix the prefix to find the data for.
		@see Cache
	*/

	public Avsearch findPrefix(String prefix)
		throws SQLException, ThereException
	{
		// prefixes are stored in lower case

		prefix = prefix.toLowerCase();

		// Lookups use the lower-cased prefix, so "Ab" and "ab" share one row.
		Avsearch a = (Avsearch)cache.get(prefix);
		if (a != null)
			return a;

		PreparedStatement ps = db.prepareStatement
		("SELECT * FROM " + tableName
		+ " WHERE prefix=?");
		try
		{
			ps.setString(1, prefix);

			ResultSet rs = ps.executeQuery();

			if (!rs.next())
			{
				System.out.println("new avatar prefix " + prefix);

				// need to create database entry
				// then re-fetch the data
				foundPrefix(prefix);
				// Re-runs the same statement after the insert to read back the new row's defaults.
				rs = ps.executeQuery();
				if (!rs.next())
					throw new ThereException
						("couldn't read database for prefix " + prefix);
			}

			a = new Avsearch(db, rs);
		}
		finally
		{
			ps.close();
		}
		cacheAdd(prefix, a);

		return a;
	}

	/**
		Get a set of prefixes with main XML needing to be fetched.
		@return a set of <code>Avsearch</code> objects.
	*/

	public Set getXmlWork()
		throws SQLException, ThereException
	{
		// Unlike avatars, there is no xml_defer filter and no random ordering; at most 10 rows.
		String query
		= "SELECT prefix FROM " + tableName
		+ " WHERE "
		+                          " xml_valid = 'N'"
		+                          " LIMIT 10";

		ResultSet rs = db.getStatement().executeQuery(query);

		// collect the prefixes first, then look each one up

		Set names = new HashSet();

		while (rs.next())
		{
			String avName = rs.getString("prefix");
			names.add(avName);
		}

		Set result = new HashSet();

		for (Iterator i = names.iterator(); i.hasNext(); )
		{
			String id = (String)i.next();
			// findPrefix lower-cases again, which has no effect on stored prefixes already in
			// lower case.
			Avsearch a = findPrefix(id);
			result.add(a);
		}

		return result;
	}

	protected void recalculateRow(ResultSet rs)
		throws SQLException, ThereXmlException, SAXException, IOException,
		ParserConfigurationException, ThereException
	{
		Avsearch a = new Avsearch(db, rs);
		a.recalculate();
	}

	/**
		Zap cached data for 10% of rows, chosen at random.
	*/

	public int zapRandomRows() throws SQLException
	{
		System.out.println("Zapping 10% of prefixes.");

		// Passes a fraction, e.g. 0.10 zaps about 1 row in 10.
		return zapRandomRows(0.10);
	}
}
