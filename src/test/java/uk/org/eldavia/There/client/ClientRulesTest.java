package uk.org.eldavia.There.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import stubs.GameClient;
import uk.org.eldavia.There.Doid;
import uk.org.eldavia.There.Harness;
import uk.org.eldavia.There.LocalPosition;
import uk.org.eldavia.There.SimTime;
import uk.org.eldavia.There.webapps.WebApps;

/** The rules that the game-client programs rest on. */
class ClientRulesTest {

    @TempDir
    static Path dir;

    static HttpServer server;

    /**
     * Shared by all tests, so the Thobs it hands out carry from one test to the next.
     */
    static Client client = new Client();

    @BeforeAll
    static void startClient() throws Exception {
        Path world = dir.resolve("world.txt");
        // Doids 10 to 15 each cover one case: a zone with a paid-through time and an edprop, a
        // sign with posMode 3, a row with owner and product id 0 (14), and an id known only by
        // number (15); dropPaidThrough 0 means none.
        Files.writeString(world, String.join("\n",
            "pilot 1 pilot",
            "10 Zone 1024464 7 0 12 1.5,-2,3 900 forcefield=1",
            "11 Obstacle 1000108 7 3 0 0,0,0 0",
            "12 Obstacle 1001337 7 0 0 0,0,0 0",
            "13 Buggy 1025247 7 0 0 0,0,0 0",
            "14 Widget 0 0 0 0 0,0,0 0",
            "15 Obstacle 4242 7 0 0 0,0,0 0"));
        // The stub binds a fixed port, so only one such server can run at a time.
        server = GameClient.start(world.toString());
    }

    @AfterAll
    static void stopClient() {
        // A delay of 0 stops the server at once instead of waiting for open exchanges to finish.
        server.stop(0);
    }

    private static Thob thob(long doid) {
        return client.thob(new Doid(doid));
    }

    @Test
    void detailsGiveProductTypeFlagsAndPlace() throws Exception {
        Thob paz = thob(10);
        assertSame(paz, thob(10));
        assertEquals("Casual Portazone", paz.getType());
        assertEquals(ProductType.PAZ, paz.getProductType());
        assertTrue(paz.isPortazone());
        assertFalse(paz.isSign() || paz.isDocument());
        assertEquals(new Doid(7), paz.getOwnerDoid());
        assertSame(Clide.ZONE, paz.getClide());
        assertEquals(900, paz.getDropPaidThrough().longValue());
        assertEquals(12, paz.getSsot());
        assertEquals("(1.5,-2.0,3.0)", paz.getPosition().toString());
        // The offsets from (1.5,-2,3) to (1.5,2,0) are 0, 4 and -3, so the distance is sqrt(16+9)
        // = 5.
        assertEquals(5.0, paz.getPosition().distance(new LocalPosition(1.5, 2, 0)), 1e-9);
        assertEquals("1", paz.edpropValue("forcefield"));

        Thob sign = thob(11);
        assertEquals("Message Sign 101", sign.getType());
        assertTrue(sign.isSign());
        assertEquals(3, sign.getPosMode());
        // The world file gives 0 for this doid, which reads back as no paid-through time rather
        // than a zero time.
        assertNull(sign.getDropPaidThrough());
        assertEquals(0, sign.getSsot());

        assertEquals(ProductType.DOCUMENT, thob(12).getProductType());
        assertTrue(thob(12).isDocument());
        assertEquals("Buggy Try-o-Matic", thob(13).getType());
        assertEquals(ProductType.UNKNOWN, thob(13).getProductType());
        // Doid 14 has product id 0 and the clide Widget, and the test expects no Clide to match
        // it.
        assertEquals("no product ID", thob(14).getType());
        assertSame(Clide.UNKNOWN, thob(14).getClide());
        assertEquals("product ID = 4242", thob(15).getType());
    }

