/*
 * Sends a song log entry whose body is the map the caller passes as params[0]. call checks the
 * network and subscribes on the main thread. Replies are ignored, and a stream error only logs its
 * message under the tag SongLog.
 */
package com.prisatia.player.retrofit.log;

import android.content.Context;
import android.util.Log;

import com.prisatia.player.retrofit.reponse.PrisatiaResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class SongLogExecutor extends AbstractLogExecutor<Void, Map<String, Long>, Void>
{

    private String TAG = "LogSongExecutor";
    /**
     * Hides the inherited throwable field; the base checkResult writes the inherited one.
     */
    protected Throwable throwable = null;


    public SongLogExecutor(Context context)
    {
        super(context);

    }

    @Override
    public void call(Map<String, Long>... params) {
        if (!checkNetwork(context)) {
            return;
        }

        // The caller decides every key and value of the request body; this class adds nothing.
        service.songLog(params[0]).observeOn(AndroidSchedulers.mainThread())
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

        t.getMessage();
        // String.valueOf turns a null message into the text "null" rather than failing.
        Log.e("SongLog", String.valueOf(t.getMessage()));
    }

    @Override
    protected boolean checkNetwork(Context context) {
        return super.checkNetwork(context);
    }


    @Override
    public void onCompleted() {

    }



}
