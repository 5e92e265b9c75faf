package com.torrelia.login;

/**
 * Result of an AccountApi call, delivered on the main thread: the server's data object, or the
 * server's error code and message. Java, so that implementations may take the data as Any or Any?.
 */
public interface ApiCallback {
    void onSuccess(Object data);

    void onFailed(PurchaseException error);
}
