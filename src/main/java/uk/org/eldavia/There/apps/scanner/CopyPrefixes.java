package uk.org.eldavia.There.apps.scanner;

import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import uk.org.eldavia.There.database.Avsearches;
import uk.org.eldavia.There.database.Database;

/**
 * Copy locally-seen prefixes into list of prefixes to ask the host for.
 */
public class CopyPrefixes {
    public static void main(String[] args) throws Exception {
        Database db = new Database();
        System.out.println("Database connected OK.");

        // Gather the set of possibly duplicate three-letter prefixes.
        
        Set prefixes = new HashSet();
        ResultSet rs = db.getStatement().executeQuery(
                "SELECT LEFT(avatar_name,3) as prefix  " + 
                "  FROM avatars  " +
                "  GROUP BY prefix");
        // GROUP BY gives each prefix only once. The set removes any duplicates that are left.
        while (rs.next()) {
            String prefix = rs.getString("prefix");
            
            // Ignore prefixes containing underscores.
            
            if (prefix.matches(".*_.*")) {
                continue;
            }

            prefixes.add(prefix);
        }

        // Now add these prefixes to the host search list.
        
        Avsearches avsearches = db.getAvsearches();
        // Caching is off while the prefixes are registered in bulk.
        avsearches.setCacheing(false);
        Iterator i = prefixes.iterator();
        while (i.hasNext()) {
            String prefix = (String) i.next();
            avsearches.findPrefix(prefix);
        }

        System.out.println("All done.");
        db.close();

    }
}
