/*
 * Checked exception RestClient raises for non-2xx answers and for communication failures, the
 * latter keeping the IOException as cause.
 */
package it.bologna.ausl.rubrica.client;

public class RestClientException extends Exception {

    public RestClientException() {
    }

    public RestClientException(String string) {
        super(string);
    }

    public RestClientException(String string, Throwable thrwbl) {
        super(string, thrwbl);
    }

    public RestClientException(Throwable thrwbl) {
        super(thrwbl);
    }
    
}
