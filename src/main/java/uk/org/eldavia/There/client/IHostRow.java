/*
 * Parses one host-table HTML row with a shared case-insensitive pattern, keeping only the DOID
 * taken from the first cell's link text.
 */
package uk.org.eldavia.There.client;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.org.eldavia.There.Doid;

public class IHostRow
{
	private final static Pattern pattern =
		Pattern.compile(
				  "<tr>\\s*"
				+ "<td>\\s*<a href=\"(.*)\">(\\d+)</a>\\s*"
				+ "<td>(\\w+)\\s*"
				+ "<td>(\\w+)\\s*"
				+ "<td><!-- state(\\d+) -->(\\w+)\\s*"
				+ "<td>(\\(.*\\)|thob inactive)\\s*"
				, Pattern.CASE_INSENSITIVE);
	
	/**
	 * Callers must run find or matches on the returned Matcher before passing it to the
	 * constructor, or group throws IllegalStateException.
	 */
	public static Matcher startMatching(String s)
	{
		return pattern.matcher(s);
	}
	
	private final Doid doid;
	
	public Doid getDoid()
	{
		return doid;
	}
	
	public IHostRow(Matcher m)
	{
		doid = new Doid(m.group(2));
	}
}
