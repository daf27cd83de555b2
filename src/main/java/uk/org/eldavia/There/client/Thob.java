package uk.org.eldavia.There.client;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.org.eldavia.There.Doid;
import uk.org.eldavia.There.LocalPosition;
import uk.org.eldavia.There.SimTime;

/**
 * An object known to the client, identified by its DOID.
 * <p>
 * Properties are scraped from the client's details page
 * for the object; script operations go through the client.
 * </p>
 */
public class Thob {

    /**
     * Associated client.
     */
    private final Client client;

    /**
     * The DOID.
     */
    private final Doid doid;

    /**
     * @return the DOID
     */
    public Doid getDoid() {

        return doid;
    }

    /**
     * The generation of client
     * when the detail document was obtained.
     *
     * @see Client
     */
    private int detailGeneration = 0;

    /**
     * The detail document itself, or null.
     */
    private String details;

    /**
     * Fetch details unless they were fetched
     * in the current client generation.
     */
    private void fetchDetails() throws ClientException {

        // detailGeneration starts at 0 and the client generation starts at 1, so the first call
        // always fetches.
        if (client.isGeneration(detailGeneration)) {

            return;
        }

        details = client.fetchDetails(doid);
        detailGeneration = client.getGeneration();
    }

    // from detail document

    /**
     * Human readable object type name.
     */
    private String type = "no type";

    /**
     * Get the object type.
     */
    public String getType() throws ClientException {

        // Every getter reparses the details, even when they are cached, because gotPerms is never
        // checked.
        getPerms();
        return type;
    }

    /**
     * Product type code.
     */
    private int productType = ProductType.UNKNOWN;

    /**
     * Get the product type.
     */
    public int getProductType() throws ClientException {

        getPerms();
        return productType;
    }

    /**
     * Whether portazone.
     */
    private boolean portazone = false;

    /**
     * Get the portazone flag.
     */
    public boolean isPortazone() throws ClientException {

        getPerms();
        return portazone;
    }

    /**
     * Whether sign.
     */
    private boolean sign = false;

    /**
     * Get the sign flag.
     */
    public boolean isSign() throws ClientException {

        getPerms();
        return sign;
    }

    /**
     * Whether document.
     */
    private boolean document = false;

    /**
     * Owner of object, or null.
     */
    private Doid ownerDoid;

    /**
     * Our product ID, or zero.
     */
    private int productId;

    /**
     * Our clide.
     *
     * @see Clide
     */
    private Clide clide;

    /**
     * Get the document flag.
     */
    public boolean isDocument() throws ClientException {

        getPerms();
        return document;
    }

    /**
     * Get the owner.
     */
    public Doid getOwnerDoid() throws ClientException {

        getPerms();
        return ownerDoid;
    }

    /**
     * Get the product ID.
     */
    public int getProductId() throws ClientException {

        getPerms();
        return productId;
    }

    /**
     * Get the clide.
     */
    public Clide getClide() throws ClientException {

        getPerms();
        return clide;
    }

    private static Pattern oidPattern =
        Pattern.compile("\\bownerDoid=(\\d+)\\b");

    private static Pattern pidPattern =
        Pattern.compile("\\bproductId=(\\d+)\\b");

    /**
     * The greedy (.+) runs to the last quote on the line, so the attribute should be the last
     * quoted value on its line.
     */
    private static Pattern clidePattern =
        Pattern.compile("\\bclide=\"(.+)\"");

    private boolean gotPerms = false;

    /**
     * Extract owner, clide and product ID from the details
     * and derive type and flags from the product ID.
     */
    private void getPerms() throws ClientException {

        fetchDetails();

        Matcher m = oidPattern.matcher(details);
        if (m.find()) {

            // ownerDoid keeps its previous value if a later details page lacks an owner.
            ownerDoid = new Doid(m.group(1));
        }

        m = clidePattern.matcher(details);
        if (m.find()) {

            clide = Clide.lookup(m.group(1));
        }
        else {

            clide = Clide.lookup(null);
        }

        m = pidPattern.matcher(details);
        if (m.find()) {

            // Very large IDs overflow int parsing and throw NumberFormatException.
            productId = Integer.parseInt(m.group(1));
        }
        else {

            productId = 0;
        }

        // The flags and productType are only ever set to true or nonzero here and never reset. If
        // the product ID changes between fetches, the old flags remain.
        switch (productId) {

            case 0:

                type = "no product ID";
                break;

            case 1000092:
            case 1000093:

                type = "Target";
                productType = ProductType.MISC;
                break;

            case 1000108:

                type = "Message Sign 101";
                productType = ProductType.SIGN;
                sign = true;
                break;

            case 1000112:

                type = "Two-Team Scoreboard";
                productType = ProductType.SIGN;
                sign = true;
                break;

            case 1000117:

                type = "Winner Plaque";
                productType = ProductType.SIGN;
                sign = true;
                break;

            case 1001328:

                type = "Coupon Book Qty 25";
                productType = ProductType.MISC;
                break;

            case 1001337:
            case 1025400:

                type = "Flyer";
                productType = ProductType.DOCUMENT;
                document = true;
                break;

            case 1001869:

                type = "Raffle Ticket";
                productType = ProductType.DOCUMENT;
                document = true;
                break;

            case 1001376:
            case 1001379:
            case 1001381:
            case 1001566:
            case 1001568:

                type = "Scroll";
                productType = ProductType.DOCUMENT;
                document = true;
                break;

            case 1001562:
            case 1025357:

                type = "Book";
                productType = ProductType.DOCUMENT;
                document = true;
                break;

            case 1002854:

                type = "Msg in a Bottle Clue";
                productType = ProductType.MISC;
                break;

            case 1023808:

                type = "Happy Days";
                productType = ProductType.MISC;
                break;

            case 1023810:

                type = "Golden Oldie";
                productType = ProductType.MISC;
                break;

            case 1024464:

                type = "Casual Portazone";
                productType = ProductType.PAZ;
                portazone = true;
                break;

            case 1024465:

                type = "Medium Portazone";
                productType = ProductType.PAZ;
                portazone = true;
                break;

            case 1024466:

                type = "Large Portazone";
                productType = ProductType.PAZ;
                portazone = true;
                break;

            // Leaves productType and the flags at their previous values.
            case 1025247:

                type = "Buggy Try-o-Matic";
                break;

            case 1025362:

                type = "25m x 25m Basic Portazone (a)";
                productType = ProductType.PAZ;
                portazone = true;
                break;

            case 1025368:

                type = "25m x 25m Basic PortaZone (b)";
                productType = ProductType.PAZ;
                portazone = true;
                break;

            default:

                type = "product ID = " + productId;
                break;
        }

        gotPerms = true;
    }

