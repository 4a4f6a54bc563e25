package br.com.calvaria.network;

/**
 * Base request returned by the server
 */
public class EduBaseRequest {

    /**
     * The only field read from the generic replies to payment, deletion, read marks and device
     * registration.
     */
    public String message;

}
