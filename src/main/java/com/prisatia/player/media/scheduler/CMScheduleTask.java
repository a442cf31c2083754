/*
 * Polls the server on a schedule for CM data, then queues each stored item's route for download
 * and tells listeners to refresh. start lazily builds one ScheduleExecutor whose execute hook
 * calls callExecutor, which asks one reused CMExecutor to run for the current member. This task is
 * handed to that executor as its Viewer, so success arrives in applyData and failure in
 * onException. Both paths send the REFRESH_CM local broadcast. Only success first reads every
 * CMItem from Realm and feeds the non-null routes to one shared CMDownloader.
 */
package com.prisatia.player.media.scheduler;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.db.CMItem;
import com.prisatia.player.media.downloader.CMDownloader;
import com.prisatia.player.retrofit.executor.CMExecutor;
import com.prisatia.player.util.ScheduleExecutor;

import io.realm.Realm;
import io.realm.RealmResults;

public class CMScheduleTask implements Viewer<Void> {
    private Context mContext = null;
    private ScheduleExecutor scheduleExecutor = null;
    private CMExecutor cmExecutor = null;
    private CMDownloader cmDownloader = null;
    public CMScheduleTask(Context context) {
        this.mContext = context;
    }
    /**
     * Reuses the executor built on the first call, so later calls pass the new interval to that
     * same executor instead of creating a second one.
     */
    public void start(long interval) {
        if(scheduleExecutor == null) {
            scheduleExecutor = new ScheduleExecutor("CM") {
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
            // Reads the stored member id from shared preferences, falling back to 0 when none has
            // been saved.
            long member_id = Monte.configuration.sharedPreferences.getLong("member_id", 0L);
            if(cmExecutor == null) {
                cmExecutor = new CMExecutor(mContext, this);
            }
            cmExecutor.call(member_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void applyData(Void data) {
        // Routes are handed to the downloader before the refresh broadcast is sent.
        download();
        sendLocalBroadcast();
    }

    @Override
    public void onException(Throwable e) {
        sendLocalBroadcast();
    }
    private void sendLocalBroadcast(){
        Intent intent = new Intent("REFRESH_CM");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    private void download(){
        if(cmDownloader == null) {
            cmDownloader = new CMDownloader(mContext, null);
        }
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<CMItem> cmItems = realm.where(CMItem.class).findAll();
            // The downloader is started once, on the first item that has a route, and later routes
            // are only put. For example, items with routes A, null and B put A, start, skip the
            // null one, then put B.
            boolean started = false;
            for (CMItem item: cmItems) {
                try {
                    if(item.getRoute() != null) {
                        cmDownloader.put(item.getRoute());
                        if (!started) {
                            started = true;
                            cmDownloader.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the Realm instance is released even when the query or the loop
            // throws.
            if(realm != null && !realm.isClosed()) {
                realm.close();
            }
        }
    }
    
}