    @Test
    void iHostRowsBecomeOneThobEachAndOnlyPortazonesInView() throws Exception {
        IHostDocument d = client.fetchIHostDocument();
        // The six objects of the world file, since the pilot line is not a row; five of them have
        // owner 7, all but doid 14.
        assertEquals(6, d.getThobs().size());
        assertEquals(1, d.fetchVisiblePortazones().size());
        assertEquals(5, d.fetchOwnedBy(new Doid(7)).size());

        // Two rows for doid 10 in different states and one whose doid is not a number: the test
        // expects one Thob, yet two rows under the zone clide.
        String page = "<tr><td><a href=\"x\">10</a><td>Zone<td>7<td><!-- state1 -->idle<td>thob inactive\n"
            + "<tr><td><a href=\"x\">10</a><td>Zone<td>7<td><!-- state2 -->active<td>(1,2,3)\n"
            + "<tr><td><a href=\"x\">abc</a><td>Zone<td>7<td><!-- state2 -->active<td>(1,2,3)\n";
        IHostDocument twice = new IHostDocument(page, client);
        assertEquals(1, twice.getThobs().size());
        assertEquals(2, twice.fetchByClide(Clide.ZONE).size());
    }

    @Test
    void scriptAnswersOtherThanResultOneAreRejected() throws Exception {
        // The stub answers result 0 with error 404 for an edprop the world file doesn't give, and
        // the message carries the result, the code and the details.
        ClientXmlException e = assertThrows(ClientXmlException.class, () -> thob(10).edpropValue("jumpStrengthFactor"));
        assertEquals("bad result 0 code 404 details no such object or property", e.getMessage());
        // The stub answers result 1 to any invoke on a doid in its world file and result 0
        // otherwise, so doid 99 fails.
        thob(10).muteSpeaker();
        assertThrows(ClientXmlException.class, () -> thob(99).unMuteSpeaker());
        // An Answer root without a Result element and a Result element as root are each refused,
        // with distinct messages.
        assertEquals("missing Result element",
            assertThrows(ClientXmlException.class, () -> new AnswerDocument("<Answer/>")).getMessage());
        assertEquals("wrong root element",
            assertThrows(ClientXmlException.class, () -> new AnswerDocument("<Result>1</Result>")).getMessage());
    }

    @Test
    void pilotInfoIsParsedOrRefused() throws Exception {
        PilotInfo info = client.fetchPilotInfo();
        assertEquals(new Doid(1), info.getDoid());
        assertEquals("pilot", info.getName());
        // A doid that is not a number is refused with ClientException.
        assertThrows(ClientException.class, () -> new PilotInfo("<Answer><PilotDoid>x</PilotDoid></Answer>"));
    }

    @Test
    void remainingTimeIsSpelledOut() {
        assertEquals("(expired)", in(-5).remainingTime());
        assertEquals("less than a minute", in(60).remainingTime());
        assertEquals("1 minute", in(61).remainingTime());
        // 86400 s alone reads as 24 hours rather than 1 day.
        assertEquals("24 hours", in(86400).remainingTime());
        // 90061 s is 86400 + 3600 + 60 + 1, read as 1 day 1 hour 1 minute; the odd second is
        // dropped.
        assertEquals("1 day 1 hour 1 minute", in(90061).remainingTime());
        // The trailing 30 s are below a minute, so no minutes part is shown.
        assertEquals("2 days 3 hours", in(2 * 86400 + 3 * 3600 + 30).remainingTime());
    }

    /** A time the given seconds from now, half a second over so that truncation keeps them. */
    private static SimTime in(long seconds) {
        // Ticks are 30 a second, as milliseconds times 30 over 1000, truncated; 60 s ahead adds
        // 60500 * 30 / 1000 = 1815 ticks to now's count, give or take one from truncation.
        return new SimTime((System.currentTimeMillis() + seconds * 1000 + 500) * 30 / 1000);
    }

    @Test
    void avatarNamesAreFetchedOnceThenReadFromTheCacheFile() throws Exception {
        // Changes the home directory for the whole JVM for the rest of the run. The test then
        // relies on a new AvatarNames finding the file from writeCache while the web apps are
        // down.
        System.setProperty("user.home", dir.toString());
        HttpServer webapps = Harness.startWebApps();
        AvatarNames names = new AvatarNames(new WebApps());
        assertEquals("griefer", names.lookup(new Doid(108571393)));
        // Doid 0 is expected to give a fixed system name.
        assertEquals("There System", names.lookup(new Doid(0)));
        names.writeCache();
        webapps.stop(0);

        // the web apps are gone: the name comes from the file
        AvatarNames again = new AvatarNames(new WebApps());
        assertEquals("griefer", again.lookup(new Doid(108571393)));
    }
}
