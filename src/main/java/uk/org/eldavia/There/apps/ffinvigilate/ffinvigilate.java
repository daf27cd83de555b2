/*
 * Takes one snapshot of the avatars around the logged-in pilot and prints, for each, its doid, any
 * known name, its sector, its position with distance from the pilot, and its forcefield and
 * jumpStrengthFactor properties. The local client is logged into first, because the pilot name it
 * reports is the user name for the web sign-in that follows, which uses the single password
 * argument. The web session backs an AvatarNames object that supplies the names, and its cache is
 * written once the listing finishes.
 */
package uk.org.eldavia.There.apps.ffinvigilate;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import uk.org.eldavia.There.LocalPosition;
import uk.org.eldavia.There.client.AvatarNames;
import uk.org.eldavia.There.client.Client;
import uk.org.eldavia.There.client.ClientException;
import uk.org.eldavia.There.client.IHostDocument;
import uk.org.eldavia.There.client.PilotInfo;
import uk.org.eldavia.There.client.Thob;
import uk.org.eldavia.There.webapps.WebApps;

/**
 * Main ffinvigilate program.
 */
public class ffinvigilate {
    /**
     * Main program.
     * 
     * @param args command-line arguments
     */
    public static void main(String[] args) {
        // First argument is the There.com password.
        
        if (args.length != 1) {
            // Any other argument count, including none, ends the program here before either login
            // is tried.
            System.out.println("Need single password argument.");
            return;
        }
        String password = args[0];
        
        // First, connect to the client and find out who the pilot is and
        // where in the world they are.
        
        Client client = new Client();
        // Declared outside the try so that it is definitely assigned after it, since the catch
        // block returns.
        PilotInfo pilotInfo;
        try {
            client.performLogin();
            System.out.println("Logged in to client.");
            // The name fetched here is the user name for the web login below, so this step has to
            // come first.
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
            // Any exception, not only a login refusal, is reported and ends the run.
            webapps.performLogin(pilotInfo.getName(), password);
            System.out.println("Logged in to There.");
        } catch (Exception e) {
            System.out.println("WebApps login failed: " + e);
            return;
        }
        
        Thob pilot = client.thob(pilotInfo.getDoid());
        AvatarNames avatarNames = new AvatarNames(webapps);
        // The pilot's doid and name, already known from the client, are put into avatarNames
        // before any avatar is looked up.
        avatarNames.add(pilotInfo.getDoid(), pilotInfo.getName());

        // Sector and context time!
        
        try {
            IHostDocument d = client.fetchIHostDocument();
            List things = d.fetchAvatars();
            // Read once and reused for every avatar's distance; if it is null, no distances are
            // printed at all.
            LocalPosition pilotPos = pilot.getPosition();

            System.out.println("Snapshot time: " + (new Date()));
            System.out.println("Pilot " + pilotInfo.getName() + " at " + pilotPos
                + " in sector " + pilot.getSsot());
            System.out.println("Avatars: " + things.size());
            
            Iterator i = things.iterator();
            while (i.hasNext()) {
                Thob thob = (Thob) i.next();
                // A sector of 0 is treated as absent and left out of the line.
                int ssot = thob.getSsot();
                LocalPosition pos = thob.getPosition();
                StringBuffer b = new StringBuffer();
                
                b.append("Avatar doid=");
                b.append(thob.getDoid());
                
                // A null result means no name is known, and the parenthesised name is skipped.
                String name = avatarNames.lookup(thob.getDoid());
                if (name != null) {
                    b.append(" (");
                    b.append(name);
                    b.append(")");
                }
                if (ssot != 0) {
                    b.append(" ssot=");
                    b.append(ssot);
                }
                if (pos != null) {
                    b.append(" pos=");
                    b.append(pos);
                    // The distance is truncated to whole metres, so 12.9 is printed as 12; it is
                    // left out if the pilot has no position.
                    if (pilotPos != null) {
                        b.append(" (");
                        b.append((int) pilotPos.distance(pos));
                        b.append("m)");
                    }
                }
                b.append("\n   ");
                b.append("Forcefield: ");
                // The property value is appended as it comes, so a null value prints as the text
                // null.
                b.append(thob.edpropValue("forcefield"));
                b.append("\n   ");
                b.append("Jumping: ");
                b.append(thob.edpropValue("jumpStrengthFactor"));
                // The blank line separates one avatar's three-line entry from the next.
                System.out.println();
                System.out.println(b);
            }
        } catch (ClientException e) {
            // An error anywhere in the snapshot returns at once, so the name cache below is not
            // written on this path.
            System.out.println("Error: " + e);
            return;
        }
        
        try {
            // A failure here is only reported, since the listing is already complete.
            avatarNames.writeCache();
        } catch (IOException e) {
            System.out.println("write cache failure: " + e);
        }
    }
}
