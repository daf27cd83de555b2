/*
 * Checks that CopyPrefixes turns stored avatar names into three-letter search prefixes, and that
 * the scanner then fetches and validates those searches.
 */
package uk.org.eldavia.There.apps.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static uk.org.eldavia.There.Harness.rows;
import static uk.org.eldavia.There.Harness.sql;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import uk.org.eldavia.There.Harness;

class CopyPrefixesTest {

    @Test
    void storedNamesPrefixesBecomeSearchesThatTheScannerFetches() throws Exception {
        Harness.freshSchema();
        // Carlos and carla both give 'car', so case is ignored and duplicates collapse into one
        // row; a_b adds no row; exampleuser counts although its xml_defer is 'N'.
        sql("INSERT INTO avatars (avatar_name, xml_defer) VALUES ('Carlos', 'Y'), ('carla', 'Y'), ('a_b', 'Y'),"
            + " ('exampleuser', 'N')");
        Harness.output(() -> CopyPrefixes.main(new String[0]));
        // New search rows start with both valid and xml_valid set to 'N'.
        assertEquals("car|N|N\nexa|N|N\n", rows("SELECT prefix, valid, xml_valid FROM avsearches ORDER BY prefix"));

        HttpServer webapps = Harness.startWebApps();
        Harness.output(() -> Scanner.main(new String[0]));
        webapps.stop(0);
        assertEquals("car|Y|Y\nexa|Y|Y\n", rows("SELECT prefix, valid, xml_valid FROM avsearches ORDER BY prefix"));
        // carol is in no stored row, so she must have come from a fetched listing and been fetched
        // and made valid in the same run.
        assertEquals("carol|Y\n", rows("SELECT avatar_name, valid FROM avatars WHERE avatar_name = 'carol'"));
    }
}
