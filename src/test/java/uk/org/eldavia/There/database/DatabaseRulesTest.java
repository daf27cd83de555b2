/*
 * Checks the database classes against a schema that Harness rebuilds before each test, with a new
 * Database opened each time. Tables are read back as pipe-separated rows through Harness.rows. The
 * tests cover find-or-create with and without the object cache, and Y/N flags written from avatar
 * and club XML and read back by a second Database. They also cover which rows count as XML work
 * before and after rows are zapped.
 */
package uk.org.eldavia.There.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.org.eldavia.There.Harness.rows;
import static uk.org.eldavia.There.Harness.sql;

import java.util.Iterator;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import uk.org.eldavia.There.Doid;
import uk.org.eldavia.There.Harness;

/** The rules of the tables that the scanner programs rest on. */
class DatabaseRulesTest {

    Database db;

    @BeforeEach
    void load() throws Exception {
        // Without a fresh schema, rows left by one test would change the counts of the next.
        Harness.freshSchema();
        db = new Database();
    }

    @Test
    void rowsAreFoundOrCreatedOnce() throws Exception {
        Avatars avatars = db.getAvatars();
        Avatar alice = avatars.findAvatar("alice");
        assertSame(alice, avatars.findAvatar("alice"));
        // With caching off, the cache is emptied and each find builds a new Avatar, yet the table
        // still holds one alice row.
        avatars.setCacheing(false);
        assertNotSame(alice, avatars.findAvatar("alice"));
        assertTrue(avatars.cache.isEmpty());
        assertEquals("alice|N|N\n", rows("SELECT avatar_name, valid, xml_valid FROM avatars"));

        Club club = db.getClubs().findClub(new Doid(5001));
        assertSame(club, db.getClubs().findClub(new Doid(5001)));
        assertEquals("5001|N\n", rows("SELECT club_id, deleted FROM clubs"));

        // Prefixes are stored in lower case, so ExA and exa name the same single row; the avsearch
        // cache stays empty throughout.
        assertEquals("exa", db.getAvsearches().findPrefix("ExA").getPrefix());
        db.getAvsearches().findPrefix("exa");
        assertTrue(db.getAvsearches().cache.isEmpty());
        assertEquals("exa\n", rows("SELECT prefix FROM avsearches"));

        Memtypes memtypes = db.getMemtypes();
        int premium = memtypes.getId("premium.xml");
        assertEquals(premium, memtypes.getId("premium.xml"));
        assertTrue(premium != memtypes.getId("basic"));
        // Memtypes iterate in the order their files were first asked for: premium.xml, then basic.
        Iterator i = memtypes.iterator();
        assertEquals("premium.xml", ((Memtype) i.next()).getFile());
        assertEquals("basic", ((Memtype) i.next()).getFile());
        assertFalse(i.hasNext());
    }

    @Test
    void flagsAreWrittenAndReadBackAsYAndN() throws Exception {
        db.getAvatars().findAvatar("alice").setXml("<Avatar><AvatarName>alice</AvatarName><Private>1</Private>"
            + "<Music>1</Music><Country>UK</Country><Clubs><Club>5001</Club></Clubs></Avatar>");
        db.getClubs().findClub(new Doid(5001)).setXml("<Club><Name>Racers</Name><Deleted>1</Deleted>"
            + "<NumMembers>0</NumMembers></Club>");
        // Columns with no element in the XML, voice and explorer here, are written N, while valid
        // and xml_valid become Y once XML is set.
        assertEquals("Y|Y|Y|N|N|Y\n", rows("SELECT valid, is_private, has_music, has_voice, has_explorer, xml_valid FROM avatars"));
        // The club XML has no Private element, so is_private is N, while Deleted 1 gives Y.
        assertEquals("Y|N|Y\n", rows("SELECT valid, is_private, deleted FROM clubs"));

        // A second Database reads the same tables, so its answers come from the stored rows, not
        // from objects held by db.
        Database again = new Database();
        Avatar alice = again.getAvatars().findAvatar("alice");
        assertTrue(alice.isPrivate());
        assertEquals(1, alice.getNumClubs());
        assertEquals("[Avatar alice v:true]", alice.toString());
        Club club = again.getClubs().findClub(new Doid(5001));
        assertTrue(club.isDeleted());
        assertEquals("[Club 5001 \"Racers\" v:true]", club.toString());
    }

    @Test
    void xmlWorkIsTheUnfetchedRowsAndZappedRowsBecomeWorkAgain() throws Exception {
        // Only alice should count as work: bob's XML is already valid, and carol's is deferred.
        sql("INSERT INTO avatars (avatar_name, xml_valid, xml_defer) VALUES ('alice', 'N', 'N'), ('bob', 'Y', 'N'),"
            + " ('carol', 'N', 'Y')");
        sql("INSERT INTO avsearches (prefix, xml_valid) VALUES ('ali', 'N'), ('bob', 'Y')");
        Set work = db.getAvatars().getXmlWork();
        assertEquals(1, work.size());
        assertEquals("alice", ((Avatar) work.iterator().next()).getName());
        assertEquals(1, db.getAvsearches().getXmlWork().size());
        assertTrue(db.getClubs().getXmlWork().isEmpty());

        // A fraction of 0 zaps nothing, while 1 zaps all three rows, after which the work set
        // holds two of them.
        assertEquals(0, db.getAvatars().zapRandomRows(0.0));
        assertEquals(3, db.getAvatars().zapRandomRows(1.0));
        assertEquals(2, db.getAvatars().getXmlWork().size());
        // Both avsearch rows become work, against one before the zap.
        assertEquals(2, db.getAvsearches().zapRandomRows(1.0));
        assertEquals(2, db.getAvsearches().getXmlWork().size());
    }
}
