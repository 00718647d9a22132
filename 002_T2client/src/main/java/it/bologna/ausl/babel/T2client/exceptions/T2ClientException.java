/*
 * Checked base exception of the client; catching it also catches the not-found and failed-request
 * subclasses.
 */
package it.bologna.ausl.babel.T2client.exceptions;

public class T2ClientException extends Exception {

    public T2ClientException() {
    }

    public T2ClientException(String string) {
        super(string);
    }

    public T2ClientException(String string, Throwable thrwbl) {
        super(string, thrwbl);
    }

    public T2ClientException(Throwable thrwbl) {
        super(thrwbl);
    }
    
}
