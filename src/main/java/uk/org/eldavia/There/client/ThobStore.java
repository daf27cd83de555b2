package uk.org.eldavia.There.client;

import java.util.HashMap;
import java.util.Map;

import uk.org.eldavia.There.Doid;

/**
 * One Thob per DOID for a client, made on first use and the same object each time after.
 */
public class ThobStore
{
	private final Client client;
	
	/**
	 * Entries are never removed, so a Thob lives as long as its store.
	 */
	private final Map thobs = new HashMap();
	
	public ThobStore(Client client)
	{
		this.client = client;
	}
	
	public Thob get(Doid doid)
	{
		Thob thob = (Thob) thobs.get(doid);
		
		if (thob == null)
		{
			thob = new Thob(doid, client);
			thobs.put(doid, thob);
		}
		
		return thob;
	}
}
