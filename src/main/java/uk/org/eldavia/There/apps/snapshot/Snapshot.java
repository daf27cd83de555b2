/*
 * Logs in to the local client to learn the pilot's DOID and name, then to the web apps with that
 * name and the password argument, and reports the portazones the client's iHost page lists as
 * visible. Each report line goes both to the console and to a text file in the home directory,
 * named from the pilot's sector and the current time. A second list gathers zones due to lapse
 * soon. Order matters: the client login supplies the name for the web login, and the file name
 * needs the pilot's SSOT from the client.
 */
package uk.org.eldavia.There.apps.snapshot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uk.org.eldavia.There.Doid;
import uk.org.eldavia.There.LocalPosition;
import uk.org.eldavia.There.SimTime;
import uk.org.eldavia.There.client.AvatarNames;
import uk.org.eldavia.There.client.Client;
import uk.org.eldavia.There.client.ClientException;
import uk.org.eldavia.There.client.IHostDocument;
import uk.org.eldavia.There.client.PilotInfo;
import uk.org.eldavia.There.client.Thob;
import uk.org.eldavia.There.util.DateTimeStamp;
import uk.org.eldavia.There.webapps.WebApps;

/**
 * Snapshot of the visible portazones around the pilot.
 * <p>
 * Uses the client and webapps modules and writes
 * the report both to the console and to a file
 * in the user's home directory.
 */
public class Snapshot {

