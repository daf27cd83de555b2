package uk.org.eldavia.There.apps.scanner;

import java.sql.SQLException;

import uk.org.eldavia.There.database.Database;

/**
 * Display some statistics about the current state of the database.
 */
public class DisplayStatistics {    
    /**
     * The result set is discarded, so this query's output is never shown.
     */
    public static void doQuery(Database db, String sql) throws SQLException {
        db.getStatement().executeQuery(sql);
    }
    
    public static void main(String[] args) throws Exception {
        Database db = new Database();
        System.out.println("Database connected OK.");

        int nAvatars = db.getAvatars().count();
        int validAvatars = db.getAvatars().countValid();
        System.out.println("Avatars: " + nAvatars);
        System.out.println("   valid: " + validAvatars);
        
        int nClubs = db.getClubs().count();
        int validClubs = db.getClubs().countValid();
        System.out.println("Clubs: " + nClubs);
        System.out.println("   valid: " + validClubs);
        
        // Lists how many avatars have each membership type, largest first. Nothing is printed.
        doQuery(db,
                "SELECT COUNT(*) AS c, memtype_file " +
                "  FROM avatars NATURAL JOIN memtypes " +
                "  GROUP BY avatars.memtype_id " +
                "  ORDER BY c DESC");
    }
}
