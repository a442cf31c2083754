/*
 * Fetches a list of channels from the server using caller-supplied search parameters and passes it
 * to the viewer unchanged. call checks the network, stores its two arguments and subscribes on the
 * main thread. A successful response reaches execute, which hands the list to the viewer, while
 * errors reach onException, which notifies the viewer and shows a toast.
 */
package com.prisatia.player.retrofit.executor;

import android.content.Context;
import android.widget.Toast;

import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.retrofit.reponse.PrisatiaResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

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

        // params[0] is the channel type and params[1] the search parameters, sent as they are.
        channel_type = (int) params[0];
        // Unchecked cast: params[1] must be a Map of strings, and params[0] above must be a boxed
        // Integer.
        search_params = (Map<String, String>) params[1];

        service.smart_channel(search_params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PrisatiaResponse<List<ChannelItem>>>() {
                    // The Disposable is not kept, so this request cannot be cancelled from this
                    // class.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PrisatiaResponse<List<ChannelItem>> response) {
                        if (checkResult(response)) execute(response.getData().getList());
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
    public void execute(List<ChannelItem> data)
    {
        // No Realm or other local storage is touched; the response list goes straight to the
        // viewer.
        if( viewer != null )
           viewer.applyData(data);
    }


    @Override
    public void onCompleted()
    {

    }

    @Override
    public void onException(Throwable t, boolean isValid)
    {
        if( viewer != null )
           viewer.onException(t);

        Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
