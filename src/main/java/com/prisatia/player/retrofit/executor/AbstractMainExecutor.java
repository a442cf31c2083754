/*
 * Base for request executors. Subclasses check connectivity, send a PrisatiaService request, pass
 * the response through checkResult, and hand the payload to execute only on success. Every failure
 * goes to the subclass's onException, whose flag separates server-reported failures from local
 * ones.
 */
package com.prisatia.player.retrofit.executor;

import android.content.Context;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.retrofit.Executor;
import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.R;
import com.prisatia.player.media.service.NetworkConnectionCheck;
import com.prisatia.player.retrofit.PrisatiaService;
import com.prisatia.player.retrofit.reponse.PrisatiaResponse;

/**
 * Base for executors that call PrisatiaService. Response is the payload type inside
 * PrisatiaResponse, and Result is the type the viewer receives.
 */
public abstract class AbstractMainExecutor<Response, Params, Result> implements Executor<Response, Params> {
    protected Context context;
    protected PrisatiaService service;

    protected Throwable throwable = null;
    /**
     * checkResult sets this before validating, so subclasses read the payload from here right
     * after a passing check.
     */
    protected PrisatiaResponse<Response> response = null;

    protected Viewer<Result> viewer = null;

    public AbstractMainExecutor(Context context, Viewer<Result> viewer) {
        super();

        this.context = context;
        this.viewer = viewer;
        service = (PrisatiaService) Monte.serviceConfiguration.mainService.get();
    }

    /**
     * A null response or null result reports a local error with flag false. Ret "failure" reports
     * the server's message with flag true. Only "success" returns true; any other ret returns
     * false silently.
     */
    protected boolean checkResult(PrisatiaResponse<Response> response) {
        this.response = response;
        if (this.response == null || this.response.getResult() == null) {
            throwable = new Throwable(context.getString(R.string.response_error));
            onException(throwable, false);
            return false;
        }
        if ("failure".equals(this.response.getResult().getRet())) {
            throwable = new Throwable(this.response.getResult().getMsg());
            onException(throwable, true);
            return false;
        }
        if ("success".equals(this.response.getResult().getRet())) {
            return true;
        }
        return false;
    }


    /**
     * With no connection it reports a local failure carrying the no-internet message and returns
     * false, so call stops before sending anything.
     */
    protected boolean checkNetwork(Context context) {
        if (NetworkConnectionCheck.isNetworkConnected(context)) {
            return true;
        }
        onException(new Throwable(context.getString(R.string.wor_msg_no_internet_connection)), false);
        return false;
    }
}
