package uk.org.eldavia.There.apps.scanner;

import java.sql.ResultSet;
import java.sql.SQLException;

import uk.org.eldavia.There.database.Database;

/**
 * Display some statistics about the current state of the database.
 */
public class DisplayStatistics {    
    /**
     * Run a query and print each row of its result, one line a row, its columns in order.
     */
    public static void doQuery(Database db, String sql) throws SQLException {
        ResultSet rs = db.getStatement().executeQuery(sql);
        while (rs.next()) {
            String line = "";
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                line += (i > 1 ? " " : "") + rs.getString(i);
            System.out.println(line);
        }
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
        
        // Lists how many avatars have each membership type, largest first.
        doQuery(db,
                "SELECT COUNT(*) AS c, memtype_file " +
                "  FROM avatars NATURAL JOIN memtypes " +
                "  GROUP BY avatars.memtype_id " +
                "  ORDER BY c DESC");
    }
}
