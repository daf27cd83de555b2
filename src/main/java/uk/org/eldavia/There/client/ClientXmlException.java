package uk.org.eldavia.There.client;

/**
 * General XML exception.
 */
public class ClientXmlException extends ClientException {

    /**
     * Empty message.
     */
    public ClientXmlException () {}

    /**
     * Normal message.
     *
     * @param msg the message for the exception
     */
    public ClientXmlException(final String msg) {

        super(msg);
    }

    /**
     * Chained message.
     *
     * @param msg the message for the exception
     * @param cause may be null
     */
    public ClientXmlException(final String msg, final Throwable cause) {

        super(msg, cause);
    }
}
