/*
 * Extracts the pilot DOID and name from an Answer XML reply by regex search.
 */
package uk.org.eldavia.There.client;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.org.eldavia.There.Doid;

public class PilotInfo
{
	private final Doid doid;
	private final String name;
	
	public Doid getDoid()
	{
		return doid;
	}
	
	public String getName()
	{
		return name;
	}
	
	public PilotInfo(String doc)
		throws ClientException
	{
		Pattern p = Pattern.compile(
				"<Answer>"
				+ "\\s*<PilotDoid>(\\d+)</PilotDoid>"
				+ "\\s*<PilotName>(.+)</PilotName>"
				+ "\\s*</Answer>");
		Matcher m = p.matcher(doc);
					
		// find accepts the block anywhere in doc; if it is absent a ClientException is thrown,
		// while an overlong digit run throws NumberFormatException unwrapped.
		if (!m.find())
			throw new ClientException("bad PilotInfo document");
	
		doid = new Doid(m.group(1));
		name = m.group(2);
	}

}
