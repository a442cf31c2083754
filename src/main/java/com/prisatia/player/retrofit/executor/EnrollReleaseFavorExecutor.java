/*
 * Toggles a channel's favorite flag on the server. call reads the current flag from the stored
 * ChannelItem and sends the opposite value. On success, execute updates the viewer and toasts
 * whether the channel was enrolled or released. Responses are observed on the main thread.
 */
package com.prisatia.player.retrofit.executor;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.R;
import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.media.util.APIProvider;
import com.prisatia.player.retrofit.reponse.PrisatiaResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

public class EnrollReleaseFavorExecutor extends AbstractMainExecutor<String, Long, Void> {

    private long member_id;

    private long playlist_id;
    /**
     * The value sent to the server: 1 to enroll and 0 to release. execute reads it to choose the
     * toast.
     */
    private long favorite_ch;

    public EnrollReleaseFavorExecutor(Context context, Viewer<Void> viewer) {
        super(context, viewer);
    }

    @Override
    public void call(Long... params) {
        if (!checkNetwork(context)) {
            return;
        }
        member_id = params[0];
        // playlist_id must be set before getFavoriteChannel, because that method looks the channel
        // up by it.
        playlist_id = params[1];
        favorite_ch = getFavoriteChannel();
        // Only a stored 0 becomes 1; any other stored value becomes 0.
        if(favorite_ch == 0){
            favorite_ch = 1L;
        }else{
            favorite_ch = 0L;
        }

        Map<String, Long> body = new HashMap<>();
        body.put("member_id", member_id);
        body.put("playlist_id", playlist_id);
        body.put("favorite_ch", favorite_ch);

        service.enrollfavor(body).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PrisatiaResponse<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PrisatiaResponse<String> stringPrisatiaResponse) {
                if (checkResult(stringPrisatiaResponse)) {
                    execute(response.getData().getServertime());
                }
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
    public void onCompleted() {
    }

    @Override
    public void execute(String data) {
        Log.d("xxx","severtime = "+data);
        if(viewer!=null){
            viewer.applyData(null);
        }
        if (favorite_ch == 1) {
            Toast.makeText(context, R.string.msg_favor_enroll, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.msg_favor_release, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Server failures show a fixed message and local ones show the exception's own text. The
     * viewer is told in both cases.
     */
    @Override
    public void onException(Throwable e, boolean serverFailure) {
        APIProvider.errorPlus();
        if (viewer != null) {
            viewer.onException(e);
        }
        e.printStackTrace();
        if (serverFailure) {
            Toast.makeText(context, context.getString(R.string.msg_enroll_favor_fail), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the stored favorite flag. When no row matches, findFirst gives null and the
     * resulting exception is caught, so 0 is returned and the toggle enrolls.
     */
    private long getFavoriteChannel() {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            ChannelItem ci = realm.where(ChannelItem.class).equalTo("playlist_id", playlist_id).findFirst();
            return ci.getFavorite_ch();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                // The Realm instance is closed on every path, including the early return from
                // inside the try.
                realm.close();
            }
        }
        return 0;
    }
}
