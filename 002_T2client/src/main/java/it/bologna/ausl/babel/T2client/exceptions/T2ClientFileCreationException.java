/*
 * Checked exception for requests the server answered with a failure status, usually carrying the
 * URL and response body in its message.
 */
package it.bologna.ausl.babel.T2client.exceptions;

public class T2ClientFileCreationException extends T2ClientException {

    public T2ClientFileCreationException() {
    }

    public T2ClientFileCreationException(String string) {
        super(string);
    }

    public T2ClientFileCreationException(String string, Throwable thrwbl) {
        super(string, thrwbl);
    }

    public T2ClientFileCreationException(Throwable thrwbl) {
        super(thrwbl);
    }    
}
