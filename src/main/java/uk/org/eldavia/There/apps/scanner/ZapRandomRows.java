/*
 * Runs the random row zapping on avatars, clubs and prefix searches in that order. It prints the
 * count each zapRandomRows call returns and then the sum of the three. Which rows are chosen, and
 * what zapping does to them, are decided inside those methods.
 */
package uk.org.eldavia.There.apps.scanner;

import uk.org.eldavia.There.database.Database;

/**
 * Periodic maintenance task for the There.com info database: randomly
 * zap rows so that they will be re-fetched and updated.
 */
public class ZapRandomRows {
    public static void main(String[] args) throws Exception {
        Database db = new Database();
        System.out.println("Database connected OK.");

        // Sum of the three counts returned below, printed once all three stores are done.
        int total = 0;
        System.out.println("Zapping avatars.");
        int avZapped = db.getAvatars().zapRandomRows();
        total += avZapped;
        System.out.println("Zapped " + avZapped + " avatars.");
        
        System.out.println("Zapping clubs.");
        int clZapped = db.getClubs().zapRandomRows();
        total += clZapped;
        System.out.println("Zapped " + clZapped + " clubs.");
        
        System.out.println("Zapping prefixes");
        int pfZapped = db.getAvsearches().zapRandomRows();
        total += pfZapped;
        System.out.println("Zapped " + pfZapped + " prefixes.");

        System.out.println("Total zapped: " + total);
        System.out.println("Done.");
    }
}
