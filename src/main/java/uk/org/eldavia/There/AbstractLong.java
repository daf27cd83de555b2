/*
 * Immutable wrapper around a long that compares, hashes and prints by that number; subclasses only
 * give the number a type.
 */
package uk.org.eldavia.There;

public class AbstractLong
{
	private final long value;
		
	public long longValue()
	{
		return value;
	}

	public AbstractLong(long value)
	{
		this.value = value;
	}
	
	public AbstractLong(String s) throws NumberFormatException
	{
		this(Long.parseLong(s));
	}
	
	/**
	 * Any AbstractLong with the same number is equal, whatever the subclass, so a Doid and a
	 * SimTime both holding 5 compare equal.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof AbstractLong)
			return value == ((AbstractLong)obj).longValue();
		else
			return false;
	}

	public int hashCode()
	{
		return (int) (value ^ (value >>> 32));
	}
	
	public String toString()
	{
		return Long.toString(value);
	}

}
