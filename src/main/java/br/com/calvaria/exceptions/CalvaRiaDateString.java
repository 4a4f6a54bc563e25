/*
 * Unchecked exception with the four standard RuntimeException constructors, so it can be thrown
 * without a throws clause and carry an optional message and cause.
 */
package br.com.calvaria.exceptions;

public class CalvaRiaDateString extends RuntimeException {

    public CalvaRiaDateString() {
    }

    public CalvaRiaDateString(String detailMessage) {
        super(detailMessage);
    }

    public CalvaRiaDateString(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CalvaRiaDateString(Throwable throwable) {
        super(throwable);
    }
}
