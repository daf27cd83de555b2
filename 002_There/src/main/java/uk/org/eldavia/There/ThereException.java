package uk.org.eldavia.There;

/**
 * There abuzzsiv library miscellaneous exception.
 */
public class ThereException extends Exception {
    /**
     * Constructor taking no arguments.
     */
    public ThereException() {
        // Carries no message, so getMessage() returns null for exceptions built this way.
        super();
    }
    
    /**
     * Constructor taking error message.
     * @param msg error message
     */
    public ThereException(String msg) {
        // The message is passed unchanged to Exception and is what getMessage() later returns.
        super(msg);
    }
}
