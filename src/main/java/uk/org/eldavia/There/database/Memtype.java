package uk.org.eldavia.There.database;

/**
    A membership type: a row of the memtypes table.
*/

public class Memtype
{
    private final int id;

    private final String file;

    /**
     * Compared against MySQL RAND(), e.g. 0.25 zaps about one row in four; 0 zaps none and 1 or
     * more zaps every row.
     */
    private final double refreshProb;

    public Memtype(int id, String file, double refreshProb)
    {
        this.id = id;
        this.file = file;
        this.refreshProb = refreshProb;
    }

    public int getId()
    {
        return id;
    }

    /**
        The membership type's file name.
    */

    public String getFile()
    {
        return file;
    }

    /**
        The probability that an avatar of this type is zapped.
    */

    public double getRefreshProb()
    {
        return refreshProb;
    }
}
