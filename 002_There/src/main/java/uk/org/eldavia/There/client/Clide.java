package uk.org.eldavia.There.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration for names in the &ldquo;clide&rdquo; attribute
 * of the details document.
 */
public class Clide {

    /**
     * Instances are only created here, so identity comparison (==) is valid between Clide values.
     */
    private final String id;

    private Clide(final String id) {

        this.id = id;
    }

    public String toString() {

        return id;
    }

    /**
     * UNKNOWN is what lookup returns for null or unrecognised names. Its id is also entered in the
     * map, so that exact text maps back to it.
     */
    public static final Clide UNKNOWN = new Clide("(unknown clide)");

    public static final Clide AVATAR3 = new Clide("Avatar3");

    public static final Clide BUGGY = new Clide("Buggy");
    public static final Clide DOG3 = new Clide("Dog3");
    public static final Clide DRINK = new Clide("Drink");
    public static final Clide HOVERBOAT = new Clide("Hoverboat");
    public static final Clide HOVERCRAFT = new Clide("Hovercraft");
    public static final Clide HOVERPACK = new Clide("Hoverpack");

    public static final Clide PAINTGUN4 = new Clide("Paintgun4");

    public static final Clide ZONE = new Clide("Zone");

    public static final Clide OBSTACLE = new Clide("Obstacle");

    /**
     * Map from string names to converted enums.
     */
    private static final Map enums = new HashMap();

    /**
     * Remember enum.
     */
    private static void enterEnum(final Clide e) {

        // Duplicate ids would silently replace the earlier entry.
        enums.put(e.id, e);
    }

    static {

        // fill out the map

        enterEnum(UNKNOWN);

        enterEnum(AVATAR3);

        enterEnum(BUGGY);
        enterEnum(DOG3);
        enterEnum(DRINK);
        enterEnum(HOVERBOAT);
        enterEnum(HOVERCRAFT);
        enterEnum(HOVERPACK);

        enterEnum(PAINTGUN4);

        enterEnum(ZONE);

        enterEnum(OBSTACLE);
    }

    /**
     * Find enum for parsed name.
     *
     * @param s the string name, possibly null
     * @return corresponding enum, or UNKNOWN
     */
    public static Clide lookup(final String s) {

        if (s == null) {

            return UNKNOWN;
        }

        final Clide result = (Clide)enums.get(s);
        if (result == null) {

            // Unrecognised names are logged but not rejected, so new object kinds still parse.
            System.out.println("Unknown clide: " + s);
            return UNKNOWN;
        }
        return result;
    }
}
