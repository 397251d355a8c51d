/*
 * Receives one request's outcome: a decoded body through onSuccess or a Throwable through
 * onFailure.
 */
package com.zenretra.ilk6yil.core.api;

public interface RequestListener<T> {

    void onSuccess(T response);

    void onFailure(Throwable t);
}
