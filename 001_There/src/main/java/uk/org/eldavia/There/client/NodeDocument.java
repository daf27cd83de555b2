package uk.org.eldavia.There.client;

import java.io.InputStream;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import uk.org.eldavia.There.util.XmlException;

// base class for Script Service type documents
public class NodeDocument extends AnswerDocument
{
	/**
	 * The Node child of the Answer root; construction fails if it is absent.
	 */
	protected final Element node;
	
	public int getVersion()
	{
		// Returns 0 when Version is absent.
		return intSubElement(node,"Version",0);
	}
	
	public String getType()
		throws XmlException
	{
		return textSubElement(node,"Type");
	}

	public NodeDocument(InputSource in)
		throws XmlException
	{
		super(in);
		node = subElement(root,"Node");
	}
	
	public NodeDocument(String xml)
		throws XmlException
	{
		this(new InputSource(xml));
	}
	
	public NodeDocument(InputStream in)
		throws XmlException
	{
		this(new InputSource(in));
	}
}
