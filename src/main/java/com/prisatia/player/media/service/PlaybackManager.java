/*
 * Coordinates a MusicPlayer and a CMPlayer behind one media-session callback and reports their
 * combined state to a PlaybackServiceCallback. Transport commands arrive through
 * MediaSessionCallback, pass to the handle...Request methods that drive both players, and end in a
 * service callback; state and metadata changes are turned into a PlaybackStateCompat for the same
 * callback. It also owns four schedule tasks, reached through getters and stopped together, and a
 * receiver that pauses on noisy audio, registered on play and dropped on pause or stop.
 */
package com.prisatia.player.media.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prisatia.player.data.Prisatia;
import com.prisatia.player.media.player.CMPlayer;
import com.prisatia.player.media.player.MusicPlayer;
import com.prisatia.player.media.scheduler.CMScheduleTask;
import com.prisatia.player.media.scheduler.ChannelScheduleTask;
import com.prisatia.player.media.scheduler.PlayListScheduleTask;
import com.prisatia.player.media.util.MusicProvider;

public class PlaybackManager {
    private final String TAG = getClass().getName();
    private final MusicProvider mMusicProvider;

    /**
     * Guards registration so repeated plays register once and repeated stops never unregister an
     * unregistered receiver, which Android rejects with an IllegalArgumentException.
     */
    private boolean mAudioNoisyReceiverRegistered;
    private final IntentFilter mAudioNoisyIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    /**
     * Pauses playback when the audio output becomes noisy (e.g. headphones unplugged).
     */
    private final BroadcastReceiver mAudioNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                handlePauseRequest();
            }
        }
    };

    /**
     * The two channel tasks differ only in channel type; all four are created in the constructor
     * and stopped together by stopScheduleTask.
     */
    private final PlayListScheduleTask playListScheduleTask;
    private final CMScheduleTask cmScheduleTask;
    private final ChannelScheduleTask basicChannelScheduleTask;
    private final ChannelScheduleTask registeredChannelScheduleTask;
    private PlaybackStateCompat.Builder stateBuilder;
    private MusicPlayer mMusicPlayer;
    private CMPlayer mCmPlayer;
    private MediaSessionCallback mMediaSessionCallback;

    private Context mContext;

    private PlaybackServiceCallback mServiceCallback;


    public PlaybackManager(Context context, PlaybackServiceCallback serviceCallback) {
        mContext = context;
        mServiceCallback = serviceCallback;
        mMediaSessionCallback = new MediaSessionCallback();
        mMusicProvider = new MusicProvider();

        playListScheduleTask = new PlayListScheduleTask(mContext, this);
        cmScheduleTask = new CMScheduleTask(mContext);
        basicChannelScheduleTask = new ChannelScheduleTask(mContext, Prisatia.CHANNEL_TYPE.BASIC);
        registeredChannelScheduleTask = new ChannelScheduleTask(mContext, Prisatia.CHANNEL_TYPE.REGISTERED);

        mCmPlayer = new CMPlayer(mContext, this);
        mMusicPlayer = new MusicPlayer(mContext, this);
        stateBuilder = new PlaybackStateCompat.Builder();
    }

    public MediaSessionCompat.Callback getMediaSessionCallback() {
        return mMediaSessionCallback;
    }

    public MusicPlayer getMusicPlayer() {
        return mMusicPlayer;
    }

    public CMPlayer getCmPlayer() {
        return mCmPlayer;
    }

    public MusicProvider getMusicProvider() {
        return mMusicProvider;
    }

    /**
     * Releases music, cancels then releases the CM player, and publishes null metadata, which also
     * pushes a state built from the players; with refreshShuffle true a second update forces
     * STATE_STOPPED.
     */
    public void logout(boolean refreshShuffle) {
        mMusicPlayer.releasePlayer();
        mCmPlayer.cancel();
        mCmPlayer.release();
        handleMetadataChanged(null);
        if (refreshShuffle) {
            handlePlaybackState(PlaybackStateCompat.STATE_STOPPED);
        }
    }

    /**
     * Starts music only when no CM is playing and music is not already set to play, so a request
     * during a CM, or a repeated request, neither restarts playback nor notifies the service
     * again.
     */
    public void handlePlayRequest() {
        if (!mCmPlayer.isPlaying() && !mMusicPlayer.getPlayWhenReady()) {
            mMusicPlayer.play(0);
            mServiceCallback.onPlaybackStart();
        }
    }

    /**
     * Calls cancel on the CM player even when nothing plays; it differs from handleStopRequest
     * only in the service callback it ends with.
     */
    public void handlePauseRequest() {
        if (mMusicPlayer.getPlayWhenReady())
            mMusicPlayer.pause(0);
        if (mCmPlayer.isPlaying())
            mCmPlayer.stop();
        mCmPlayer.cancel();
        mServiceCallback.onPlaybackPause();
    }

    public void handleStopRequest() {
        if (mMusicPlayer.getPlayWhenReady())
            mMusicPlayer.pause(0);
        if (mCmPlayer.isPlaying())
            mCmPlayer.stop();
        mCmPlayer.cancel();
        mServiceCallback.onPlaybackStop();
    }

    /**
     * Unlike logout, this leaves metadata as it is and reports a stop to the service.
     */
    public void handleReleaseRequest() {
        mMusicPlayer.releasePlayer();
        mCmPlayer.release();
        mCmPlayer.cancel();
        mServiceCallback.onPlaybackStop();
    }

    public void handleCustomAction(String action, Bundle extras) {
        mServiceCallback.onCustomAction(action, extras);
    }

    /**
     * The two states are ORed, so when one player reports STATE_NONE (0) the other's passes
     * through, e.g. music STATE_PLAYING (3) | CM 0 gives 3.
     */
    public void handlePlaybackState() {
        handlePlaybackState(mMusicPlayer.getState() | mCmPlayer.getState());
    }

    /**
     * The CM player takes precedence: when both play, position and PLAYER_TYPE come from it, and
     * with neither playing the position is -1, the framework's unknown-position value. Speed 1.0
     * with an elapsedRealtime timestamp lets session clients advance the position themselves, and
     * the allowed actions are the same in every state.
     */
    private void handlePlaybackState(int state) {
        Bundle extras = new Bundle();

        long position;
        if (mCmPlayer.isPlaying()) {
            position = mCmPlayer.getCurrentPosition();
            extras.putString("PLAYER_TYPE", "cm");
        } else if (mMusicPlayer.isPlaying()) {
            position = mMusicPlayer.getCurrentPosition();
            extras.putString("PLAYER_TYPE", "music");
        } else {
            position = -1;
            extras.putString("PLAYER_TYPE", null);
        }

        stateBuilder.setState(state, position, 1.0f, SystemClock.elapsedRealtime());
        stateBuilder.setExtras(extras);
        stateBuilder.setActions(
                PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY);
        mServiceCallback.onPlaybackStateUpdated(stateBuilder.build());
    }


    /**
     * Metadata goes out before the notification request and the state update, so both follow the
     * new metadata; logout passes null here.
     */
    public void handleMetadataChanged(MediaMetadataCompat metadata) {
        mServiceCallback.onMetadataChanged(metadata);
        mServiceCallback.onNotificationRequired();
        handlePlaybackState();
    }

    private void registerAudioNoisyReceiver() {
        if (!mAudioNoisyReceiverRegistered) {
            mContext.registerReceiver(mAudioNoisyReceiver, mAudioNoisyIntentFilter);
            mAudioNoisyReceiverRegistered = true;
        }
    }

    private void unregisterAudioNoisyReceiver() {
        if (mAudioNoisyReceiverRegistered) {
            mContext.unregisterReceiver(mAudioNoisyReceiver);
            mAudioNoisyReceiverRegistered = false;
        }
    }

    public void registerReceiver() {
        registerAudioNoisyReceiver();
    }

    public void unregisterReceiver() {
        unregisterAudioNoisyReceiver();
    }

    public PlayListScheduleTask getPlayListScheduleTask() {
        return playListScheduleTask;
    }

    public CMScheduleTask getCmScheduleTask() {
        return cmScheduleTask;
    }

    public ChannelScheduleTask getBasicChannelScheduleTask() {
        return basicChannelScheduleTask;
    }

    public ChannelScheduleTask getRegisteredChannelScheduleTask() {
        return registeredChannelScheduleTask;
    }

    public void stopScheduleTask() {
        playListScheduleTask.stop();
        cmScheduleTask.stop();
        basicChannelScheduleTask.stop();
        registeredChannelScheduleTask.stop();
    }


    /**
     * Receives every outcome of this manager: transport results, state and metadata updates,
     * notification requests and forwarded custom actions.
     */
    public interface PlaybackServiceCallback {
        void onPlaybackStart();

        void onPlaybackPause();

        void onPlaybackStop();

        void onNotificationRequired();

        void onPlaybackStateUpdated(PlaybackStateCompat newState);

        void onMetadataChanged(MediaMetadataCompat mediaMetadataCompat);

        void onCustomAction(String action, Bundle extras);
    }


    /**
     * Implementation of the {@link MediaSessionCompat.Callback}
     */
    private class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            // Plays only when the provider knows the music player's playlist id as a channel;
            // otherwise a local CHANNEL_NOT_FOUND broadcast is sent and no receiver is registered.
            if (mMusicProvider.isExistChannel(mMusicPlayer.getPlaylist_id())) {
                registerReceiver();
                handlePlayRequest();
            } else {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("CHANNEL_NOT_FOUND"));
            }
        }


        @Override
        public void onStop() {
            // Unregisters the noisy receiver before stopping; onPause does the same before
            // pausing.
            unregisterReceiver();
            handleStopRequest();
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            handleCustomAction(action, extras);
        }

        @Override
        public void onPause() {
            unregisterReceiver();
            handlePauseRequest();
        }

        @Override
        public void onPrepare() {

        }

        /**
         * Only key-down events are handled, and each one is consumed by returning true, unlisted
         * key codes included; key-up events go to the default handling. The toggle compares each
         * player's own state with STATE_PLAYING, so when either one plays, e.g. a CM while music
         * is paused, the press pauses.
         */
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) { // headset and media key presses
            KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        if (getMusicPlayer().getState() == PlaybackStateCompat.STATE_PLAYING || getCmPlayer().getState() == PlaybackStateCompat.STATE_PLAYING) {
                            onPause();
                        } else {
                            onPlay();
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        onPlay();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        onPause();
                        break;
                }
                return true;
            }
            return super.onMediaButtonEvent(mediaButtonEvent);
        }
    }
}