    /**
     * Pattern for the dropPaidThrough value.
     */
    private static Pattern dptPattern =
        Pattern.compile("\\bdropPaidThrough=(\\d+)\\b");

    /**
     * Current {@code dropPaidThrough} value,
     * or null if there is none or it is zero.
     */
    public SimTime getDropPaidThrough() throws ClientException {

        fetchDetails();

        final Matcher m = dptPattern.matcher(details);
        if (m.find()) {

            final String t = m.group(1);
            // A value of "0" is treated as having no paid time and gives null. A value like "00"
            // would not count as zero.
            if (!t.equals("0")) {

                return new SimTime(t);
            }
        }

        return null;
    }

    /**
     * Pattern for the SSOT table row of the details.
     */
    private static Pattern ssotPattern =
        Pattern.compile("<tr><td>Sector source of truth \\(SSOT\\)</td><td>(\\d+)</td>");

    /**
     * Extract the SSOT from details, or zero.
     */
    public int getSsot() throws ClientException {

        fetchDetails();

        final Matcher m = ssotPattern.matcher(details);
        if (m.find()) {

            // The HTML row must match exactly, including the tags, with no whitespace in between.
            return Integer.parseInt(m.group(1));
        }

        return 0;
    }

    /**
     * Pattern for the position mode.
     */
    private static Pattern posModePattern =
        Pattern.compile("\\bposMode=(\\d+)\\b");

    /**
     * Extract the position mode from details, or zero.
     */
    public int getPosMode() throws ClientException {

        fetchDetails();

        final Matcher m = posModePattern.matcher(details);
        if (m.find()) {

            return Integer.parseInt(m.group(1));
        }

        return 0;
    }

    /**
     * Pattern for the position table row (x, y, z) of the details.
     */
    private static Pattern posPattern =
        Pattern.compile("<tr><td>Position</td><td>\\(([-\\d.]+),([-\\d.]+),([-\\d.]+)\\)");

    /**
     * Extract position vector from details, or null.
     */
    public LocalPosition getPosition() throws ClientException {

        fetchDetails();

        final Matcher m = posPattern.matcher(details);
        if (m.find()) {

            final double x = Double.parseDouble(m.group(1));
            final double y = Double.parseDouble(m.group(2));
            final double z = Double.parseDouble(m.group(3));
            return new LocalPosition(x, y, z);
        }

        return null;
    }

    // scripting

    /**
     * Create the prefix of a script path.
     */
    private String getScriptPath() {

        return "/thobs/" + doid;
    }

    /**
     * Create the full script path for a property.
     */
    private String edpropPath(final String prop) {

        final StringBuffer path = new StringBuffer("/thobs/");
        path.append(doid.toString());
        path.append("/edprops/");
        path.append(prop);
        path.append("/value");
        return path.toString();
    }

    /**
     * Get the property value.
     */
    public String edpropValue(final String prop) throws ClientException {

        final ValueDocument val = client.scriptValue(edpropPath(prop));
        return val.getValue();
    }

    /**
     * Create a full script path for a method.
     */
    private String methodPath(final int presence, final String method) {

        // For example, presence 0 and method "Put%20Away" gives
        // /thobs/<doid>/presence0/interactions/Put%20Away.
        final StringBuffer path = new StringBuffer("/thobs/");
        path.append(doid.toString());
        path.append("/presence").append(presence).append("/interactions/");
        path.append(method);
        return path.toString();
    }

    /**
     * Invoke a method on a presence.
     * See {@code scriptInvoke}.
     */
    public void invoke(final int presence, final String method) throws ClientException {

        final String path = methodPath(presence, method);
        client.scriptInvoke(path);
    }

    /**
     * Ride shotgun.
     */
    public void rideShotgun() throws ClientException {

        // The method name is already URL-encoded because scriptOperation does not encode it.
        invoke(0, "Ride%20shotgun");
    }

    /**
     * Put away.
     */
    public void putAway() throws ClientException {

        invoke(0, "Put%20Away");
    }

    /**
     * Mute speaker.
     */
    public void muteSpeaker() throws ClientException {

        invoke(0, "Mute%20Speaker");
    }

    /**
     * Unmute speaker.
     */
    public void unMuteSpeaker() throws ClientException {

        invoke(0, "Unmute%20Speaker");
    }

    /**
     * Create a Thob.
     *
     * @param doid the DOID
     * @param client the client
     */
    public Thob(final Doid doid, final Client client) {

        this.doid = doid;
        this.client = client;
    }
}
