/*
 * Marks all avatars, clubs and prefix searches for recalculation, then runs the recalculation for
 * each of the three with caching switched off. Caching is switched back on for all three only
 * after every recalculate call returns.
 */
package uk.org.eldavia.There.apps.scanner;

import uk.org.eldavia.There.database.Database;

/**
 * Force recalculation on avatars, clubs and prefixes.
 */
public class ForceRecalculation {

    public static void main(String[] args) throws Exception {
        Database db = new Database();
        System.out.println("Database connected OK.");
        
        System.out.println("Forcing recalculation on avatars.");
        db.getAvatars().forceRecalculation();
        System.out.println("Forcing recalculation on clubs.");
        db.getClubs().forceRecalculation();
        System.out.println("Forcing recalculation on prefixes.");
        db.getAvsearches().forceRecalculation();
        System.out.println("Done.");

        System.out.println("Performing any required recalculations.");
        // All three stores are set uncached before any recalculate call; an exception from a
        // recalculate leaves them uncached, since it propagates out of main.
        db.getAvatars().setCacheing(false);
        db.getClubs().setCacheing(false);
        db.getAvsearches().setCacheing(false);
        // Avatars, clubs and prefixes are each recalculated from their stored XML.
        db.getAvatars().recalculate();
        db.getClubs().recalculate();
        db.getAvsearches().recalculate();
        db.getAvatars().setCacheing(true);
        db.getClubs().setCacheing(true);
        db.getAvsearches().setCacheing(true);
        System.out.println("Recalculations completed.");
    }
}
