package uk.org.eldavia.There.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.org.eldavia.There.Harness.output;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import stubs.GameClient;
import uk.org.eldavia.There.Harness;
import uk.org.eldavia.There.apps.ffinvigilate.ffinvigilate;
import uk.org.eldavia.There.apps.griefscan.griefscan;
import uk.org.eldavia.There.apps.mutespeakers.MuteSpeakers;
import uk.org.eldavia.There.apps.snapshot.Snapshot;

/** The four game-client programs, run through main() on the stand-ins' samples. */
class ClientProgramsTest {

    static HttpServer client;
    static HttpServer webapps;

    @TempDir
    Path home;

    @BeforeAll
    static void startStandIns() throws Exception {
        client = GameClient.start(Harness.stub("world.txt").toString());
        webapps = Harness.startWebApps();
    }

    @AfterAll
    static void stopStandIns() {
        client.stop(0);
        webapps.stop(0);
    }

    @BeforeEach
    void setHome() {
        // Set before each test so reports go to that test's empty directory, which report() relies
        // on.
        System.setProperty("user.home", home.toString());
    }

    private String report(String prefix) throws Exception {
        // Exactly one file with the prefix must exist, e.g. 'S4242-' for the snapshot of sector
        // 4242; the rest of its name is not checked.
        File[] files = home.toFile().listFiles((dir, name) -> name.startsWith(prefix));
        assertEquals(1, files.length);
        return Files.readString(files[0].toPath());
    }

    @Test
    void muteSpeakersUnmutesEveryAvatarAndReportsUnknownArgs() throws Exception {
        // 'loud' is reported but does not stop the run; the three Avatar3 objects are unmuted, and
        // object 2000001 is not.
        String out = output(() -> MuteSpeakers.main(new String[] {"unmute", "loud"}));
        assertTrue(out.contains("Unknown arg: loud"));
        assertTrue(out.contains("unmute 3 speakers"));
        for (String doid : new String[] {"1000001", "1000002", "1000003"}) {
            assertTrue(out.contains("Invoked Unmute Speaker on " + doid));
        }
        assertFalse(out.contains("Invoked Unmute Speaker on 2000001"));
    }

    @Test
    void snapshotReportsVisiblePortazonesAndThoseExpiringSoon() throws Exception {
        String out = output(() -> Snapshot.main(new String[] {"secret"}));
        assertTrue(out.contains("Pilot exampleuser at (100.0,200.0,10.0) in sector 4242"));
        assertTrue(out.contains("Portazones visible: 3"));
        assertFalse(out.contains("2000004"));
        // The bracketed distance comes from the positions: pilot (100,200,10) to portazone
        // (150,200,10) is sqrt(50*50) = 50 m.
        assertTrue(out.contains("Paz doid=2000001 ssot=4242 pos=(150.0,200.0,10.0) (50m)\n   Medium Portazone owner=1000002 (alice)"));
        assertTrue(out.contains("Casual Portazone owner=1000001 (exampleuser)"));
        assertTrue(out.contains("      left=19 hours"));
        assertTrue(out.endsWith("Portazones expiring soon: 1\n   Paz doid=2000002 owner=bob\n"));
        assertTrue(report("S4242-").contains("Portazones expiring soon: 1\n   Paz doid=2000002 owner=bob"));

        // With no argument the program prints only the usage line.
        assertEquals("Need single password argument.\n", output(() -> Snapshot.main(new String[0])));
    }

    @Test
    void griefscanReportsTheGriefersObjects() throws Exception {
        Path cache = home.resolve("avname-cache.txt");
        // A cache entry for a name absent from the world must still be in the file after the run.
        Files.writeString(cache, "5000000000=faraway\n");
        String out = output(() -> griefscan.main(new String[] {"secret"}));
        assertTrue(out.contains("Griefer objects: 3"));
        // Pilot (100,200,10) to the sign (120,210,10) is sqrt(400+100) = 22.36 m, printed as 22m.
        assertTrue(out.contains("Object doid=3000001 ssot=4242 pos=(120.0,210.0,10.0) (22m)\n   Message Sign 101 owner=108571393 (griefer)"));
        assertTrue(report("G4242-").contains("Buggy Try-o-Matic owner=108571393 (griefer)"));
        assertTrue(Files.readString(cache).contains("5000000000=faraway"));
    }

    @Test
    void reportsLeaveOutDistancesWhenThePilotHasNoPosition() throws Exception {
        Path world = home.resolve("world.txt");
        // Replacing the pilot's coordinates with 'none' leaves the pilot with no position, so no
        // distance can be worked out.
        Files.writeString(world, Files.readString(Harness.stub("world.txt"))
            .replace("1000001 Avatar3 0 0 0 4242 100.0,200.0,10.0", "1000001 Avatar3 0 0 0 4242 none"));
        client.stop(0);
        client = GameClient.start(world.toString());
        try {
            // The pilot's position prints as null, and each object line ends after pos with no
            // bracketed distance.
            assertTrue(output(() -> Snapshot.main(new String[] {"secret"}))
                .contains("Pilot exampleuser at null in sector 4242\nPortazones visible: 3\n\nPaz doid=2000001 ssot=4242 pos=(150.0,200.0,10.0)\n"));
            assertTrue(output(() -> griefscan.main(new String[] {"secret"}))
                .contains("Object doid=3000001 ssot=4242 pos=(120.0,210.0,10.0)\n"));
            assertTrue(output(() -> ffinvigilate.main(new String[] {"secret"}))
                .contains("Avatar doid=1000002 (alice) ssot=4242 pos=(103.0,204.0,10.0)\n"));
        } finally {
            client.stop(0);
            client = GameClient.start(Harness.stub("world.txt").toString());
        }
    }

    @Test
    void ffinvigilateShowsEachAvatarsForcefieldAndJumping() throws Exception {
        String out = output(() -> ffinvigilate.main(new String[] {"secret"}));
        assertTrue(out.contains("Avatars: 3"));
        // alice at (103,204,10) is sqrt(9+16) = 5 m from the pilot at (100,200,10).
        assertTrue(out.contains("Avatar doid=1000002 (alice) ssot=4242 pos=(103.0,204.0,10.0) (5m)\n   Forcefield: 1\n   Jumping: 2.5"));
    }
}
