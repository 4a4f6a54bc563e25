/*
 * Unchecked exception providing the four standard RuntimeException constructors, so it needs no
 * throws clause and may carry an optional message and an optional cause.
 */
package br.com.calvaria.exceptions;

public class CalvaRiaStudentLoginException extends RuntimeException {

    public CalvaRiaStudentLoginException() {
    }

    public CalvaRiaStudentLoginException(String detailMessage) {
        super(detailMessage);
    }

    public CalvaRiaStudentLoginException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CalvaRiaStudentLoginException(Throwable throwable) {
        super(throwable);
    }
}
