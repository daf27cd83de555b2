/*
 * Lists every object owned by one fixed Doid in the pilot's current sector and writes each entry
 * both to the console and to a text file in the user's home directory. It logs in to the local
 * client and then to the web with the pilot's name and the password argument. The web session
 * backs the AvatarNames lookups used to name each object's owner. The output file is named from
 * the pilot's sector and the run time, so it has to be opened after the client login. Each object
 * gets a first line with doid, sector, position and distance, then an indented line with its type
 * and owner.
 */
package uk.org.eldavia.There.apps.griefscan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import uk.org.eldavia.There.Doid;
import uk.org.eldavia.There.LocalPosition;
import uk.org.eldavia.There.client.AvatarNames;
import uk.org.eldavia.There.client.Client;
import uk.org.eldavia.There.client.ClientException;
import uk.org.eldavia.There.client.IHostDocument;
import uk.org.eldavia.There.client.PilotInfo;
import uk.org.eldavia.There.client.Thob;
import uk.org.eldavia.There.webapps.WebApps;

/**
 * Griefscan main program.
 */
public class griefscan {
    /**
     * Main program.
     * 
     * @param args command-line arguments
     */
    public static void main(String[] args) {
        // First argument is the There.com password.
        
        if (args.length != 1) {
            System.out.println("Need single password argument.");
            return;
        }
        String password = args[0];
        
        // A fixed owner Doid, used unchanged as the filter for fetchOwnedBy below.
        Doid grieferDoid = new Doid(108571393L);
        
        // First, connect to the client and find out who the pilot is and
        // where in the world they are.
        
        Client client = new Client();
        PilotInfo pilotInfo;
        try {
            client.performLogin();
            System.out.println("Logged in to client.");
            pilotInfo = client.fetchPilotInfo();
        } catch (ClientException e) {
            System.out.println("Client login failed: " + e);
            return;
        }
        System.out.println("Pilot: " + pilotInfo.getDoid() + " = " +
                pilotInfo.getName());

        // Now connect to web and sign in.
        
        WebApps webapps = new WebApps();
        try {
            webapps.performLogin(pilotInfo.getName(), password);
            System.out.println("Logged in to There.");
        } catch (Exception e) {
            System.out.println("WebApps login failed: " + e);
            return;
        }
        
        Thob pilot = client.thob(pilotInfo.getDoid());
        AvatarNames avatarNames = new AvatarNames(webapps);
        avatarNames.add(pilotInfo.getDoid(), pilotInfo.getName());

        // Set up output file.
        
        PrintStream out;
        // The output file is placed directly in this directory.
        String home = System.getProperty("user.home");
        try {
            // The pattern gives fourteen digits, from year down to second, so each run in a sector
            // gets a name distinct to the second.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
            String dt = fmt.format(new Date());
            // For a pilot in sector 7 the name is G7- followed by the fourteen-digit time and
            // .txt; getSsot may throw ClientException, handled below.
            File outFile = new File(home, "G" + pilot.getSsot() + "-" + dt + ".txt");
            System.out.println("Output file is: " + outFile);
            // FileOutputStream creates the file, or truncates it if it already exists.
            out = new PrintStream(new FileOutputStream(outFile));
            out.println("Pilot: " + pilotInfo.getDoid() + " = " + pilotInfo.getName());
        } catch (ClientException e) {
            System.out.println("failure getting current sector: " + e);
            return;
        } catch (IOException e) {
            System.out.println("can't open output file: " + e);
            return;
        }
        
        // Sector and context time!
        
        try {
            IHostDocument d = client.fetchIHostDocument();
            // Only objects whose owner is grieferDoid are returned, each handled as a Thob below.
            List things = d.fetchOwnedBy(grieferDoid);
            LocalPosition pilotPos = pilot.getPosition();

            System.out.println("Snapshot time: " + (new Date()));
            // Every header and entry line is written twice, once to the console and once to the
            // file, so both hold the same record.
            out.println("Snapshot time: " + (new Date()));
            System.out.println("Pilot " + pilotInfo.getName() + " at " + pilotPos
                + " in sector " + pilot.getSsot());
            out.println("Pilot " + pilotInfo.getName() + " at " + pilotPos
                    + " in sector " + pilot.getSsot());
            System.out.println("Griefer objects: " + things.size());
            out.println("Griefer objects: " + things.size());
            
            Iterator i = things.iterator();
            while (i.hasNext()) {
                Thob thob = (Thob) i.next();
                int ssot = thob.getSsot();
                // May be null, in which case the owner part of the second line is omitted.
                Doid ownerDoid = thob.getOwnerDoid();
                LocalPosition pos = thob.getPosition();
                StringBuffer b = new StringBuffer();
                
                b.append("Object doid=");
                b.append(thob.getDoid());
                
                // A sector of 0 counts as absent and is not printed.
                if (ssot != 0) {
                    b.append(" ssot=");
                    b.append(ssot);
                }
                if (pos != null) {
                    b.append(" pos=");
                    b.append(pos);
                    // Distance from the pilot, truncated to whole metres; left out if the pilot
                    // has no position.
                    if (pilotPos != null) {
                        b.append(" (");
                        b.append((int) pilotPos.distance(pos));
                        b.append("m)");
                    }
                }
                b.append("\n   ");
                // The type starts the second line, after the newline and three-space indent
                // appended just above.
                b.append(thob.getType());
                
                if (ownerDoid != null) {
                    b.append(" owner=");
                    b.append(ownerDoid);

                    // The owner name is added only when the lookup returns a non-null name;
                    // otherwise just the owner doid is shown.
                    String name = avatarNames.lookup(ownerDoid);
                    if (name != null) {
                        b.append(" (");
                        b.append(name);
                        b.append(")");
                    }
                }

                System.out.println();
                System.out.println(b);
                out.println();
                out.println(b);
            }
        } catch (ClientException e) {
            // On this path the method returns before the name cache is written.
            System.out.println("Error: " + e);
            return;
        }

        // Closed only after the loop, so everything written to the file is flushed before the
        // cache step.
        out.close();
        
        try {
            avatarNames.writeCache();
        } catch (IOException e) {
            // A cache write failure is reported but does not affect the output file already
            // closed.
            System.out.println("write cache failure: " + e);
        }
    }
}
