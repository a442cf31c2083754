/*
 * Hosts media playback as a MediaBrowserServiceCompat: it creates a media session wired to
 * PlaybackManager's callback, publishes the session token, and turns PlaybackManager callbacks
 * into session state, metadata, notification and foreground-start calls. Controllers drive it
 * through custom actions whose string commands and extras bundles are routed to the music player,
 * CM player, schedule tasks or logout. A single DelayedStopHandler is rescheduled on start
 * commands, play, pause, stop and every custom action, so the service stops itself 30 seconds
 * after the last such event if nothing is playing. Browsing is granted only to the system UID or
 * this app's UID.
 */
package com.prisatia.player.media.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.cyroza.monte.library.Monte;
import com.prisatia.player.data.Prisatia;
import com.prisatia.player.retrofit.log.ErrorLogExecutor;

import java.lang.ref.WeakReference;
import java.util.List;

public class PrisatiaMediaService   extends MediaBrowserServiceCompat   implements PlaybackManager.PlaybackServiceCallback, MediaSessionCompat.OnActiveChangeListener {

    // Delay stopSelf by using a handler.
    private static final int STOP_DELAY = 30000;

    /**
     * Used both as the media session tag and as the log tag.
     */
    private static final String LOG_TAG = "PrisatiaMediaService";
    /**
     * Root handed to callers that fail allowBrowsing; onLoadChildren answers null for it, just as
     * for the full root.
     */
    public static final String MEDIA_ID_EMPTY_ROOT = "__PRISATIA_EMPTY_ROOT__";
    public static final String MEDIA_ID_ROOT = "__PRISATIA_ROOT__";

    /**
     * Action names compared in onCustomAction, where each command reads its own extras keys.
     */
    public static final String CMD_PLAY =  "CMD_PLAY";
    public static final String CMD_PAUSE = "CMD_PAUSE";
    public static final String CMD_START = "CMD_START";
    public static final String CMD_RELEASE = "CMD_RELEASE";
    public static final String CMD_CM_REQUEST = "CMD_CM_REQUEST";
    public static final String CMD_CM_START = "CMD_CM_START";
    public static final String CMD_LOGOUT = "CMD_LOGOUT";
    public static final String CMD_REFRESH_PLAYLIST = "CMD_REFRESH_PLAYLIST";
    public static final String CMD_REFRESH_CM = "CMD_REFRESH_CM";
    public static final String CMD_REFRESH_CHANNEL = "CMD_REFRESH_CHANNEL";
    public static final String CMD_FINISH = "CMD_FINISH";

    private MediaSessionCompat mSession;
    private MediaNotificationManager mMediaNotificationManager;
    private PlaybackManager mPlaybackManager;


    /**
     * Shared by every reschedule point; each one calls removeCallbacksAndMessages(null) before
     * sending, so only one stop message is pending at a time.
     */
    private final DelayedStopHandler mDelayedStopHandler = new DelayedStopHandler(this);
    private String msg = null;

    /**
     * Holds the service weakly so a queued delayed message keeps no strong reference to it.
     */
    private static class DelayedStopHandler extends Handler {
        private final WeakReference<PrisatiaMediaService> mWeakReference;

