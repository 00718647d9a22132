package it.bologna.ausl.printpdfapplet.exceptions;

/**
 * L'utente ha annullato la stampa.
 */
public class UserAbortException extends Exception {

    public UserAbortException(String message) {
        super(message);
    }
}
