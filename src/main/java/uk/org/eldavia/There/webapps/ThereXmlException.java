package uk.org.eldavia.There.webapps;

import uk.org.eldavia.There.ThereException;

/**
 * A web apps document that lacks an element or holds a bad value.
 */
public class ThereXmlException extends ThereException {

    public ThereXmlException(String msg) {
        // The message goes to ThereException, so callers can catch either type.
        super(msg);
    }
}
