/*
 * Polls the server for one channel list on a schedule and tells the matching screen to refresh.
 * The channel type given to the constructor is fixed for the task's life. It names the
 * ScheduleExecutor, is sent with the member id on each ChannelExecutor call, and picks which
 * broadcast goes out. This task is the executor's Viewer, and success and failure both lead to the
 * same broadcast, so listeners reload whether or not the request worked.
 */
package com.prisatia.player.media.scheduler;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.data.Prisatia;
import com.prisatia.player.retrofit.executor.ChannelExecutor;
import com.prisatia.player.util.ScheduleExecutor;
import com.prisatia.player.util.Utils;

public class ChannelScheduleTask implements Viewer<Void> {
    private Context mContext = null;
    private ScheduleExecutor scheduleExecutor = null;
    private ChannelExecutor channelExecutor = null;
    private int channelType;

    private static Utils utils = null;

    /**
     * Lazily creates a single Utils held in a static field, so every caller of this class gets the
     * same instance.
     */
    public static Utils getInstance(){
        if(utils == null){
            utils = new Utils();
        }
        return utils;
    }

    public ChannelScheduleTask(Context context, int channelType) {
        this.mContext = context;
        this.channelType = channelType;
    }


    public void start(long interval) {
        if(scheduleExecutor == null) {
            // The channel type is appended to the executor name, for example type 2 gives
            // "Channel:2".
            scheduleExecutor = new ScheduleExecutor("Channel:"+channelType) {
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
        try {
            // Member id falls back to 0 when none is stored.
            long member_id = Monte.configuration.sharedPreferences.getLong("member_id", 0L);
            if(channelExecutor == null) {
                channelExecutor = new ChannelExecutor(mContext, this);
            }
            // The one ChannelExecutor is reused across runs, with the fixed channel type sent each
            // time.
            channelExecutor.call(member_id, channelType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void applyData(Void data) {
        sendLocalBroadcast();
    }

    @Override
    public void onException(Throwable e) {
        sendLocalBroadcast();
    }
    private void sendLocalBroadcast(){
        // A type matching none of the three constants sends no broadcast; BASIC and RECENT both
        // send the recent-channel refresh action.
        if(Prisatia.CHANNEL_TYPE.BASIC == channelType) {
            Log.d("ChannelScheduleTask","BASIC");
            Intent intent = new Intent("REFRESH_CHANNEL_RECENT");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if(Prisatia.CHANNEL_TYPE.REGISTERED == channelType) {
            Log.d("ChannelScheduleTask","REGISTERED");
            Intent intent = new Intent("REFRESH_CHANNEL_REGISTERED");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if(Prisatia.CHANNEL_TYPE.RECENT == channelType) {
            Log.d("ChannelScheduleTask","RECENT");
            Intent intent = new Intent("REFRESH_CHANNEL_RECENT");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }
}
