/*
 * Binds a playlist to a member on the server and, after a successful response, passes the playlist
 * id to the viewer. Responses are observed on the main thread, and completion and errors appear as
 * toasts.
 */
package com.prisatia.player.retrofit.executor;

import android.content.Context;
import android.widget.Toast;

import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.R;
import com.prisatia.player.retrofit.reponse.PrisatiaResponse;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class BindingExecutor extends AbstractMainExecutor<Object, Long, Long> {

    private long member_id;
    private long playlist_id;


    public BindingExecutor(Context context, Viewer viewer) {
        super(context, viewer);
    }

    /**
     * Expects params[0] as the member id and params[1] as the playlist id. With no network it
     * returns before reading either.
     */
    @Override
    public void call(Long... params) {
        if (!checkNetwork(context)) {
            return;
        }

        member_id = params[0];
        playlist_id = params[1];

        Map<String, Long> body = new HashMap<>();
        body.put("member_id", member_id);
        body.put("playlist_id", playlist_id);

        service.binding(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PrisatiaResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PrisatiaResponse<Object> response) {
                        // The payload's server time goes to execute, which does not read it.
                        if (checkResult(response)) execute(response.getData().getServertime());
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

    /**
     * Called from onComplete. RxJava does not call it when the stream ends with onError.
     */
    @Override
    public void onCompleted() {
        Toast.makeText(context, context.getString(R.string.msg_binding_completed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells the viewer first, then toasts the exception text, for local and server failures alike.
     */
    @Override
    public void onException(Throwable e, boolean serverError) {
        if(viewer != null){
            viewer.onException(e);
        }
        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports the playlist_id saved in call instead of the data argument, so the viewer learns
     * which playlist was bound.
     */
    @Override
    public void execute(Object data) {
        if(viewer!=null){
            viewer.applyData(playlist_id);

        }
    }
}
