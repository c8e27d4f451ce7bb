package com.daltara.spsresident.request;

/**
 * Receives the outcome of one request sent through ApiClient.subscribe, on the main thread. type is
 * the tag the caller passed with the request (it may be null).
 */
public interface ResponseCallback<T> {

    /**
     * The server answered with code 0. data is the whole reply body.
     */
    void onSuccess(DataRequestType type, T data);

    /**
     * The server answered with another code (message is its msg), or the request failed.
     */
    void onError2(DataRequestType type, String message);
}
