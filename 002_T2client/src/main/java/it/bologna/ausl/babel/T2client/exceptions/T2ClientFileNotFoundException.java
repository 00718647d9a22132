/*
 * Thrown when the server answers 404; the message holds the requested URL.
 */
package it.bologna.ausl.babel.T2client.exceptions;

public class T2ClientFileNotFoundException extends T2ClientException {
    public T2ClientFileNotFoundException() {}

    public T2ClientFileNotFoundException(String message) {
        super(message);
    }
}