        private DelayedStopHandler(PrisatiaMediaService service) {
            mWeakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            PrisatiaMediaService service = mWeakReference.get();
            // With no music player nothing is stopped and no new message is queued, so only a
            // later event can retry.
            if (service != null && service.mPlaybackManager.getMusicPlayer() != null) {
                // Stops only when the music player is not set to play when ready and the CM player
                // is absent or silent; if either is playing the check simply ends and waits for
                // the next reschedule.
                if (!service.mPlaybackManager.getMusicPlayer().getPlayWhenReady() && (service.mPlaybackManager.getCmPlayer() == null || !service.mPlaybackManager.getCmPlayer().isPlaying())) {
                    service.stopSelf();
                    Log.e(LOG_TAG , " service is stopped ");
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPlaybackManager = new PlaybackManager(getApplicationContext(), this);

        // Start a new MediaSession
        mSession = new MediaSessionCompat(getApplicationContext(), LOG_TAG);
        // Lets the session receive media button and transport control events.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Starts in STATE_NONE with unknown position and speed 0 until onPlaybackStateUpdated
        // publishes a real state.
        mSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0, SystemClock.elapsedRealtime())
                .build());
        mSession.setCallback(mPlaybackManager.getMediaSessionCallback());
        // Browser clients connect through this token, so it is set as soon as the session exists.
        setSessionToken(mSession.getSessionToken());
        // Activation changes go to onActiveChanged, which requests a CM and persists the flag.
        mSession.addOnActiveChangeListener(this);
        try {
            // A RemoteException here is logged and rethrown as IllegalStateException, so onCreate
            // fails rather than running without a notification manager.
            mMediaNotificationManager = new MediaNotificationManager(this);
        } catch (RemoteException e) {
            new ErrorLogExecutor(getApplicationContext()).call("PRISATIA_NOTIFICATIONMANAGER", "Could not create a MediaNotificationManager", ErrorLogExecutor.FLAG.INVISIBLE);
            throw new IllegalStateException("Could not create a MediaNotificationManager", e);
        }

    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // Media button intents are forwarded to the session; a sticky restart delivers a null
        // intent, which is skipped.
        if (startIntent != null) {
            MediaButtonReceiver.handleIntent(mSession, startIntent);
        }
        // Every start command restarts the 30 second stop countdown.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mDelayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // A caller whose UID is neither the system's nor this app's receives MEDIA_ID_EMPTY_ROOT
        // instead.
        if (allowBrowsing(clientPackageName, clientUid)) {
            return new BrowserRoot(MEDIA_ID_ROOT, null);
        }
        return new BrowserRoot(MEDIA_ID_EMPTY_ROOT, null);
    }

    @Override
    public void onLoadChildren(String mediaId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Only non-root IDs reach the provider; they are parsed as playlist IDs, so "42" loads
        // playlist 42 and a non-numeric ID throws NumberFormatException.
        if (TextUtils.equals(MEDIA_ID_EMPTY_ROOT, mediaId) || TextUtils.equals(MEDIA_ID_ROOT, mediaId)) {
            result.sendResult(null);
            return;
        }
        result.sendResult(mPlaybackManager.getMusicProvider().getPlayList(Long.parseLong(mediaId)));
    }

    private boolean allowBrowsing(final String clientPackageName, final int clientUid) {
        // The package name is not checked; the decision rests on the UID alone.
        return android.os.Process.SYSTEM_UID == clientUid || android.os.Process.myUid() == clientUid;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown order: schedule tasks, receiver, player release, notification, then pending
        // stop messages and finally the session.
        mPlaybackManager.stopScheduleTask();
        mPlaybackManager.unregisterReceiver();
        mPlaybackManager.handleReleaseRequest();
        mMediaNotificationManager.stopNotification();

        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mSession.release();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task stops the service.
        super.onTaskRemoved(rootIntent);
        stopSelf();

    }

    @Override
    public void onPlaybackStart() {
        // Activating the session fires onActiveChanged when the flag changes.
        mSession.setActive(true);
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mDelayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);
        // Starting itself keeps the service running independent of bound clients.
        startService();
    }

