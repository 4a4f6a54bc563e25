/*
 * Generic callback pair: onSuccess receives a result of type T, onError the failure.
 */
package br.com.calvaria.interfaces;

public interface EduBaseSceen <T> {

    public void onSuccess(T result);
    public void onError(Throwable t);

}
