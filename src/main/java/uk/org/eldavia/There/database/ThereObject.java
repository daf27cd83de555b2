package uk.org.eldavia.There.database;

/**
    A row of a table that holds fetched XML and the values
    calculated from it.
*/

public abstract class ThereObject
{
    /**
        Whether the calculated values are up to date (<code>valid</code> field).
    */

    protected boolean valid;

    /**
        Whether the XML has been fetched (<code>xml_valid</code> field).
    */

    protected boolean xmlValid;

    /**
        The fetched XML, or null.
    */

    protected String xml;

    /**
        Return a value that serves as a key to identify this object
        in the table's cache.
    */

    public abstract Object getKey();
}
