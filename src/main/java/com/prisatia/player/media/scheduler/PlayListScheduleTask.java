/*
 * Polls the server for one playlist on a schedule and reacts to the answer depending on whether
 * the app is in the foreground. start stores the playlist id and lazily builds one
 * ScheduleExecutor that calls callExecutor, which asks one reused PlayListExecutor for that
 * playlist. This task is the executor's Viewer. In applyData a result is acted on only when its
 * third entry is true: in the background it goes straight to the music player, otherwise a
 * REFRESH_PLAYLIST broadcast carries the id. A playing flag of 0, or any failure, also cancels the
 * schedule.
 */
package com.prisatia.player.media.scheduler;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.PrisatiaApplication;
import com.prisatia.player.media.service.PlaybackManager;
import com.prisatia.player.retrofit.executor.PlayListExecutor;
import com.prisatia.player.util.ScheduleExecutor;

import io.realm.internal.SyncObjectServerFacade;

public class PlayListScheduleTask implements Viewer<Object[]> {

    private Context mContext = null;
    private ScheduleExecutor scheduleExecutor = null;
    private PlayListExecutor playListExecutor = null;
    private PlaybackManager playbackManager = null;
    /**
     * -1 means no playlist has been set; start replaces it, and callExecutor skips the request
     * while it stays -1.
     */
    private long playlist_id = -1;
    public PlayListScheduleTask(Context context, PlaybackManager playbackManager) {
        this.mContext = context;
        this.playbackManager = playbackManager;
    }

    /**
     * The id is stored before scheduling, so the first run already asks for this playlist; later
     * calls switch the id but keep the same executor.
     */
    public void start(long playlist_id, long interval) {
        this.playlist_id = playlist_id;

        if(scheduleExecutor == null) {
            scheduleExecutor = new ScheduleExecutor("Player") {
                @Override
                public void execute() {
                    callExecutor();
                }
            };
        }
        scheduleExecutor.call(interval);
    }

    public void stop() {
        if(scheduleExecutor != null) {
            scheduleExecutor.cancel();
        }
    }
    public void callExecutor() {
        if(playlist_id == -1) {
            return;
        }
        try {
            if(playListExecutor == null) {
                playListExecutor = new PlayListExecutor(mContext, this);
            }
            playListExecutor.call(playlist_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyData(Object[] data) {
        /**
         * Playlist은 요청값이 도착하면 동작하게 된다.
         */

        PrisatiaApplication.AppStatus appStatus = ((PrisatiaApplication)SyncObjectServerFacade.getApplicationContext()).getAppStatus();
        // The result is read by position: index 0 is the playlist id as a Long, 1 a playing flag
        // as an Integer, and 2 a Boolean that must be true for anything to happen.
        long playlist = (Long)data[0];
        int isPlaying = (Integer)data[1];
        boolean isParsing = (Boolean)data[2];
        if(isParsing) {
            // In the background the player itself is given the playlist; in the foreground a
            // broadcast is sent instead. For example, {7L, 0, true} in the foreground stops
            // polling and broadcasts playlist 7.
            if(appStatus == PrisatiaApplication.AppStatus.BACKGROUND) {
                playbackManager.getMusicPlayer().setMediaDataSources(true, playlist);
            } else {
                sendLocalBroadcast(playlist, isPlaying);
            }
        }
    }

    @Override
    public void onException(Throwable e) {
        // A failed request reports the current playlist with playing 0, which also stops the
        // schedule.
        sendLocalBroadcast(playlist_id, 0);
    }



    private void sendLocalBroadcast(long playlist_id, int playing) {
        // A playing flag of 0 cancels further runs before the refresh is sent.
        if(playing == 0) {
            stop();
        }
        Intent intent = new Intent("REFRESH_PLAYLIST");
        intent.putExtra("playlist_id", playlist_id);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

}
