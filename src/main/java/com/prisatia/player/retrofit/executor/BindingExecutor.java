package com.prisatia.player.retrofit.executor;

import android.content.Context;
import android.widget.Toast;

import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.R;

/**
 * The viewer receives a playlist id.
 */
public class BindingExecutor extends AbstractMainExecutor<Object, Long, Long> {

    private long member_id;
    private long playlist_id;


    public BindingExecutor(Context context, Viewer viewer) {
        super(context, viewer);
    }

    @Override
    public void call(Long... params) {
        if (!checkNetwork(context)) {
            return;
        }
    }

    @Override
    public void onCompleted() {
        Toast.makeText(context, context.getString(R.string.msg_binding_completed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onException(Throwable e, boolean serverError) {
        if(viewer != null){
            viewer.onException(e);
        }
        // Shows the raw exception message, so the Throwable passed here should carry user-readable
        // text.
        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Ignores data and gives the viewer the stored playlist_id.
     */
    @Override
    public void execute(Object data) {
        if(viewer!=null){
            viewer.applyData(playlist_id);

        }
    }
}