    @Override
    public void onPlaybackPause() {
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mDelayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);
    }

    @Override
    public void onPlaybackStop() {
        // Full stop: deactivate the session, drop the notification, leave foreground and ask to
        // stop.
        mSession.setActive(false);
        mMediaNotificationManager.stopNotification();
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mDelayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onNotificationRequired() {
        mMediaNotificationManager.startNotification();
    }

    @Override
    public void onPlaybackStateUpdated(PlaybackStateCompat newState) {
        // Only a move to playing while the session is inactive runs onPlaybackStart and registers
        // the receiver, so repeated playing states do not register it again.
        if(newState.getState() == PlaybackStateCompat.STATE_PLAYING && !mSession.isActive()){
            onPlaybackStart();
            mPlaybackManager.registerReceiver();
        }
        // The new state is always published, after any activation above.
        mSession.setPlaybackState(newState);
    }

    @Override
    public void onCustomAction(String action, Bundle extras) {
        Log.d("xxx" , "onCustomAction = " + action);

        // Any action, including unrecognised ones, restarts the stop countdown.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mDelayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);

        if (CMD_START.equals(action)) {
            // Missing extras default to playlist 0 and no restart.
            long playlistId = extras.getLong("playlist_id", 0);
            boolean restart = extras.getBoolean("restart", false);
            mPlaybackManager.getMusicPlayer().setMediaDataSources(restart, playlistId);
            startService();

            // Broadcasts a toast request only when restarting while a CM is playing.
            toastChannelChangeAfterCM(restart);

        } else if (CMD_PAUSE.equals(action)) {
            // Missing fade_time means no fade (0).
            int fade_time = extras.getInt("fade_time", 0);
            mPlaybackManager.getMusicPlayer().pause(fade_time);
        } else if (CMD_PLAY.equals(action)) {
            int fade_time = extras.getInt("fade_time", 0);
            mPlaybackManager.getMusicPlayer().play(fade_time);
            startService();
        } else if (CMD_RELEASE.equals(action)) {
            mPlaybackManager.getMusicPlayer().releasePlayer();
        } else if (CMD_CM_REQUEST.equals(action)) {
            mPlaybackManager.getCmPlayer().requestCM();
        } else if (CMD_CM_START.equals(action)) {
            long key = extras.getLong("key", 0);
            // Bundle.getBoolean returns false when the key is absent.
            boolean click_action = extras.getBoolean("click_action");
            mPlaybackManager.getCmPlayer().startCM(key, click_action);
            startService();
        } else if (CMD_LOGOUT.equals(action)) {
            boolean new_login = extras.getBoolean("new_login");
            mPlaybackManager.logout(new_login);
        } else if (CMD_REFRESH_PLAYLIST.equals(action)) {
            long playlistId = extras.getLong("playlist_id", 0);
            long delay = extras.getLong("delay", 0);
            mPlaybackManager.getPlayListScheduleTask().start(playlistId, delay);
        } else if (CMD_REFRESH_CM.equals(action)) {
            long delay = extras.getLong("delay", 0);
            mPlaybackManager.getCmScheduleTask().start(delay);
        } else if (CMD_REFRESH_CHANNEL.equals(action)) {
            // channel_type defaults to 0; a type matching neither BASIC nor REGISTERED starts
            // nothing.
            int channelType = extras.getInt("channel_type");
            long delay = extras.getLong("delay", 0);
            if(Prisatia.CHANNEL_TYPE.BASIC == channelType) {
                mPlaybackManager.getBasicChannelScheduleTask().start(delay);
            } else if (Prisatia.CHANNEL_TYPE.REGISTERED == channelType) {
                mPlaybackManager.getRegisteredChannelScheduleTask().start(delay);
            }
        } else if (CMD_FINISH.equals(action)) {
            this.stopSelf();
            mPlaybackManager.stopScheduleTask();
            mPlaybackManager.unregisterReceiver();
            mPlaybackManager.handleReleaseRequest();
            mMediaNotificationManager.stopNotification();
            mDelayedStopHandler.removeCallbacksAndMessages(null);
            mDelayedStopHandler.sendEmptyMessageDelayed(0, 5000);
            mSession.release();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat mediaMetadataCompat) {
        mSession.setMetadata(mediaMetadataCompat);
    }

    @Override
    public void onActiveChanged() {
        // Becoming active triggers a CM request; the flag is then stored under SESSION_ACTIVE on
        // both activation and deactivation.
        if(mSession.isActive()){
            mPlaybackManager.getCmPlayer().requestCM();
        }
        SharedPreferences.Editor editor = Monte.configuration.sharedPreferences.edit();
        editor.putBoolean("SESSION_ACTIVE", mSession.isActive());
        // commit writes synchronously, so the stored flag is current when this returns.
        editor.commit();
    }

    private void toastChannelChangeAfterCM(boolean restart){
        if(restart && mPlaybackManager.getCmPlayer().isPlaying()) {
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast( new Intent("SHOW_TOAST_MESSAGE"));
        }
    }

    private void startService(){
        // From Android 8.0, background starts are restricted, so startForegroundService is used
        // there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForegroundService(new Intent(getBaseContext(), PrisatiaMediaService.class));
        }else{
            startService(new Intent(getBaseContext(), PrisatiaMediaService.class));
        }
    }
}
