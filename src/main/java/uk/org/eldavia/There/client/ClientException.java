package uk.org.eldavia.There.client;

import uk.org.eldavia.There.ThereException;

/**
 * Failure talking to the local client or reading what it answers.
 */
public class ClientException extends ThereException
{
	/**
	 * The constructors only pass through to ThereException and add no state.
	 */
	public ClientException()
	{
		super();
	}

	public ClientException(String msg)
	{
		super(msg);
	}

	public ClientException(String msg, Throwable cause)
	{
		super(msg,cause);
	}
}