    public static void main(final String[] args) {

        // Exactly one argument, the web password, is accepted; anything else stops before any
        // login.
        if (args.length != 1) {

            System.out.println("Need single password argument.");
            return;
        }

        final String password = args[0];

        final Client client = new Client();
        final PilotInfo pilotInfo;
        try {

            // Client login is only a fetch of the local client's root page, so a failure here
            // means the client cannot be reached.
            client.performLogin();
            System.out.println("Logged in to client.");

            pilotInfo = client.fetchPilotInfo();
            System.out.println("Pilot: " + pilotInfo.getDoid()
                    + " = " + pilotInfo.getName());
        }
        catch (ClientException e) {

            System.out.println("Client login failed: " + e);
            return;
        }

        final WebApps webapps = new WebApps();
        try {

            // The name comes from the client, so the web login always uses the account of the
            // running pilot.
            webapps.performLogin(pilotInfo.getName(), password);
            System.out.println("Logged in to There.");
        }
        catch (Exception e) {

            System.out.println("WebApps login failed: " + e);
            return;
        }

        // getSsot and getPosition on this Thob read the pilot's details page through the client.
        final Thob pilot = client.thob(pilotInfo.getDoid());
        final AvatarNames avatarNames = new AvatarNames(webapps);
        // Adds the pilot's DOID and name, already known from the client, to the name table.
        avatarNames.add(pilotInfo.getDoid(), pilotInfo.getName());

        // One timestamp serves both the file name and the report header, so the two agree.
        final DateTimeStamp now = new DateTimeStamp();

        final PrintStream out;
        try {

            final String dt = now.asFile();
            final String home = System.getProperty("user.home");
            // For a pilot in sector 1234 this gives "S1234-" followed by the stamp and ".txt".
            // getSsot yields 0 when the details page has no SSOT row, and its details fetch is
            // what the ClientException catch below covers.
            final File outFile = new File(home, "S" + pilot.getSsot() + "-" + dt + ".txt");
            System.out.println("Output file is: " + outFile);
            out = new PrintStream(new FileOutputStream(outFile));
            out.println("Pilot: " + pilotInfo.getDoid()
                    + " = " + pilotInfo.getName());
        }
        catch (ClientException e) {

            System.out.println("failure getting current sector: " + e);
            return;
        }
        catch (IOException e) {

            System.out.println("can't open output file: " + e);
            return;
        }

        try {

            final IHostDocument d = client.fetchIHostDocument();
            // The list leaves out objects in position mode 3 and anything not flagged as a
            // portazone.
            final List pazes = d.fetchVisiblePortazones();

            final List thinPazes = new ArrayList();
            final LocalPosition pilotPos = pilot.getPosition();

            System.out.println("Snapshot time: " + now.asUtc()
                    + " (local: " + now.asLocal() + ")");
            out.println("Snapshot time: " + now.asUtc()
                    + " (local: " + now.asLocal() + ")");
            System.out.println("Pilot " + pilotInfo.getName()
                    + " at " + pilotPos
                    + " in sector " + pilot.getSsot());
            out.println("Pilot " + pilotInfo.getName()
                    + " at " + pilotPos
                    + " in sector " + pilot.getSsot());
            System.out.println("Portazones visible: " + pazes.size());
            out.println("Portazones visible: " + pazes.size());

            final Iterator i = pazes.iterator();
            while (i.hasNext()) {

                final Thob thob = (Thob)i.next();

                final int ssot = thob.getSsot();
                final SimTime dpt = thob.getDropPaidThrough();
                final Doid ownerDoid = thob.getOwnerDoid();

                final LocalPosition pos = thob.getPosition();

                // Each entry is built once so that the console and the file get identical text.
                StringBuffer b = new StringBuffer("Paz doid=");
                b.append(thob.getDoid());
                // An SSOT of 0 means the details had no SSOT row, so the field is left out.
                if (ssot != 0) {

                    b.append(" ssot=").append(ssot);
                }
                if (pos != null) {

                    b.append(" pos=").append(pos);
                    // pilotPos is null if the pilot's details have no Position row, and the
                    // distance is then left out. The distance is truncated to whole metres.
                    if (pilotPos != null) {

                        b.append(" (").append((int)pilotPos.distance(pos)).append("m)");
                    }
                }
                b.append("\n   ").append(thob.getType());
                if (ownerDoid != null) {

                    b.append(" owner=").append(ownerDoid);
                    final String name = avatarNames.lookup(ownerDoid);
                    if (name != null) {

                        b.append(" (").append(name).append(")");
                    }
                }
                if (dpt != null) {

                    // dpt is null when the value is missing or zero. Otherwise both the raw number
                    // and its UTC date are shown.
                    final DateTimeStamp stamp = new DateTimeStamp(dpt.toDate());
                    b.append("\n   paid=").append(dpt.longValue());
                    b.append(" (");
                    b.append(stamp.asUtc());
                    b.append(')');
                    b.append("\n      left=").append(dpt.remainingTime());
                }
                System.out.println();
                System.out.println(b);
                out.println();
                out.println(b);

                // casual portazones are skipped; others are listed if paid for 36 hours or less
                if (thob.getProductId() != 1024464
                        && (dpt == null
                        || dpt.remainingSeconds() <= 36*60*60)) {

                    // The threshold is 36*60*60 = 129600 seconds: 129600 remaining is listed,
                    // 129601 is not. A zone with no paid-through value is also listed.
                    thinPazes.add(thob);
                }
            }

            // The summary is printed only when at least one zone qualifies.
            if (thinPazes.size() != 0) {

                System.out.println();
                out.println();
                System.out.println("Portazones expiring soon: " + thinPazes.size());
                out.println("Portazones expiring soon: " + thinPazes.size());

                Iterator i1 = thinPazes.iterator();
                while (i1.hasNext()) {

                    final Thob thob = (Thob)i1.next();
                    final Doid ownerDoid = thob.getOwnerDoid();

                    System.out.print("   Paz doid=" + thob.getDoid());
                    out.print("   Paz doid=" + thob.getDoid());

                    if (ownerDoid != null) {

                        // Only a resolved name is printed here; an owner without a name is left
                        // off the line.
                        final String name = avatarNames.lookup(ownerDoid);
                        if (name != null) {

                            System.out.print(" owner=" + name);
                            out.print(" owner=" + name);
                        }
                    }

                    System.out.println();
                    out.println();
                }
            }
        }
        catch (ClientException e) {

            // A client error while reading the iHost page or any object's details ends the run
            // here.
            System.out.println("Error: " + e);
            return;
        }

        // A failure to write the cache is only reported, since the report is already complete.
        out.close();
        try {

            avatarNames.writeCache();
        }
        catch (IOException e) {

            System.out.println("write cache failure: " + e);
        }
    }
}
