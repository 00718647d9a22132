/*
 * Checked exception whose four constructors pass a message, a cause, both or neither straight to
 * Exception.
 */
package it.bologna.ausl.bonitamiddleware.exceptions;

public class BonitaMiddlewareException extends Exception {

        public BonitaMiddlewareException() {
                super();
        }

        public BonitaMiddlewareException(String message) {
                super(message);
        }

        /**
         * With only a cause, the message becomes the cause's toString, or null when the cause is
         * null.
         */
        public BonitaMiddlewareException(Throwable cause) {
                super(cause);
        }

        public BonitaMiddlewareException(String message, Throwable cause) {
                super(message, cause);
        }
}
