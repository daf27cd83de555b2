/*
 * Fixed set of named instances acting as an enum, with a static map from each name string back to
 * its instance. The constructor is private, so only the constants here exist and they can be
 * compared by identity.
 */
package uk.org.eldavia.There.client;

import java.util.HashMap;
import java.util.Map;

public class Clide
{
	private final String id;
	
	private Clide(String id)
	{
		this.id = id;
	}
	
	public String toString()
	{
		return id;
	}

	public static final Clide UNKNOWN = new Clide("(unknown clide)");
	
	public static final Clide AVATAR3 = new Clide("Avatar3");
	public static final Clide BUGGY = new Clide("Buggy");
	public static final Clide DOG3 = new Clide("Dog3");
	public static final Clide DRINK = new Clide("Drink");
	public static final Clide HOVERBOAT = new Clide("Hoverboat");
	public static final Clide HOVERCRAFT = new Clide("Hovercraft");
	public static final Clide HOVERPACK = new Clide("Hoverpack");
	public static final Clide PAINTGUN4 = new Clide("Paintgun4");
	public static final Clide THEREBALL = new Clide("ThereBall");
	public static final Clide ZONE = new Clide("Zone");
	
	// can this happen?
	public static final Clide OBSTACLE = new Clide("Obstacle");
	
	/**
	 * Declared before the static block so the map exists when enterEnum runs; moved below it,
	 * enterEnum would hit a null map.
	 */
	private final static Map enums = new HashMap();
	
	static
	{
		enterEnum(UNKNOWN);
		
		enterEnum(AVATAR3);
		enterEnum(BUGGY);
		enterEnum(DOG3);
		enterEnum(DRINK);
		enterEnum(HOVERBOAT);
		enterEnum(HOVERCRAFT);
		enterEnum(HOVERPACK);
		enterEnum(PAINTGUN4);
		enterEnum(THEREBALL);
		enterEnum(ZONE);
		enterEnum(OBSTACLE);
	}
	
	private static void enterEnum(Clide c)
	{
		enums.put(c.id, c);
	}
	
	// returns UNKNOWN if null or not found
	public static Clide lookup(String s)
	{
		if (s == null)
			return UNKNOWN;
		
		// Matching is exact and case-sensitive, and "(unknown clide)" itself maps to UNKNOWN
		// without a log line.
		Clide c = (Clide) enums.get(s);
		
		if (c == null)
		{
			System.out.println("Unknown clide: "+s);
			return UNKNOWN;
		}
		
		return c;
	}

			
}
