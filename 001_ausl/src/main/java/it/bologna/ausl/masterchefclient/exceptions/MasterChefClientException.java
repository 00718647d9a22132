package it.bologna.ausl.masterchefclient.exceptions;

public class MasterChefClientException extends Exception {

    /**
     * Creates a new instance of <code>MasterChefClientException</code> without
     * detail message.
     */
    public MasterChefClientException() {
    }

    /**
     * Constructs an instance of <code>MasterChefClientException</code> with the
     * specified detail message.
     *
     * @param msg the detail message.
     */
    public MasterChefClientException(String msg) {
        super(msg);
    }

    /**
     * Wraps a lower-level failure as the cause; the message is derived from it.
     */
    public MasterChefClientException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Keeps both a custom message and the underlying cause.
     */
    public MasterChefClientException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
