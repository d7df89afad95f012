package com.ralrivia.pal;

/**
 * Told whether registering the messaging token succeeded.
 */
public interface IRequestListener {

    void onComplete();

    void onError(String message);
}
