/*
 * Shows a foreground media notification for the playback service and keeps it current, with a
 * single play or pause button. The constructor binds a MediaControllerCompat to the service's
 * session token and prepares the play and pause broadcasts. startNotification builds the first
 * notification from the controller's metadata and state, then registers the controller callback
 * and this receiver and puts the service in the foreground. The callback rebuilds the notification
 * on metadata changes and on pausing, and tears it down on stop. onReceive turns the button
 * broadcasts into transport-control calls, and mStarted keeps registration and teardown from
 * running twice.
 */
package com.prisatia.player.media.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Action;
import androidx.core.app.NotificationCompat.Builder;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.prisatia.player.R;
import com.prisatia.player.activity.MainActivity;
import com.prisatia.player.media.util.ResourceHelper;
import com.prisatia.player.retrofit.log.ErrorLogExecutor;

/**
 * Keeps track of a notification and updates it automatically for a given
 * MediaSession. Maintaining a visible notification (usually) guarantees that the music service
 * won't be killed during playback.
 */
public class MediaNotificationManager extends BroadcastReceiver {
    private final String TAG = getClass().getName();

    /**
     * Actions of the broadcasts the notification button sends back to this receiver; both are
     * limited to this app's package when their PendingIntents are made.
     */
    public static final String ACTION_PAUSE = "com.prisatia.player.pause";
    public static final String ACTION_PLAY = "com.prisatia.player.play";

    private static final String CHANNEL_ID = "com.prisatia.player.MUSIC_CHANNEL_ID";
    /**
     * Posting, canceling and startForeground all use this one id, so each rebuild replaces the
     * same notification.
     */
    private static final int NOTIFICATION_ID = 4497;
    private static final int REQUEST_CODE = 100;

    private final PrisatiaMediaService mService;

    private MediaSessionCompat.Token mSessionToken;
    private MediaControllerCompat mController;
    private MediaControllerCompat.TransportControls mTransportControls;

    private PlaybackStateCompat mPlaybackState;
    private MediaMetadataCompat mMetadata;

    private final NotificationManager mNotificationManager;

    /**
     * Both use REQUEST_CODE, but their intents carry different actions, so the system keeps them
     * as two separate PendingIntents.
     */
    private final PendingIntent mPauseIntent;
    private final PendingIntent mPlayIntent;

    private final int mNotificationColor;
    /**
     * Large icon of the most recently built notification, replaced on each rebuild.
     */
    private Bitmap art;
    /**
     * Set only after a notification was posted and both listeners were registered; read by
     * stopNotification, updateSessionToken and setNotificationPlaybackState.
     */
    private boolean mStarted = false;
    /**
     * Builder and style are created once and reused, so each rebuild changes the same objects.
     */
    private Builder mNotificationBuilder;
    private MediaStyle mMediaStyle;
    public MediaNotificationManager(PrisatiaMediaService service) throws RemoteException {
        mService = service;
        // Runs first because the controller and transport controls it sets are used by every later
        // method; a RemoteException here aborts construction.
        updateSessionToken();

        mNotificationColor = ResourceHelper.getThemeColor(mService, R.attr.colorPrimary,
                Color.DKGRAY);

        mNotificationManager = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);

        String pkg = mService.getPackageName();
        mPauseIntent = PendingIntent.getBroadcast(mService, REQUEST_CODE,
                new Intent(ACTION_PAUSE).setPackage(pkg), PendingIntent.FLAG_MUTABLE);
        mPlayIntent = PendingIntent.getBroadcast(mService, REQUEST_CODE,
                new Intent(ACTION_PLAY).setPackage(pkg), PendingIntent.FLAG_MUTABLE);

