/*
 * Checked exception for this package whose constructors pass message and cause straight to
 * Exception.
 */
package uk.org.eldavia.There;

public class ThereException extends Exception
{

	public ThereException()
	{
		super();
	}

	public ThereException(String msg)
	{
		super(msg);
	}

	public ThereException(String msg, Throwable cause)
	{
		super(msg,cause);
	}
	
	public ThereException(Throwable cause)
	{
		super(cause);
	}
}
