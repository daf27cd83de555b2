/*
 * Typed AbstractLong used as a DOID; parsing, equality and printing come from the base class.
 */
package uk.org.eldavia.There;

public class Doid extends AbstractLong
{
	public Doid(long doid)
	{
		super(doid);
	}
	
	public Doid(String s) throws NumberFormatException
	{
		super(s);
	}
}
