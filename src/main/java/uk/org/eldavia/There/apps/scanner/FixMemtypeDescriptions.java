package uk.org.eldavia.There.apps.scanner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import uk.org.eldavia.There.database.Database;
import uk.org.eldavia.There.webapps.AvatarDocument;

/**
 * For each membership type whose file is an XML file, save a sample
 * avatar XML and show the membership description cribbed from it.
 */
public class FixMemtypeDescriptions {
    /**
     * Any existing file is overwritten.
     */
    private static void saveXml(String xml, String fileName) throws IOException {
        File file = new File(fileName);
        Writer writer = new FileWriter(file);
        writer.write(xml);
        writer.close();
    }

    public static void main(String[] args) throws Exception {
        Database db = new Database();
        System.out.println("Database connected OK.");

        // Gather the list of dodgy memtypes.
        
        Set ids = new HashSet();
        // Memtype ids whose memtype_file ends in .xml. The id set makes each one unique.
        ResultSet rs = db.getStatement().executeQuery(
                "SELECT   avatars.memtype_id as id " +
                "  FROM avatars NATURAL JOIN memtypes " +
                "  WHERE memtype_file LIKE \"%.xml\" " +
                "  GROUP BY id");
        while (rs.next()) {
            Integer id = new Integer(rs.getInt("id"));
            ids.add(id);
        }

        // Now show each memtype.
        
        Iterator i = ids.iterator();
        while (i.hasNext()) {
            Integer id = (Integer) i.next();

            // The id comes from an integer column, so concatenating it builds a numeric literal in
            // the SQL. One valid sample avatar is enough.
            ResultSet r = db.getStatement().executeQuery(
                    "SELECT   xml" +
                    " FROM avatars " +
                    "  WHERE xml_valid='Y' AND valid='Y' AND memtype_id=" + id +
                    "   LIMIT 1");
            // A memtype with no valid avatar has no sample, and is skipped.
            if (!r.next()) {
                continue;
            }
            String xml = r.getString("xml");

            // Writes one file per memtype in the working directory, e.g. memtype7.xml.
            saveXml(xml, "memtype" + id + ".xml");

            AvatarDocument ad = new AvatarDocument(xml);
            System.out.println(id.toString() + " => " + ad.getMembershipPrettyName());
            System.out.println("   " + ad.getMembershipPrettyDescription());
        }

        System.out.println("All done.");
        db.close();
    }
}
