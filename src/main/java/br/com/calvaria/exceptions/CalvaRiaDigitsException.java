/*
 * Unchecked exception offering the four standard RuntimeException constructors, so callers need no
 * throws clause and may attach a message, a cause or both.
 */
package br.com.calvaria.exceptions;

public class CalvaRiaDigitsException extends RuntimeException {

    public CalvaRiaDigitsException() {
    }

    public CalvaRiaDigitsException(String detailMessage) {
        super(detailMessage);
    }

    public CalvaRiaDigitsException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CalvaRiaDigitsException(Throwable throwable) {
        super(throwable);
    }
}
