package com.cyroza.monte.library.retrofit;

/**
 * Implement this interface to receive the result of a request service.
 * @param <Result> is the type of the applied data
 */

public interface Viewer<Result> {

    /*
       Only if completed request will called
     */
    void applyData(Result result);

    /*
        Called when the request fails
    */
    void onException(Throwable exception);
}
