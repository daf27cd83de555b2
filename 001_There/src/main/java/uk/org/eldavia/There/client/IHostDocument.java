package uk.org.eldavia.There.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import uk.org.eldavia.There.Doid;

/**
 * Parsed object table page; rows keep page order, the set removes duplicate objects.
 */
public class IHostDocument
{
	private final Client client;
	
	private final List rows = new ArrayList();
	private final Set thobs = new HashSet();
	
	public ThobSet getThobs()
	{
		return new ThobSet(thobs);
	}
	
	public List fetchVisiblePortazones()
		throws ClientException
	{
		List result = new ArrayList();
		
		for (Iterator i = rows.iterator(); i.hasNext();)
		{
			IHostRow row = (IHostRow) i.next();
			Thob thob = client.thob(row.getDoid());
			
			// position mode 3 is not visible
			if (thob.getPosMode() == 3)
				continue;
			
			if (thob.isPortazone())
				result.add(thob);
		}
		
		return result;
	}
	
	public List fetchOwnedBy(Doid doid)
		throws ClientException
	{
		List result = new ArrayList();
		
		for (Iterator i = rows.iterator(); i.hasNext();)
		{
			IHostRow row = (IHostRow) i.next();
			Thob thob = client.thob(row.getDoid());
			// Assumes getOwnerDoid never returns null.
			if (thob.getOwnerDoid().equals(doid))
				result.add(thob);
			
		}
		
		return result;
	}
	
	public List fetchByClide(Clide clide)
		throws ClientException
	{
		List result = new ArrayList();
		
		for (Iterator i = rows.iterator(); i.hasNext();)
		{
			IHostRow row = (IHostRow) i.next();
			Thob thob = client.thob(row.getDoid());
			// Identity comparison is valid because Clide instances are unique.
			if (thob.getClide() == clide)
				result.add(thob);
		}
		
		return result;
	}
	
	public List fetchAvatars()
		throws ClientException
	{
		return fetchByClide(Clide.AVATAR3);
	}
	
	public IHostDocument(String s, Client c)
	{
		this.client = c;
		
		Matcher m = IHostRow.startMatching(s);
		// Resetting a fresh matcher changes nothing but guarantees the scan starts at the
		// beginning.
		m.reset();
		
		while (m.find())
		{
			IHostRow row = new IHostRow(m);
			rows.add(row);
			Thob thob = client.thob(row.getDoid());
			thobs.add(thob);
		}
	}
}