        // Clear any notifications that are still showing.
        mNotificationManager.cancelAll();
    }

    /**
     * Posts the notification and starts tracking the session to keep it
     * updated.
     */
    public void startNotification() {
        // If metadata or state is still missing, createMediaNotification returns null and nothing
        // is registered, so a later call can try again.
        if (!mStarted) {
            mMetadata = mController.getMetadata();
            mPlaybackState = mController.getPlaybackState();

            Notification notification = createMediaNotification();
            if (notification != null) {
                mController.registerCallback(mCb);
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_PAUSE);
                filter.addAction(ACTION_PLAY);
                mService.registerReceiver(this, filter);

                // Foreground status is taken with the built notification itself, so the posted
                // notification and the service's foreground state share NOTIFICATION_ID.
                mService.startForeground(NOTIFICATION_ID, notification);
                mStarted = true;
            }
        }
    }

    /**
     * Removes the notification and stops tracking the session.
     */
    public void stopNotification() {
        if (mStarted) {
            mStarted = false;
            mController.unregisterCallback(mCb);
            try {
                // unregisterReceiver throws IllegalArgumentException when this receiver is not
                // registered; catching it lets stopForeground below still run.
                mNotificationManager.cancel(NOTIFICATION_ID);
                mService.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
                // ignore if the receiver is not registered.
            }
            mService.stopForeground(true);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Actions other than play and pause fall through with no effect.
        switch (action){
            case ACTION_PAUSE:
                mTransportControls.pause();
                break;
            case ACTION_PLAY:
                // Play is sent only when a network is connected; otherwise checkNetwork shows a
                // toast and the tap is dropped.
                if(!checkNetwork(context)){
                    break;
                }
                mTransportControls.play();
                break;
        }
    }

    private void updateSessionToken() throws RemoteException {
        // The controller is replaced only when the token changed: null to non-null, or to a
        // different or null token. After a session is destroyed, a new token unregisters the
        // callback from the old controller and binds a new one. The callback is registered again
        // only if the notification is started.
        MediaSessionCompat.Token freshToken = mService.getSessionToken();
        if ((mSessionToken == null && freshToken != null) ||
                (mSessionToken != null && !mSessionToken.equals(freshToken))) {
            if (mController != null) {
                mController.unregisterCallback(mCb);
            }
            mSessionToken = freshToken;
            if (mSessionToken != null) {
                mController = new MediaControllerCompat(mService.getApplicationContext(), mSessionToken);
                mTransportControls = mController.getTransportControls();
                if (mStarted) {
                    mController.registerCallback(mCb);
                }
            }
        }
    }

    private PendingIntent createContentIntent() {
        Intent openUI = new Intent(mService, MainActivity.class);
        openUI.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(mService, REQUEST_CODE, openUI,
                PendingIntent.FLAG_MUTABLE);
    }

    private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // A missing previous state or a repeat of the same state is ignored, so work happens
            // only on a real transition.
            if (mPlaybackState == null ||
                    mPlaybackState.getState() == state.getState()) {
                return;
            }

            mPlaybackState = state;

            // Stopped or none tears the notification down, and paused reposts it with a play
            // button and without the ongoing flag; other transitions only store the new state.
            if (state.getState() == PlaybackStateCompat.STATE_STOPPED ||
                    state.getState() == PlaybackStateCompat.STATE_NONE) {
                stopNotification();
            } else {
                if (state.getState() == PlaybackStateCompat.STATE_PAUSED) {
                    Notification notification = createMediaNotification();
                    if (notification != null) {
                        mNotificationManager.notify(NOTIFICATION_ID, notification);
                    }
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            mMetadata = metadata;
            try {
                Notification notification = createMediaNotification();
                if (notification != null) {
                    mNotificationManager.notify(NOTIFICATION_ID, notification);
                }
            }catch (OutOfMemoryError e){
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(e.toString());
                stringBuilder.append("__");
                for(StackTraceElement ste : e.getStackTrace()){
                    stringBuilder.append(ste.toString());
                    stringBuilder.append("__");
                }
                if(e.getCause() != null) {
                    Throwable cause = e.getCause();
                    stringBuilder.append("Cause By : "+cause.toString());
                    stringBuilder.append("__");
                    for (StackTraceElement ste : cause.getStackTrace()) {
                        stringBuilder.append(ste.toString());
                        stringBuilder.append("__");
                    }
                }
                ErrorLogExecutor errorLogExecutor = new ErrorLogExecutor(mService);
                errorLogExecutor.call("PRISATIA_NOTIFICATIONMANAGER",stringBuilder.toString(), ErrorLogExecutor.FLAG.INVISIBLE);
            }
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            try {
                // When the session goes away the token is read again, so a new session gets a
                // fresh controller.
                updateSessionToken();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    private Notification createMediaNotification() {
        // Both metadata and state are needed; returning null lets callers skip posting.
        if (mMetadata == null || mPlaybackState == null) {
            return null;
        }

        MediaDescriptionCompat description = mMetadata.getDescription();

        if (this.mMetadata.containsKey(MediaMetadataCompat.METADATA_KEY_ART)) {
            art = this.mMetadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART);
        } else {
            art = null;
        }

        // Without artwork in the metadata, a bundled logo is decoded and used as the large icon.
        if(this.art == null){
            this.art = BitmapFactory.decodeResource(this.mService.getResources(),
                    R.drawable.img_big_channel_logo);
        }

        // Notification channels exist only from Android O, so the channel is ensured there before
        // building.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        if(mNotificationBuilder == null){
            mNotificationBuilder = new Builder(mService, CHANNEL_ID);
        }

        if(mMediaStyle == null){
            mMediaStyle = new MediaStyle();
        }

        // The single action is set before the style, which shows action index 0 in the compact
        // view.
        int playPauseButtonPosition = getActionsButton(mNotificationBuilder);

        mNotificationBuilder
                .setStyle(mMediaStyle
                        .setShowActionsInCompactView(playPauseButtonPosition)
                        .setMediaSession(mSessionToken)
                        .setShowCancelButton(false))
                .setColor(mNotificationColor)
                .setSmallIcon(R.mipmap.ic_notification)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setContentIntent(createContentIntent())
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setLargeIcon(art);

        setNotificationPlaybackState(mNotificationBuilder);
        return mNotificationBuilder.build();
    }

    /**
     * Replaces all actions with one: pause while playing, play in any other state. It returns that
     * action's index, which is always 0.
     */
    private int getActionsButton(Builder builder){
        String label;
        int icon;
        PendingIntent intent;
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = mService.getString(R.string.label_pause);
            icon = R.drawable.uamp_ic_pause_white_24dp;
            intent = mPauseIntent;
        } else {
            label = mService.getString(R.string.label_play);
            icon = R.drawable.uamp_ic_play_arrow_white_24dp;
            intent = mPlayIntent;
        }
        builder.clearActions();
        builder.addAction(new Action(icon, label, intent));
        return 0;
    }

    private void setNotificationPlaybackState(Builder builder){
        // Without a state, or before startNotification sets mStarted, this takes the service out
        // of the foreground and leaves the ongoing flag as it was.
        if (mPlaybackState == null || !mStarted) {
            mService.stopForeground(true);
            return;
        }
        // Ongoing only while playing, so a notification in any other state can be swiped away.
        builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    private void createNotificationChannel() {
        // The channel is created only when none exists yet; an existing channel is left as it is.
        NotificationChannel mChannel = mNotificationManager.getNotificationChannel(CHANNEL_ID);
        if (mChannel == null) {
            mChannel = new NotificationChannel(CHANNEL_ID,
                    mService.getString(R.string.notification_channel),
                    NotificationManager.IMPORTANCE_LOW);
            mChannel.setDescription(mService.getString(R.string.notification_channel_description));
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }
    /**
     * Returns the result of NetworkConnectionCheck.isNetworkConnected and shows a short
     * no-internet toast when it is false.
     */
    protected boolean checkNetwork(Context context){
        boolean check = NetworkConnectionCheck.isNetworkConnected(context);
        if(!check){
            Toast.makeText(context, context.getString(R.string.wor_msg_no_internet_connection), Toast.LENGTH_SHORT).show();
        }
        return check;
    }
}
