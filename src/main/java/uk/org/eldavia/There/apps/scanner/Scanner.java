/*
 * Crawls the web site and stores what it fetches in the database through the avatar, club and
 * prefix-search stores. At startup it recalculates avatars and clubs with caching off, looks up
 * the login avatar, and logs into the web site. It then repeats passes that fetch XML for every
 * pending prefix search, avatar and club and hand it back to the item with setXml, stopping only
 * after a pass in which none of the three stores reported any work.
 */
package uk.org.eldavia.There.apps.scanner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;

import uk.org.eldavia.There.database.Avatar;
import uk.org.eldavia.There.database.Avatars;
import uk.org.eldavia.There.database.Avsearch;
import uk.org.eldavia.There.database.Avsearches;
import uk.org.eldavia.There.database.Club;
import uk.org.eldavia.There.database.Clubs;
import uk.org.eldavia.There.database.Database;
import uk.org.eldavia.There.webapps.WebApps;

/**
 * Apps to crawl the There.com web site and cache information in a
 * database.
 */
public class Scanner {
    /**
     * FileWriter overwrites any existing file, so only the most recent response of each kind stays
     * on disk.
     */
    private static void saveXml(String xml, String fileName) throws IOException {
        File file = new File(fileName);
        Writer writer = new FileWriter(file);
        writer.write(xml);
        writer.close();
    }
    
    public static void main(String[] args) throws Exception {
        Database db = new Database();
        System.out.println("Database connected OK.");
        
        // Perform any required recalculations once at startup.
        
        System.out.println("Performing any required recalculations.");
        db.getAvatars().setCacheing(false);
        db.getClubs().setCacheing(false);
        db.getAvsearches().setCacheing(false);
        db.getAvatars().recalculate();
        db.getClubs().recalculate();
        db.getAvatars().setCacheing(true);
        db.getClubs().setCacheing(true);
        db.getAvsearches().setCacheing(true);
        System.out.println("Recalculations completed.");
        
        // Look up the login avatar before starting.
        
        Avatars avatars = db.getAvatars();
        // The return value is not used.
        avatars.findAvatar("exampleuser");
        
        Clubs clubs = db.getClubs();
        
        Avsearches avsearches = db.getAvsearches();
        
        WebApps webapps = new WebApps();
        try {
            // Any login failure ends the run before the crawl loop starts.
            webapps.performLogin("exampleuser", "PASSWORD");
            System.out.println("Logged in.");
            webapps.showCookies();
        } catch (Exception e) {
            System.out.println("Login failed: " + e);
            return;
        }
        
        // Main outer loop - keep processing until all work is done.
        
        int workCount = 0;
        // Starts true so that at least one pass is made.
        boolean didWork = true;
        while (didWork) {
            // Have we done anything this time round?
            
            didWork = false;
            
            // Fetch avatar searches.
            
            Collection work = avsearches.getXmlWork();
            Iterator i = work.iterator();
            while (i.hasNext()) {
                Avsearch a = (Avsearch) i.next();
                // The counter runs across all passes and all three kinds of work, numbering items
                // from 1.
                System.out.println("Work " + (++workCount) + ": " + a);
                String xml = webapps.fetchAvatars(a.getPrefix());
                // Saved before setXml, so the raw response is on disk even if storing it throws
                // and ends the run.
                saveXml(xml, "last_avsearch.xml");
                a.setXml(xml);
                didWork = true;
            }

            // Fetch avatars.
            
            Collection avWork = avatars.getXmlWork();
            Iterator i1 = avWork.iterator();
            while (i1.hasNext()) {
                Avatar a = (Avatar) i1.next();
                System.out.println("Work " + (++workCount) + ": " + a);
                // Avatars are fetched by name, while clubs below are fetched by id.
                String xml = webapps.fetchAvatar(a.getName());
                saveXml(xml, "last_avatar.xml");
                a.setXml(xml);
                didWork = true;
            }
            
            // Fetch clubs.
            
            Collection clubWork = clubs.getXmlWork();
            Iterator i2 = clubWork.iterator();
            while (i2.hasNext()) {
                Club c = (Club) i2.next();
                System.out.println("Work " + (++workCount) + ": " + c);
                String xml = webapps.fetchClub(c.getId());
                saveXml(xml, "last_club.xml");
                c.setXml(xml);
                didWork = true;
            }
        }
        
        System.out.println("All done.");
        db.close();
    }
}
