/*
 * Checked exception holding a message, a wrapped cause or both, so callers must catch or declare
 * it.
 */
package it.bologna.ausl.internauta.utils.firma.data.exceptions;

public class SignParamsException extends Exception {

    public SignParamsException (String message) {
        super(message);
    }

    /**
     * The message becomes the cause's toString, or null when the cause is null.
     */
    public SignParamsException(Throwable ex) {
        super(ex);
    }

    public SignParamsException(String message, Throwable ex) {
        super(message, ex);
    }

}
