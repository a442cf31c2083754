/*
 * Base class for log requests: the constructor stores the context and fetches the LogService from
 * Monte's service configuration. Subclasses call checkNetwork before sending and may use
 * checkResult to sort a reply into success or failure.
 */
package com.prisatia.player.retrofit.log;

import android.content.Context;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.retrofit.Executor;
import com.prisatia.player.R;
import com.prisatia.player.media.service.NetworkConnectionCheck;
import com.prisatia.player.retrofit.LogService;
import com.prisatia.player.retrofit.reponse.PrisatiaResponse;

public abstract class AbstractLogExecutor<Response, Params, Result> implements Executor<Response, Params> {


    protected Context context;

    protected LogService service;

    protected Throwable throwable = null;

    protected PrisatiaResponse<Response> response = null;


    public AbstractLogExecutor(Context context) {
        this.context = context;

        // Cast without a check; the configured logService supplier must yield a LogService.
        service = (LogService) Monte.serviceConfiguration.logService.get();
    }


    /**
     * Check response of server.
     * Call onException when request failed.
     * Return true if request success.
     */
    protected boolean checkResult(PrisatiaResponse<Response> response) {
        // The response is stored even when it proves invalid. A "failure" result calls onException
        // with the server message and true; a null response or result calls it with the
        // response_error string and false. Any other ret value returns false without calling
        // onException.
        this.response = response;

            if (this.response != null && this.response.getResult() != null) {
                if ("failure".equals(this.response.getResult().getRet()))
                {
                    throwable = new Throwable(this.response.getResult().getMsg());

                    onException(throwable, true);
                }
                else if ("success".equals(this.response.getResult().getRet()))
                {
                    return true;
                }
            }
            else
            {
                throwable = new Throwable(context.getString(R.string.response_error));

                onException(throwable, false);
            }

            return false;

    }

    protected boolean checkNetwork(Context context) {
        if (NetworkConnectionCheck.isNetworkConnected(context)) {
            return true;
        }

        return false;
    }


}
