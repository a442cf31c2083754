package com.prisatia.player.retrofit.executor;

import android.content.Context;
import android.widget.Toast;

import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.db.ChannelItem;

import java.util.List;
import java.util.Map;

/**
 * Passes the channel list to the viewer unchanged; call only checks connectivity.
 */
public class SmartChannelExecutor extends AbstractMainExecutor<List<ChannelItem>, Object, List<ChannelItem>
>
{
    private int channel_type;
    private Map<String,String> search_params;

    public SmartChannelExecutor(Context context, Viewer<List<ChannelItem>> viewer)
    {
        super(context, viewer);
    }

    @Override
    public void call(Object... params)
    {
        if ( !checkNetwork(context) )
        {
            return;
        }
    }


    @Override
    public void execute(List<ChannelItem> data)
    {
        if( viewer != null )
           viewer.applyData(data);
    }


    @Override
    public void onCompleted()
    {

    }

    /**
     * Unlike PlayListExecutor, this path does not increase the API error count.
     */
    @Override
    public void onException(Throwable t, boolean isValid)
    {
        if( viewer != null )
           viewer.onException(t);

        Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
