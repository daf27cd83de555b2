package uk.org.eldavia.There.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import uk.org.eldavia.There.Doid;

/**
 * The iHost document of the client,
 * parsed into rows each naming an object by DOID.
 */
public class IHostDocument {

    /**
     * Our There client.
     */
    private final Client client;

    /**
     * iHost rows.
     */
    private final List rows = new ArrayList();
    private final Set thobs = new HashSet();

    public ThobSet getThobs() {

        return new ThobSet(thobs);
    }

    /**
     * Fetch the list of visible portazones.
     * Objects with position mode 3 are skipped.
     *
     * @return a list of Thob
     */
    public List fetchVisiblePortazones() throws ClientException {

        // Builds a Thob for every row, and each one may fetch a details page.
        final List result = new ArrayList();

        Iterator i = rows.iterator();
        while (i.hasNext()) {

            final IHostRow row = (IHostRow)i.next();

            final Thob thob = client.thob(row.getDoid());
            // The position mode is checked before the portazone flag, which means fetching details
            // and then running getPerms.
            if (thob.getPosMode() == 3
                    || !thob.isPortazone()) {

                continue;
            }

            result.add(thob);
        }

        return result;
    }

    /**
     * Fetch the list of Thobs owned by an avatar.
     *
     * @param doid the identity of the owner
     *
     * @return a list of Thob
     */
    public List fetchOwnedBy(final Doid doid) throws ClientException {

        final List result = new ArrayList();

        Iterator i = rows.iterator();
        while (i.hasNext()) {

            final IHostRow row = (IHostRow)i.next();

            final Thob thob = client.thob(row.getDoid());
            final Doid ownerDoid = thob.getOwnerDoid();
            // Rows with no owner never match, even when doid is null.
            if (ownerDoid != null && ownerDoid.equals(doid)) {

                result.add(thob);
            }
        }

        return result;
    }

    /**
     * Fetch the list of Thobs by clide.
     *
     * @return a list of Thob
     */
    public List fetchByClide(final Clide clide) throws ClientException {

        final List result = new ArrayList();

        Iterator i = rows.iterator();
        while (i.hasNext()) {

            final IHostRow row = (IHostRow)i.next();

            final Thob thob = client.thob(row.getDoid());
            // Identity comparison works because Clide instances are unique.
            if (thob.getClide() == clide) {

                result.add(thob);
            }
        }

        return result;
    }

    /**
     * Fetch the list of avatars.
     *
     * @return a list of Thob
     */
    public List fetchAvatars() throws ClientException {

        return fetchByClide(Clide.AVATAR3);
    }

    /**
     * Construct an iHost document.
     *
     * @param documentContents the body of the iHost document
     * @param c the client
     */
    public IHostDocument(final String documentContents,
                         final Client c) {

        client = c;

        // The regex lives in IHostRow. Each match becomes one row, in document order. Duplicate
        // DOIDs become separate rows.
        final Matcher m = IHostRow.startMatching(documentContents);
        m.reset();

        while (m.find()) {

            final IHostRow r = new IHostRow(m);
            rows.add(r);
            thobs.add(client.thob(r.getDoid()));
        }
    }
}
