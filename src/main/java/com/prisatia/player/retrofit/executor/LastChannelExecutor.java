/*
 * call only checks the network and sends no request, execute hands the viewer the stored
 * playlist_id, and errors go to the viewer along with a toast of the exception message.
 */
package com.prisatia.player.retrofit.executor;

import android.content.Context;
import android.widget.Toast;

import com.cyroza.monte.library.retrofit.Viewer;

public class LastChannelExecutor extends AbstractMainExecutor<Object, Long, Long> {
    private long member_id;
    private long playlist_id;

    public LastChannelExecutor(Context context, Viewer viewer) {
        super(context, viewer);
    }

    @Override
    public void call(Long... params) {
        if(!checkNetwork(context)) return;
    }

    @Override
    public void execute(Object data) {
        // The data argument is ignored; the viewer gets the playlist_id field instead.
        if(viewer != null)
            viewer.applyData(this.playlist_id);
    }

    @Override
    public void onException(final Throwable e, boolean serverFailure) {
        if(viewer != null)
            viewer.onException(e);
        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCompleted() {

    }

}
