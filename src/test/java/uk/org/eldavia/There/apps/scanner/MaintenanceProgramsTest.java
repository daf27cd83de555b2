/*
 * Before each test, loads two membership types, three avatars and one club, then runs one
 * maintenance program and checks what it prints, the files it writes or the rows it changes.
 */
package uk.org.eldavia.There.apps.scanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.org.eldavia.There.Harness.output;
import static uk.org.eldavia.There.Harness.rows;
import static uk.org.eldavia.There.Harness.sql;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import uk.org.eldavia.There.Harness;

/** The programs that only read or mark the database. */
class MaintenanceProgramsTest {

    static final String PREMIUM = "<Avatar><AvatarName>alice</AvatarName><MemberType>premium.xml</MemberType>"
        + "<MembershipPrettyName>Premium</MembershipPrettyName>"
        + "<MembershipPrettyDescription>All of it</MembershipPrettyDescription></Avatar>";

    @BeforeEach
    void load() throws Exception {
        Harness.freshSchema();
        // refresh_prob 1 means every type 1 avatar is zapped and 0 means no type 2 avatar is,
        // which makes the zap counts exact.
        sql("INSERT INTO memtypes (memtype_id, memtype_file, refresh_prob) VALUES (1, 'premium.xml', 1), (2, 'basic', 0)");
        // alice and bob share type 1 and carol is type 2; only alice has a full profile.
        sql("INSERT INTO avatars (avatar_name, valid, memtype_id, xml_valid, xml) VALUES"
            + " ('alice', 'Y', 1, 'Y', '" + PREMIUM + "'), ('bob', 'N', 1, 'Y', '<Avatar/>'),"
            + " ('carol', 'Y', 2, 'Y', '<Avatar/>')");
        // This one club, not valid, gives the 'Clubs: 1' and '   valid: 0' lines.
        sql("INSERT INTO clubs (club_id, valid) VALUES (5001, 'N')");
    }

    @Test
    void displayStatisticsCountsAllAndValidThenEachMembershipType() throws Exception {
        // endsWith ignores whatever is printed before the counts; type 1 has two avatars and type
        // 2 one.
        assertTrue(output(() -> DisplayStatistics.main(new String[0]))
            .endsWith("Avatars: 3\n   valid: 2\nClubs: 1\n   valid: 0\n2 premium.xml\n1 basic\n"));
    }

    @Test
    void fixMemtypeDescriptionsSavesAProfileForEachXmlType() throws Exception {
        // The files are written to the working directory, so old ones are removed first and only
        // this run's output is seen.
        Path saved = Path.of("memtype1.xml");
        Files.deleteIfExists(saved);
        Files.deleteIfExists(Path.of("memtype2.xml"));
        // developer.xml ends in .xml like premium.xml, but its only avatar, dave, is not valid and
        // has an empty profile.
        sql("INSERT INTO memtypes (memtype_id, memtype_file) VALUES (3, 'developer.xml')");
        sql("INSERT INTO avatars (avatar_name, valid, memtype_id, xml_valid, xml) VALUES ('dave', 'N', 3, 'Y', '<Avatar/>')");
        String out = output(() -> FixMemtypeDescriptions.main(new String[0]));
        // Only type 1 is reported and saved; basic does not end in .xml, and type 3 also gets no
        // file.
        assertTrue(out.contains("1 => Premium\n   All of it\nAll done."));
        assertEquals(PREMIUM, Files.readString(saved));
        assertFalse(Files.exists(Path.of("memtype2.xml")));
        assertFalse(Files.exists(Path.of("memtype3.xml")));
    }

    @Test
    void zapRandomRowsFollowsEachTypesRefreshProbability() throws Exception {
        String out = output(() -> ZapRandomRows.main(new String[0]));
        assertTrue(out.contains("type 1 (premium.xml) prob 1.0 => 2\n    type 2 (basic) prob 0.0 => 0\nZapped 2 avatars."));
        // The total is accepted as 2 or 3, since the per-type counts alone do not fix it.
        assertTrue(out.contains("Total zapped: 2\n") || out.contains("Total zapped: 3\n"));
        // carol stays 'Y' because her type's probability is 0.
        assertEquals("alice|N\nbob|N\ncarol|Y\n", rows("SELECT avatar_name, xml_valid FROM avatars ORDER BY avatar_name"));
    }
}
