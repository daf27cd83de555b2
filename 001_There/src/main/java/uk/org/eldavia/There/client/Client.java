package uk.org.eldavia.There.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import uk.org.eldavia.There.Doid;
import uk.org.eldavia.There.util.XmlException;

/**
 * Talks to a client service on local port 9999 and holds the per-client object store.
 */
public class Client
{
	private final ThobStore thobs;
	
	public final Thob thob(Doid doid)
	{
		return thobs.get(doid);
	}
	
	public Client()
	{
		thobs = new ThobStore(this);
	}
		
	public void performLogin()
		throws ClientException
	{
		// Fetching the root page is the whole login step.
		fetchPage("/");
	}
	
	public InputStream fetchStream(String pageUrl)
		throws ClientException
	{
		try
		{
			URL url = new URL("http","127.0.0.1",9999,pageUrl);
			return url.openStream();
		}
		catch (MalformedURLException mue)
		{
			throw new ClientException("malformed URL "+pageUrl, mue);
		}
		catch (IOException ioe)
		{
			throw new ClientException("I/O exception in fetchStream", ioe);
		}		
	}
	
	public String fetchPage(String pageUrl)
		throws ClientException
	{
		try
		{
			InputStream in = fetchStream(pageUrl);
			
			StringBuffer b = new StringBuffer();
			
			int read;
			
			// Reads one byte at a time and maps each byte straight to a char, so multibyte text is
			// not decoded.
			while ((read = in.read()) >= 0)
				b.append((char)read);
			
			in.close();
			
			return b.toString();
		}
		catch (IOException ioe)
		{
			throw new ClientException("fetchPage I/O error",ioe);
		}		
	}
	
	public String fetchPage(String base, String id)
		throws ClientException
	{
		return fetchPage(base+id);
	}

	public String fetchPage(String base, Doid id)
		throws ClientException
	{
		return fetchPage(base+id);
	}

	private String fetchIHostPage()
		throws ClientException
	{
		return fetchPage("/ihost/");
	}
	
	public IHostDocument fetchIHostDocument()
		throws ClientException
	{
		return new IHostDocument(fetchIHostPage(), this);
	}

	public String fetchDetails(Doid doid)
		throws ClientException
	{
		return fetchPage("/ihost/details?doid=", doid);
	}
	
   	public PilotInfo fetchPilotInfo()
   		throws ClientException
    {
    	PilotInfo pinfo = new PilotInfo(fetchPage("/ClientLoginGui/pilotInfo"));
    	return pinfo;
    }
   	
	public InputStream scriptOperation(String path, String operation)
		throws ClientException
	{
		// The path is appended unencoded into the query string.
		return fetchStream("/ScriptHook/"+operation+"?Path="+path);
	}	   		
	
	public ValueDocument scriptValue(String path)
		throws ClientException, XmlException
	{
		InputStream in = scriptOperation(path, "Get");
		return new ValueDocument(in);
	}	
	
	/**
	 * Parses the reply only so that a non-success result throws.
	 */
	public void scriptInvoke(String path)
		throws ClientException, XmlException
	{
		InputStream in = scriptOperation(path, "Invoke");
		new AnswerDocument(in);
	}

	/**
	 * Counter that callers bump and compare to tell stale data from current.
	 */
	private int generation = 1;
	
	public void bumpGeneration()
	{
		generation++;
	}
	
	public int getGeneration()
	{
		return generation;
	}
	
	public boolean isGeneration(int g)
	{
		return generation == g;
	}
}
