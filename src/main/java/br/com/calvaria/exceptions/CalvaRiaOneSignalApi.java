/*
 * Unchecked exception with the four standard RuntimeException constructors, thrown without a
 * throws clause and optionally carrying a message and cause.
 */
package br.com.calvaria.exceptions;

public class CalvaRiaOneSignalApi extends RuntimeException {

    public CalvaRiaOneSignalApi() {
    }

    public CalvaRiaOneSignalApi(String detailMessage) {
        super(detailMessage);
    }

    public CalvaRiaOneSignalApi(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CalvaRiaOneSignalApi(Throwable throwable) {
        super(throwable);
    }
}
