/*
 * Sends a login log entry for the member id given as params[0]. call checks the network, builds a
 * body holding only member_id and subscribes on the main thread. Replies and errors are ignored
 * because onNext, execute, onException and onCompleted are empty.
 */
package com.prisatia.player.retrofit.log;

import android.content.Context;

import com.prisatia.player.retrofit.reponse.PrisatiaResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class LoginLogExecutor extends AbstractLogExecutor<Void, Long, Void>
{

    private String TAG = "LogSongExecutor";
    /**
     * Hides the inherited throwable field; the base checkResult writes the inherited one.
     */
    protected Throwable throwable = null;

    private long member_id;


    public LoginLogExecutor(Context context)
    {
        super(context);

    }

    /**
     * Offline calls return without sending or queueing anything.
     */
    @Override
    public void call(Long... params) {
        if (!checkNetwork(context)) {
            return;
        }

        // Unlike ChannelLogExecutor, the id comes from the caller, not from shared preferences.
        member_id = params[0];

        Map<String, Long> body = new HashMap<>();
        body.put("member_id", member_id);

        //LOGIN LOG
        service.loginLog(body).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PrisatiaResponse<String>>() {


                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PrisatiaResponse<String> stringPrisatiaResponse)
                    {
                        //    LOG 전송에 실패해도 별도 처리를 하지 않음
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

    /**
     * Same result as the inherited check.
     */
    @Override
    protected boolean checkNetwork(Context context) {
        return super.checkNetwork(context);
    }


    @Override
    public void onCompleted() {

    }



}
