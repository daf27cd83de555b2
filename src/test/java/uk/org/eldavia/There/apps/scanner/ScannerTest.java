package uk.org.eldavia.There.apps.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.org.eldavia.There.Harness.rows;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import uk.org.eldavia.There.Harness;

class ScannerTest {

    @Test
    void crawlsFromTheLoginAvatarUntilNoWorkIsLeft() throws Exception {
        Harness.freshSchema();
        HttpServer webapps = Harness.startWebApps();
        String out = Harness.output(() -> Scanner.main(new String[0]));
        webapps.stop(0);

        assertTrue(out.contains("Logged in."));
        assertTrue(out.endsWith("All done.\n"));
        // Splitting on a newline followed by 'Work ' counts the work lines: 7 pieces mean 6 lines.
        assertEquals(6, out.split("\nWork ").length - 1);
        // No avatar row is loaded beforehand, so every row here comes from the crawl; exampleuser
        // has two clubs, the others one.
        assertEquals("alice|Y|N|1|premium.xml|N|Y|Y|US\n"
                + "carol|Y|N|1|developer.xml|Y|N|N|UK\n"
                + "exampleuser|Y|N|2|premium.xml|Y|N|Y|UK\n"
                + "griefer|Y|N|1|basic|N|N|N|FR\n",
            rows("SELECT avatar_name, valid, is_private, num_clubs, memtype_file, has_explorer, has_music, has_voice,"
                + " country FROM avatars NATURAL JOIN memtypes ORDER BY avatar_name"));
        // Both clubs end fetched and valid; only 5002 is private.
        assertEquals("5001|Y|N|Hoverboat Racers|N|2|Y\n5002|Y|Y|Builders Guild|N|3|Y\n",
            rows("SELECT club_id, valid, is_private, name, deleted, num_members, xml_valid FROM clubs ORDER BY club_id"));
    }
}
