/*
 * Holds the viewer callbacks for an unbinding request: execute passes the playlist_id field to the
 * viewer, onCompleted toasts the message in the inherited response's result, and onException
 * notifies the viewer and toasts the error. call itself only checks the network.
 */
package com.prisatia.player.retrofit.executor;

import android.content.Context;
import android.widget.Toast;

import com.cyroza.monte.library.retrofit.Viewer;

public class UnbindingExecutor extends AbstractMainExecutor<Object, Long, Long>
{

    private long member_id;
    private long playlist_id;


    public UnbindingExecutor(Context context, Viewer viewer)
    {
        super(context, viewer);
    }

    @Override
    public void call(Long... params)
    {

        if ( !checkNetwork(context) )
        {
            return;
        }
    }

    @Override
    public void execute(Object data)
    {
        if( viewer != null )
            viewer.applyData(playlist_id);
    }

    @Override
    public void onCompleted()
    {
        Toast.makeText(context, response.getResult().getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onException(Throwable t, boolean isValid)
    {
        if( viewer != null )
          viewer.onException(t);

        Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
