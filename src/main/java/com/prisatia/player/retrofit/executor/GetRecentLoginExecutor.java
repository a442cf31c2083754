/*
 * Asks the server for a member's most recent login value and passes the returned string to the
 * viewer. call posts the member id and observes the reply on the main thread, so execute and
 * onException touch the viewer and show toasts directly; onCompleted does nothing.
 */
package com.prisatia.player.retrofit.executor;

import android.content.Context;
import android.widget.Toast;

import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.R;
import com.prisatia.player.media.util.APIProvider;
import com.prisatia.player.retrofit.reponse.PrisatiaResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class GetRecentLoginExecutor extends AbstractMainExecutor<String, Object, String> {
    private String TAG = getClass().getName();
    private long memberId;

    public GetRecentLoginExecutor(Context context, Viewer<String> viewer) {
        super(context, viewer);
    }

    @Override
    public void call(Object... params) {
        if(!checkNetwork(context)) return;
        // params[0] must be a boxed Long; any other type throws ClassCastException on the cast.
        memberId = (long) params[0];
        Map<String, Object> body = new HashMap<>();
        body.put("member_id", memberId);
        service.get_recent_login(body)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<PrisatiaResponse<String>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PrisatiaResponse<String> response) {
                // Only a response that passes checkResult reaches the viewer; otherwise nothing is
                // applied here.
                if(checkResult(response)) execute(GetRecentLoginExecutor.this.response.getData().getRecentLogin());
            }

            @Override
            public void onError(Throwable e) {
                onException(e, false);
            }

            @Override
            public void onComplete() {
                GetRecentLoginExecutor.this.onCompleted();
            }
        });
    }

    @Override
    public void execute(String recentLogin) {
        if(viewer != null)
            viewer.applyData(recentLogin);
    }

    @Override
    public void onException(final Throwable e, boolean membercheck) {
        APIProvider.errorPlus();
        if(viewer != null)
            viewer.onException(e);
        if(membercheck)
            Toast.makeText(context, context.getString(R.string.msg_get_recent_fail), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCompleted() {

    }

}
