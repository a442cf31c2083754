/*
 * Sends a channel log entry pairing the member saved in preferences with a playlist id. call
 * checks the network, reads member_id from shared preferences and sends it with the id given as
 * params[0]. The reply and any error end in onNext, execute, onException and onCompleted, which do
 * nothing.
 */
package com.prisatia.player.retrofit.log;

import android.content.Context;

import com.cyroza.monte.library.Monte;
import com.prisatia.player.retrofit.reponse.PrisatiaResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ChannelLogExecutor extends AbstractLogExecutor<Void, Long, Void>
{

    private String TAG = "LogSongExecutor";
    /**
     * Hides the inherited throwable field; checkResult in the base class writes the inherited one,
     * not this.
     */
    protected Throwable throwable = null;

    private long member_id;
    private long playlist_id;

    public ChannelLogExecutor(Context context)
    {
        super(context);

    }

    @Override
    public void call(Long... params) {
        if (!checkNetwork(context)) {
            return;
        }

        // -1 is sent when no member_id is saved in preferences.
        member_id = Monte.configuration.sharedPreferences.getLong("member_id", -1);
        playlist_id = params[0];

        Map<String, Long> body = new HashMap<>();
        body.put("member_id", member_id);
        body.put("playlist_id", playlist_id);

        // The subscription is not kept and nothing is retried, so a failed send is lost.
        service.channelLog(body).observeOn(AndroidSchedulers.mainThread())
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
     * Delegates unchanged to the base network check.
     */
    @Override
    protected boolean checkNetwork(Context context) {
        return super.checkNetwork(context);
    }


    @Override
    public void onCompleted() {

    }



}
