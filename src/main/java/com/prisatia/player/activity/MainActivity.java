/*
 * Drives the main screen in stages. onCreate opens a Realm, listens for three local broadcasts and
 * reports the app version for the stored member id. A later PERMISSION_REQUEST either starts the
 * APK download service or connects to PrisatiaMediaService. On connection, a MediaControllerCompat
 * is made, its callbacks are turned into local broadcasts and the two panes are added. onDestroy
 * releases the receiver, callback, browser and Realm. A LOGOUT broadcast notifies the service,
 * logs the logout, clears the login flag and restarts at LoginActivity.
 */
package com.prisatia.player.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyroza.monte.library.Monte;
import com.prisatia.player.BuildConfig;
import com.prisatia.player.R;
import com.prisatia.player.fragment.LeftFragment;
import com.prisatia.player.fragment.RightFragment;
import com.prisatia.player.media.controller.PlaybackController;
import com.prisatia.player.media.service.APKDownloadIntentService;
import com.prisatia.player.media.service.PrisatiaMediaService;
import com.prisatia.player.retrofit.executor.UpdateMemberInfoExecutor;
import com.prisatia.player.retrofit.log.LogoutLogExecutor;

import io.realm.Realm;

/**
 * The player screen: the member card and the player on the left, the channel tabs on the right.
 * The app version is sent first; the answer (PERMISSION_REQUEST) either connects the media service
 * and adds the panes, or downloads the new version.
 */
public class MainActivity extends BaseActivity {

    private Realm realm;
    private MediaBrowserCompat mediaBrowser;
    private MediaControllerCompat mediaController;
    /**
     * The same instance registered here must be passed to unregisterReceiver in onDestroy.
     */
    private LocalBroadcastReceiver localBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        realm = Realm.getDefaultInstance();

        IntentFilter filter = new IntentFilter();
        filter.addAction("PERMISSION_REQUEST");
        filter.addAction("LOGOUT");
        filter.addAction("SHOW_TOAST_MESSAGE");
        localBroadcastReceiver = new LocalBroadcastReceiver();
        // Registered before the version call, so the receiver is already in place for any answer
        // broadcast to that call.
        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver, filter);

        // -1 when no member id is stored; it is still sent as is.
        long member_id = Monte.configuration.sharedPreferences.getLong("member_id", -1);
        new UpdateMemberInfoExecutor(this, null).call(member_id, "version", BuildConfig.VERSION_NAME);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver);
        // The controller and browser stay null when no connection was made, for example after the
        // update path.
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
        }
        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
        }
        // Closing it ends the instance that getRealm hands to the panes.
        realm.close();
        super.onDestroy();
    }

    /**
     * Open from onCreate to onDestroy. The panes read through it and never close it.
     */
    public Realm getRealm() {
        return realm;
    }

    private void connectMediaBrowser() {
        // Each call builds a new browser; the null last argument means no root hints are sent.
        mediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, PrisatiaMediaService.class),
                new MediaBrowserCompat.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        // The panes read the controller when they are created; a player restored
                        // with a recreated activity reads it at the state broadcast.
                        mediaController = new MediaControllerCompat(MainActivity.this, mediaBrowser.getSessionToken());
                        // The order is: register the callback, publish the controller to the
                        // activity, add the panes, then broadcast the current state once.
                        mediaController.registerCallback(controllerCallback);
                        // After this, the controller can be read from the activity through
                        // MediaControllerCompat.getMediaController.
                        MediaControllerCompat.setMediaController(MainActivity.this, mediaController);
                        setFragment();
                        // Gives listeners one PLAYBACK_STATE_CHANGED right after connecting,
                        // independent of any controller callback.
                        send("PLAYBACK_STATE_CHANGED");
                    }
                }, null);
        mediaBrowser.connect();
    }

    private void setFragment() {
        // Panes restored with a recreated activity already sit in frame_left, so adding is skipped
        // to avoid a second pair.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_left) != null)
            return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frame_left, LeftFragment.newInstance());
        ft.add(R.id.frame_right, RightFragment.newInstance());
        ft.commit();
    }

    private void logout() {
        // Without a controller the service gets no logout command, but the log call, flag removal
        // and restart still happen.
        if (mediaController != null) {
            Bundle extras = new Bundle();
            extras.putBoolean("new_login", true);
            mediaController.getTransportControls().sendCustomAction(PrisatiaMediaService.CMD_LOGOUT, extras);
        }
        new LogoutLogExecutor(this).call(Monte.configuration.sharedPreferences.getLong("member_id", -1));
        // commit writes synchronously, so the flag is gone before LoginActivity starts.
        Monte.configuration.sharedPreferences.edit().remove("LOG_IN").commit();

        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops the current task, so back cannot return to the player;
        // finish ends this instance as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("back_enabled", false);
        startActivity(intent);
        finish();
    }

    /**
     * Volume keys go to the player's own handling, wherever the focus is.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        PlaybackController playbackController = findViewById(R.id.player_view);
        // If the player view is absent or does not consume the event, normal dispatch runs.
        return (playbackController != null && playbackController.dispatchMediaKeyEvent(event)) || super.dispatchKeyEvent(event);
    }

    private void send(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    /**
     * The player listens for local broadcasts only: the controller's callbacks become those.
     */
    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            send("PLAYBACK_STATE_CHANGED");
            // Guards against a null state or null extras. Only a PLAYER_TYPE of "cm" adds CHECK_CM
            // after the state broadcast.
            if (state != null && state.getExtras() != null && "cm".equals(state.getExtras().getString("PLAYER_TYPE"))) {
                send("CHECK_CM");
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // The check refreshes the track shown when the login is still this device's.
            send("CHECK_DUPLICATE_LOGIN");
        }

        @Override
        public void onAudioInfoChanged(MediaControllerCompat.PlaybackInfo info) {
            send("REFRESH_VOLUME_BAR");
        }
    };

    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("PERMISSION_REQUEST".equals(action)) {
                // With is_update set, only the download service starts; this broadcast leads to no
                // media connection and no panes.
                if (intent.getBooleanExtra("is_update", false)) {
                    startService(new Intent(MainActivity.this, APKDownloadIntentService.class));
                } else {
                    connectMediaBrowser();
                }
            } else if ("LOGOUT".equals(action)) {
                logout();
            } else if ("SHOW_TOAST_MESSAGE".equals(action)) {
                // The intent's extras are ignored; the message is always the same string resource.
                Toast.makeText(MainActivity.this, R.string.msg_change_channel_after_cm, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
