package uk.org.eldavia.There.client;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A set of Thobs that can be narrowed down to the speakers.
 */
public class ThobSet
{
	private final Set thobs;
	
	public ThobSet(Set thobs)
	{
		// Copies the set, so filterSpeakers never changes the caller's set.
		this.thobs = new HashSet(thobs);
	}
	
	/**
	 * Keeps only the speakers: the avatars.
	 */
	public void filterSpeakers()
		throws ClientException
	{
		for (Iterator i = thobs.iterator(); i.hasNext();)
		{
			Thob thob = (Thob) i.next();
			
			// Each getClide may fetch details; if it throws, the Thobs already removed stay
			// removed.
			if (thob.getClide() != Clide.AVATAR3)
				i.remove();
		}
	}
	
	public int size()
	{
		return thobs.size();
	}
	
	public Iterator iterator()
	{
		return thobs.iterator();
	}
}
