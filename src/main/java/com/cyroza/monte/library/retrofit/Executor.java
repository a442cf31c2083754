package com.cyroza.monte.library.retrofit;

/**
 * Implement this interface to work with a request service.
 *
 * @param <Response>  is the response type passed to execute
 * @param <Params>    is request send params
 */

public interface Executor<Response , Params> {

    /*
        Call the network service
    */
    void call(Params... params);

    /*
        Response successful from the server
    */
    void execute(Response response);

    /*
        What to do if this network service fails
    */
    void onException(Throwable exception , boolean serverFailure);

    /*
        Done working
     */
    void onCompleted();
}
