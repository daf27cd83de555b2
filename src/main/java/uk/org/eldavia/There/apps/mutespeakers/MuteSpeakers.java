/*
 * Command-line tool that logs in to a client and then mutes or unmutes each thob left in the host
 * document's set after filterSpeakers, either once or every ten seconds. A failed login or pilot
 * lookup ends the program, a failure on one thob is printed and skipped, and any ThereException
 * raised in the loop ends it.
 */
package uk.org.eldavia.There.apps.mutespeakers;

import java.util.Iterator;

import uk.org.eldavia.There.ThereException;
import uk.org.eldavia.There.client.Client;
import uk.org.eldavia.There.client.ClientXmlException;
import uk.org.eldavia.There.client.ClientException;
import uk.org.eldavia.There.client.IHostDocument;
import uk.org.eldavia.There.client.PilotInfo;
import uk.org.eldavia.There.client.Thob;
import uk.org.eldavia.There.client.ThobSet;

public class MuteSpeakers
{
	public static void main(String[] args)
	{
		String action = "mute";
		boolean loop = false;
		
		// Arguments may come in any order; the last mute or unmute wins, and unknown ones are
		// printed but do not stop the run.
		for (int argn = 1; argn <= args.length; argn++)
		{
			String arg = args[argn-1];
			
			if ("mute".equals(arg))
				action = "mute";
			else if ("unmute".equals(arg))
				action = "unmute";
			else if ("loop".equals(arg))
				loop = true;
			else
				System.out.println("Unknown arg: "+arg);
		}
			
		Client client = new Client();
		
		try
		{
			client.performLogin();
			System.out.println("Logged in to client.");
			
			PilotInfo pilotInfo = client.fetchPilotInfo();
			System.out.println("Pilot: "+pilotInfo.getDoid()+" = "+pilotInfo.getName());
		}
		catch (ClientException e)
		{
			System.out.println("Client login failed: "+e);
			return;
		}
		
		try
		{
			while (true)
			{
				// The document is fetched again on every pass, so each pass works on a fresh set.
				IHostDocument d = client.fetchIHostDocument();
				ThobSet thobs = d.getThobs();
				thobs.filterSpeakers();
				System.out.println(action+" "+thobs.size()+(thobs.size()==1 ? " speaker" : " speakers"));
				
				for (Iterator it = thobs.iterator(); it.hasNext();)
				{
					Thob thob = (Thob) it.next();
					
					// Failures are caught per thob, so one failing thob does not stop the rest.
					try
					{
						if ("unmute".equals(action))
							thob.unMuteSpeaker();
						else
							thob.muteSpeaker();
					}
					catch (ClientXmlException xfe)
					{
						System.out.println("mute failed: "+xfe);
					}
					catch (ClientException ce)
					{
						System.out.println("mute failed: "+ce);
					}
				}
				
				if (loop)
					try
					{
						// An interrupt only shortens this wait; the loop carries on.
						Thread.sleep(10000);
					}
					catch (InterruptedException ie)
					{
						// ignore
					}
				
				if (!loop)
					break;
			}
		}
		catch (ThereException e)
		{
			System.out.println("Error: "+e);
			return;
		}
	}

}
