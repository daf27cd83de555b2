package uk.org.eldavia.There.client;

import java.io.InputStream;

import org.xml.sax.InputSource;

import uk.org.eldavia.There.util.XmlDocument;
import uk.org.eldavia.There.util.XmlException;

// base class for Script Service type documents
public class AnswerDocument extends XmlDocument
{
	/**
	 * Rejects any answer whose Result is not exactly "1", carrying the error code and details in
	 * the message.
	 */
	public AnswerDocument(InputSource in)
		throws XmlException
	{
		super(in,"Answer");

		String result = textSubElement(root,"Result",null);
		
		if (result == null)
			throw new XmlException("missing Result element");
		
		if (!"1".equals(result))
			throw new XmlException("bad result "+result+
					" code "+textSubElement(root,"ErrorCode",null)+
					" details "+textSubElement(root,"ErrorDetails",null));
	}
	
	/**
	 * The string is passed to InputSource as a system identifier, not as XML content.
	 */
	public AnswerDocument(String xml)
		throws XmlException
	{
		this(new InputSource(xml));
	}
	
	public AnswerDocument(InputStream in)
		throws XmlException
	{
		this(new InputSource(in));
	}
}
