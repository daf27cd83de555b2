/*
 * Caches avatar names by Doid, filling misses from the web-app avatar document and persisting the
 * map as a properties file in the user's home directory. The constructor loads the file, add and
 * lookup grow the map and set a changed flag, and writeCache saves only when that flag is set, so
 * callers must call writeCache themselves to keep new names.
 */
package uk.org.eldavia.There.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import uk.org.eldavia.There.Doid;
import uk.org.eldavia.There.webapps.AvatarDocument;
import uk.org.eldavia.There.webapps.WebApps;

public class AvatarNames
{
	// name reported for a missing or zero DOID
	private static final String notAvatar = "There System";
	
	private static final String cacheFileName = "avname-cache.txt";
	
	/**
	 * Keyed by Doid and relying on AbstractLong equality, so equal numbers share one entry.
	 */
	private final Map dict = new HashMap();
	private final File cacheFile;
	private boolean dictChanged = false;
	
	private final WebApps webapps;
	
	public void add(Doid doid, String name)
	{
		// The first name stored for a Doid is kept; later adds are ignored and do not mark the map
		// changed.
		if (dict.containsKey(doid))
			return;
		
		dict.put(doid,name);
		dictChanged = true;
	}
	
	public String lookup(Doid doid)
		throws ClientException
	{
		if (doid == null)
			return notAvatar;
		
		if (doid.longValue() == 0)
			return notAvatar;
		
		String name = (String) dict.get(doid);
		
		if (name != null)
			return name;
		
		// Any failure fetching or reading the avatar document is wrapped in ClientException, and
		// nothing is cached.
		try
		{
			AvatarDocument doc = webapps.fetchAvatarDocument(doid);
			name = doc.getAvatarName();
			
		} catch (Exception e)
		{
			throw new ClientException("error looking up avatar DOID",e);
		}

		add(doid, name);
		
		return name;
	}
	
	private void readCache()
		throws IOException
	{
		InputStream f = new FileInputStream(cacheFile);
		Properties p = new Properties();
		p.load(f);
		f.close();
		
		for (Enumeration k = p.propertyNames(); k.hasMoreElements();)
		{
			String key = (String) k.nextElement();
			String val = p.getProperty(key);
			// Keys are parsed as long, as writeCache writes the long DOIDs.
			dict.put(new Doid(key), val);
		}
		
		// The map now matches the file, so loading alone does not force a rewrite.
		dictChanged = false;
	}
	
	public void writeCache()
		throws IOException
	{
		if (!dictChanged)
			return;
		
		Properties p = new Properties();
		
		for (Iterator i = dict.keySet().iterator(); i.hasNext();)
		{
			Doid d = (Doid) i.next();
			String key = d.toString();
			String val = (String) dict.get(d);
			
			// Properties cannot hold nulls, so such entries are printed instead of saved.
			if (key == null || val == null)
				System.out.println("writeCache set key "+key+" => "+val);
			else
				p.setProperty(key, val);
		}
		
		OutputStream f = new FileOutputStream(cacheFile);
		p.store(f, "Cached avatar names");
		f.close();
		
		dictChanged = false;
	}
	
	public AvatarNames(WebApps webapps)
	{
		this.webapps = webapps;
		String home = System.getProperty("user.home");
		cacheFile = new File(home,cacheFileName);
		
		try
		{
			// A non-numeric key makes readCache throw NumberFormatException, which this catch does
			// not cover.
			readCache();
			
		} catch (IOException ex)
		{
			// no usable cache; start empty
		}
	}
}
