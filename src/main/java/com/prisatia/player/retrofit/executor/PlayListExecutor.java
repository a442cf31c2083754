/*
 * Fetches a playlist from the server and brings the locally stored copy of its channel in line
 * with it. call checks the network, remembers the playlist id and subscribes to the service on the
 * main thread, so a successful response reaches execute there. execute looks up the ChannelItem
 * for that id in Realm and, only when the song count or a music_id at some position differs, has
 * updateList delete and rewrite the channel's MusicItems with fresh start, end and duration times.
 * When the channel exists, the viewer then gets the result array; errors go through onException,
 * which also shows a toast.
 */
package com.prisatia.player.retrofit.executor;

import android.content.Context;
import android.widget.Toast;

import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.db.MusicItem;
import com.prisatia.player.media.util.APIProvider;
import com.prisatia.player.retrofit.reponse.PrisatiaResponse;

import io.reactivex.FlowableSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.realm.Realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.reactivestreams.Subscription;

/**
 * Requesting playlist data.
 */
public class PlayListExecutor extends AbstractMainExecutor<List<MusicItem>, Object, Object[]
> {


    /**
     * Set by call and read later by execute, so a second call before the first response arrives
     * changes which channel execute looks up.
     */
    private long playlist_id;


    public PlayListExecutor(Context context, Viewer<Object[]> viewer)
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

        // params[0] must be a boxed Long; an Integer here throws ClassCastException before any
        // request is sent.
        playlist_id = (long) params[0];

        Map<String, Long> playlistSelectParams = new HashMap<>();
        playlistSelectParams.put("playlist_id", playlist_id);


        service.playlist(playlistSelectParams)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<PrisatiaResponse<List<MusicItem>>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requests up to 500 emissions and never asks for more, so anything past
                        // the 500th would not be delivered.
                        s.request(500);
                    }

                    @Override
                    public void onNext(PrisatiaResponse<List<MusicItem>> listPrisatiaResponse) {
                        if(checkResult(listPrisatiaResponse))
                        {
                            // The list is taken from the inherited response field rather than from
                            // the onNext argument.
                            execute(response.getData().getList());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onException(e, false);
                    }

                    @Override
                    public void onComplete() {
                        onCompleted();
                    }
                });

    }


    @Override
    public void execute(List<MusicItem> data)
    {
        Realm realm = null;
        Object[] result = null;
        boolean isUpdate = false;

        try
        {
            realm = Realm.getDefaultInstance();
            ChannelItem channel = realm.where(ChannelItem.class).equalTo("playlist_id", playlist_id).findFirst();

            if ( channel != null )
            {
                int size = data.size();

                // With equal lengths the ids are compared position by position: stored ids 3,5,8
                // against server ids 3,5,9 differ at index 2, so the whole list is rewritten and
                // isUpdate becomes true. Identical lists leave isUpdate false and write nothing.
                if ( size == channel.getPlaylist_size() )
                {
                    for ( int index = 0 ; index < size ;index++ )
                    {
                        MusicItem serverItem = data.get(index);

                        // If data exist is equal server's data, no update process.
                        MusicItem storedItem = channel.getPlayList().get(index);


                        if ( serverItem.getMusic_id() != storedItem.getMusic_id() )
                        {
                            isUpdate = updateList(realm, channel, data);
                            break;
                        }
                    }
                }
                else
                {
                    isUpdate = updateList(realm, channel, data);
                }

                // The viewer receives, in order, the playlist id, the stored playlist size and
                // whether the list was rewritten. An exception is passed to its onException.
                result = new Object[]{playlist_id, channel.getPlaylist_size(), isUpdate};
            }
            else
            {
                // No local channel for this playlist: the viewer is not notified
                return;
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            if(viewer!=null)
              viewer.onException(e);
            return;
        }
        finally
        {
            if ( realm != null )
            {
                // If updateList threw after beginTransaction, the open transaction is cancelled
                // here, so its deletions and partial inserts are discarded rather than committed.
                // This block also runs for the early return when no channel is found.
                if ( realm.isInTransaction() ) realm.cancelTransaction();
                realm.close();
            }
        }

        if(viewer!=null)
          viewer.applyData(result);
    }




    /**
     * Makes every change inside one transaction that it begins and commits itself; an exception
     * leaves the transaction open for execute to cancel. Every path that completes returns true.
     */
    private boolean updateList(Realm realm, ChannelItem channel, List<MusicItem> list) throws Exception
    {
        long requestTime = System.currentTimeMillis();

        long start_ms = channel.getMod_ms();

        realm.beginTransaction();

        int size = list.size();


        // delete all musics in playlist
        realm.where(MusicItem.class).equalTo("playlist_id", channel.getPlaylist_id()).findAll()
             .deleteAllFromRealm();

        // clear all musics in playlist object
        channel.getPlayList().clear();

        // Reset..
        channel.setPlaylist_size(0);

        // Play Time. Millisecond unit
        long total_duration_ms = 0;

        // Add Music to playlist from server
        for ( MusicItem music : list )
        {
            // A null duration counts as zero length; a non-null value needs at least three
            // colon-separated numeric parts, or the indexing or parseInt throws.
            String duration[] = new String[]{"00", "00", "00"};
            if(music.getDuration() !=null)
                duration = music.getDuration().split(":");

            //write end_ms
            long duration_ms = (Integer.parseInt(duration[0])*60*60+Integer.parseInt(duration[1])*60+Integer.parseInt(duration[2]))*1000;
            // Example: with mod_ms 1000 and durations "00:03:20" and "01:00:05", the first song
            // gets 200000 ms, start 1000 and end 201000; the second gets 3605000 ms, start 201000
            // and end 3806000; total_duration becomes 3805000. Seconds are multiplied by 1000 in
            // int arithmetic before widening, so results stay exact only up to 2147483 seconds.
            long endMs = start_ms + duration_ms;

            start_ms += duration_ms;

            total_duration_ms += duration_ms;

            music.setDuration_ms(duration_ms);
            music.setStart_ms(endMs - duration_ms);
            music.setEnd_ms(endMs);
            music.setPlaylist_id(channel.getPlaylist_id());
            // Playlist 12 and music 345 give the uid "12_345".
            music.setUid(channel.getPlaylist_id() + "_" + music.getMusic_id());
            music.setRequested_ms(requestTime);


            // The managed copy returned by Realm, not the server object, is what goes into the
            // channel's list.
            MusicItem origin = realm.copyToRealmOrUpdate(music);
            channel.getPlayList().add(origin);
        }

        channel.setTotal_duration(total_duration_ms);
        channel.setPlaylist_size(size);

        realm.commitTransaction();

        return true;
    }



    @Override
    public void onCompleted()
    {

    }

    @Override
    public void onException(Throwable t, boolean isValid)
    {
        // Error++
        APIProvider.errorPlus();

        if(viewer!=null)
           viewer.onException(t);

        Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
    }

}
