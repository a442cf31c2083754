/*
 * Sends a logout log entry for the member id passed as params[0]. call checks the network, wraps
 * the id in a body with the single key member_id and subscribes on the main thread. The response
 * and any error end in empty handlers, so nothing reaches the user.
 */
package com.prisatia.player.retrofit.log;

import android.content.Context;

import com.prisatia.player.retrofit.reponse.PrisatiaResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class LogoutLogExecutor extends AbstractLogExecutor<Void, Long, Void>
{

    private String TAG = "LogSongExecutor";
    /**
     * Hides the inherited throwable field; the base checkResult writes the inherited one.
     */
    protected Throwable throwable = null;

    private long member_id;


    public LogoutLogExecutor(Context context)
    {
        super(context);
    }

    /**
     * Without a network connection nothing is sent and nothing is queued for later.
     */
    @Override
    public void call(Long... params) {
        if (!checkNetwork(context)) {
            return;
        }

        // params[0] must be non-null, since unboxing a null Long throws NullPointerException.
        member_id = params[0];

        Map<String, Long> body = new HashMap<>();
        body.put("member_id", member_id);

        //LOGOUT LOG
        service.logoutLog(body).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PrisatiaResponse<String>>() {


                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PrisatiaResponse<String> stringPrisatiaResponse) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onException(e, false);
                    }

                    @Override
                    public void onComplete() {
                        onCompleted();
                    }

                });
    }

    @Override
    public void execute(Void data) {

    }

    @Override
    public void onException(Throwable t, boolean isValid) {

    }

    @Override
    protected boolean checkNetwork(Context context) {
        return super.checkNetwork(context);
    }


    @Override
    public void onCompleted() {

    }



}
