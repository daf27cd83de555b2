package uk.org.eldavia.There.apps.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static uk.org.eldavia.There.Harness.rows;
import static uk.org.eldavia.There.Harness.sql;

import org.junit.jupiter.api.Test;

import uk.org.eldavia.There.Harness;

class ForceRecalculationTest {

    @Test
    void everyRowIsRecalculatedFromItsStoredXml() throws Exception {
        Harness.freshSchema();
        // alice starts with a stale num_clubs of 9 and must end with 1 from her single Club; bob
        // is marked valid but has no fetched XML.
        sql("INSERT INTO avatars (avatar_name, valid, num_clubs, xml_valid, xml) VALUES ('alice', 'Y', 9, 'Y',"
            + " '<Avatar><AvatarName>alice</AvatarName><Voice>1</Voice><MemberType>premium.xml</MemberType>"
            + "<Country>US</Country><Clubs><Club>5001</Club></Clubs></Avatar>'), ('bob', 'Y', 3, 'N', NULL)");
        // The stored name 'old' must be replaced by Racers from the XML.
        sql("INSERT INTO clubs (club_id, valid, name, xml_valid, xml) VALUES (5001, 'Y', 'old', 'Y',"
            + " '<Club><Name>Racers</Name><Private>1</Private><NumMembers>1</NumMembers>"
            + "<Members><Member>alice</Member></Members></Club>')");
        // zed, like bob, has no XML; ali's listing names alina, who has no row yet.
        sql("INSERT INTO avsearches (prefix, valid, xml_valid, xml) VALUES ('ali', 'Y', 'Y',"
            + " '<Avatars><Avatar>alice</Avatar><Avatar>alina</Avatar></Avatars>'), ('zed', 'Y', 'N', NULL)");

        Harness.output(() -> ForceRecalculation.main(new String[0]));

        // The NATURAL JOIN on memtype_id shows the MemberType text was mapped to a memtypes row
        // for premium.xml, which Memtypes.getId adds when missing.
        assertEquals("alice|Y|1|Y|premium.xml|US\n", rows("SELECT avatar_name, valid, num_clubs, has_voice, memtype_file,"
            + " country FROM avatars NATURAL JOIN memtypes"));
        // A row without fetched XML ends not valid and its club count is reset from 3 to 0.
        assertEquals("bob|N|0\n", rows("SELECT avatar_name, valid, num_clubs FROM avatars WHERE avatar_name = 'bob'"));
        assertEquals("5001|Y|Racers|Y|1\n", rows("SELECT club_id, valid, name, is_private, num_members FROM clubs"));
        assertEquals("ali|Y\nzed|N\n", rows("SELECT prefix, valid FROM avsearches ORDER BY prefix"));
        // A name from a listing becomes a new avatar row that is not yet valid.
        assertEquals("alina|N\n", rows("SELECT avatar_name, valid FROM avatars WHERE avatar_name = 'alina'"));
    }
}
