/*
 * Plays one scheduled CM audio file from local storage, pausing and later resuming the separate
 * music player around it. requestCM picks the nearest future CMItem from Realm and cmAtTime arms a
 * ScheduleExecutor two seconds before it; startCM then loads the file into a new ExoPlayer and
 * stores its metadata. When ExoPlayer reports READY, the listener pauses the music with a fade and
 * play() starts the CM after that fade delay. When the CM ends or fails, stop() releases the
 * player, the music resumes if it had been playing, and the next CM is requested, so the cycle
 * repeats. Progress is broadcast locally about once a second while a player exists.
 */
package com.prisatia.player.media.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.utils.MonteUtils;
import com.prisatia.player.R;
import com.prisatia.player.data.Prisatia;
import com.prisatia.player.db.CMItem;
import com.prisatia.player.media.service.PlaybackListener;
import com.prisatia.player.media.service.PlaybackManager;
import com.prisatia.player.retrofit.log.ErrorLogExecutor;
import com.prisatia.player.retrofit.log.SongLogExecutor;
import com.prisatia.player.util.ScheduleExecutor;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CMPlayer
        implements Player.Listener {
    private final static String ACTION_CM_PLAY = "CM_PLAY";
    private final static String ACTION_CM_STARTED = "CM_STARTED";
    private final static String ACTION_CM_STOPPED = "CM_STOPPED";
    private final static String ACTION_PLAYBACK_PROGRESS_CHANGED = "PLAYBACK_PROGRESS_CHANGED";
    /**
     * Volume is set on every new player in setMedia, so each CM plays at full player volume
     * regardless of earlier calls.
     */
    private final float MAX_VOLUME = 1.0f;

    private final String TAG = getClass().getName();

    private SimpleExoPlayer player = null;
    private Handler progressHandler;

    private ScheduleExecutor scheduleExecutor = null;
    private Context context;
    private PlaybackListener playbackListener = null;
    private final PlaybackManager playbackManager;
    /**
     * Records whether the music player had play-when-ready set when play() started this CM;
     * onCompletion resumes the music only when this is true.
     */
    private boolean isMusicPlaying = false;
    /**
     * Built by startCM for the loaded CMItem and read by play(), which both reports it and takes
     * the cm_id for logging from its track-number field.
     */
    private MediaMetadataCompat metadata = null;

    public CMPlayer(Context context, PlaybackManager playbackManager){
        this.context = context;
        this.playbackManager = playbackManager;
        // The default listener is what links this player to the PlaybackManager; replacing it
        // drops the music pause/resume, broadcasts, logging and rescheduling.
        setPlaybackListener(DefaultCmPlaybackListener);
    }

    public void setPlaybackListener(PlaybackListener listener){
        this.playbackListener = listener;
    }

    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Builds a fresh ExoPlayer and progress Handler on every call; the previous player is dropped
     * only by release(), so callers go through startCM, which loads media only when no player
     * exists.
     */
    public void setMedia(Uri uri) {
        player = new SimpleExoPlayer.Builder(context).build();
        progressHandler = new Handler();

        player.addListener(this);
        // Passing true resets the position, so playback starts at the beginning of the file;
        // prepare() then leads to STATE_READY, which drives onPrepared and the delayed play().
        player.setMediaSource(buildMediaSource(uri), true);
        player.setVolume(MAX_VOLUME);
        player.prepare();
    }

    private MediaSource buildMediaSource(Uri uri){

        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, "PrisatiaPlayer"));

        MediaItem mediaItem = MediaItem.fromUri(uri);

        // The type comes from the URI itself, so files loaded by startCM take whichever branch
        // their path infers; any type outside the four handled ones throws before a player can be
        // prepared.
        int type = Util.inferContentType(uri);

        MediaSource mediaSource;
        switch (type){
            case C.TYPE_SS:
                mediaSource = new SsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                break;
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                break;
            case C.TYPE_OTHER:
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem);
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }

        return mediaSource;
    }

    private final PlaybackListener DefaultCmPlaybackListener = new PlaybackListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onStopped() {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CM_STOPPED));

            playbackManager.handlePlaybackState();
        }

        @Override
        public void onReleased() {

        }

        @Override
        public void onPrepared() {
            // The music player is paused with the default fade before the CM starts; play() is
            // posted after the same fade time so the two do not overlap.
            Bundle b = new Bundle();
            b.putInt("fade_time", Prisatia.PLAYER_SETTING.DEFAULT_FADE_TIME_MS);
            playbackManager.handleCustomAction("CMD_PAUSE", b);

            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CM_STARTED));
        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onCompletion() {
            // Order matters: state is refreshed, the music is resumed only if it was playing when
            // the CM began, listeners are told the CM stopped, and only then is the next CM
            // scheduled.
            playbackManager.handlePlaybackState();

            if(isMusicPlaying) {
                Bundle b = new Bundle();
                b.putInt("fade_time", Prisatia.PLAYER_SETTING.DEFAULT_FADE_TIME_MS);
                playbackManager.handleCustomAction("CMD_PLAY", b);
            }

            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CM_STOPPED));
            requestCM();
        }

        @Override
        public boolean isPlaying() {
            return CMPlayer.this.isPlaying();
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            playbackManager.handleMetadataChanged(metadata);
        }

        @Override
        public void onStateChanged() {
            playbackManager.handlePlaybackState();

        }

        @Override
        public void sendLogSong(long cmId) {
            // A missing member id is sent as -1 rather than skipping the log call.
            long memberId = Monte.configuration.sharedPreferences.getLong("member_id", -1);
            Map<String, Long> params = new HashMap<>();
            params.put("cm_id", cmId);
            params.put("member_id", memberId);

            new SongLogExecutor(context).call(params);
        }

        @Override
        public void onError(Throwable e) {
            // Flattens the throwable and its stack into one string joined by "__", then appends
            // the direct cause and its stack; deeper causes are not included.
            StringBuilder builder = new StringBuilder();
            builder.append(e.toString());
            builder.append("__");

            for(StackTraceElement element : e.getStackTrace()) {
                builder.append(element.toString());
                builder.append("__");
            }

            if(e.getCause() != null) {
                Throwable cause = e.getCause();

                builder.append("Cause By : " + cause.toString());
                builder.append("__");

                for(StackTraceElement element : cause.getStackTrace()) {
                    builder.append(element.toString());
                    builder.append("__");
                }

            }

            new ErrorLogExecutor(context).call("PRISATIA_CMPLAYER_ERROR", builder.toString(), ErrorLogExecutor.FLAG.INVISIBLE);

        }

        @Override
        public void onFileNotFound() {
            try {
                // The toast only informs the user; the missing file is skipped and the next CM is
                // scheduled.
                Toast.makeText(context, R.string.msg_downloading, Toast.LENGTH_SHORT).show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            requestCM();

        }
    };

    private MediaMetadataCompat createMediaItem(CMItem cmItem){
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();

        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "CM 스케쥴");
        // Title carries the CM time and artist the CM info, so the media session shows those in
        // place of song fields.
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, cmItem.getCm_time());
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, cmItem.getCm_info());
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, cmItem.getDuration_ms());
        // The track-number slot holds cm_id; play() reads it back to send the play log.
        builder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, cmItem.getCm_id());
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(-1));

        return builder.build();
    }

    @Override
    public void onPlaybackStateChanged(int state) {

        switch(state){
            case com.google.android.exoplayer2.Player.STATE_READY:
                if(playbackListener != null)
                    playbackListener.onPrepared();

                // When the music player is set to play, the CM start waits DEFAULT_FADE_TIME_MS so
                // the music fade-out completes first; with no music playing it starts at once.
                int delay = 0;
                if(playbackManager.getMusicPlayer().getPlayer() != null && playbackManager.getMusicPlayer().getPlayWhenReady())
                    delay = Prisatia.PLAYER_SETTING.DEFAULT_FADE_TIME_MS;

                mainHandler.sendEmptyMessageDelayed(0, delay);

                break;
            case com.google.android.exoplayer2.Player.STATE_ENDED:
                // stop() releases the player before onCompletion runs, so isPlaying() is false
                // when requestCM checks it and the next CM can be scheduled.
                stop();

                if(playbackListener != null)
                    playbackListener.onCompletion();

                break;
        }
    }

    @Override
    public void onPlayerError(PlaybackException e) {

        Log.e(TAG, e.getMessage(), e.getCause());
        showToast("Prisatia(CM) : File does not exist or is invalid(" + e.errorCode + ")");

        if(playbackListener != null)
            playbackListener.onError(e);

        // An error is handled like an ended CM: the player is released and onCompletion resumes
        // music and schedules the next CM.
        stop();

        if(playbackListener != null)
            playbackListener.onCompletion();

    }

    private void showToast(String msg) {
        try {
            Context appContext = context.getApplicationContext();
            Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) { e.printStackTrace();}
    }

    /**
     * Runs play() on the looper of the thread that constructed this object; it is reached only by
     * the delayed message sent from STATE_READY.
     */
    Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            play();

            return false;
        }
    });

    public void play() {
        if(player == null)
            return;

        // STATE_READY can be reported again after buffering; this guard keeps a repeated READY
        // from logging the same CM twice.
        if(!isPlaying()){
            this.isMusicPlaying = playbackManager.getMusicPlayer().getPlayWhenReady();

            player.setPlayWhenReady(true);

            playbackManager.handlePlaybackState();

            // metadata was set by startCM right after setMedia, and play() runs only from a later
            // handler message, so it is present here.
            playbackListener.onMetadataChanged(metadata);
            playbackListener.sendLogSong(metadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER));
            // Starts the progress loop; it keeps rescheduling itself until the player is released
            // or reaches IDLE or ENDED.
            updateProgress();
        }
    }

    public void stop() {
        if(player == null)
            return;

        player.setPlayWhenReady(false);
        player.stop();

        // Releasing here means every stopped CM needs a new setMedia call before it can play
        // again.
        this.release();

        playbackListener.onStopped();
    }

    public void release(){
        if (player != null) {
            player.release();
            player = null;
            // Removing the pending progress runnable stops the self-posting loop, which would
            // otherwise run on a released player.
            progressHandler.removeCallbacks(updateProgressAction);
            progressHandler = null;
        }


    }

    public boolean getPlayWhenReady(){
        if(player == null)
            return false;

        return player.getPlayWhenReady();
    }

    public void updateProgress() {

        // With no player all values fall back to zero and the state to IDLE, so no broadcast is
        // sent and the loop ends.
        long duration = player != null ? player.getDuration() : 0;
        long position = player != null ? player.getCurrentPosition() : 0;
        long bufferedPosition = player != null ? player.getBufferedPosition() : 0;
        int playbackState = player == null ? com.google.android.exoplayer2.Player.STATE_IDLE: player.getPlaybackState();


        if (playbackState != com.google.android.exoplayer2.Player.STATE_IDLE && playbackState != com.google.android.exoplayer2.Player.STATE_ENDED) {
            long delayMs;
            if (player.getPlayWhenReady() && playbackState == com.google.android.exoplayer2.Player.STATE_READY) {
                // Aims the next tick 200 ms past the next whole second; for position 3450 the
                // delay is 1000 - 450 + 200 = 750 ms, landing at 4200.
                delayMs = 1000 - position % 1000L + 200;
            } else {
                delayMs = 1000;
            }

            Intent progressIntent = new Intent(ACTION_PLAYBACK_PROGRESS_CHANGED);

            progressIntent.putExtra("position", position);
            progressIntent.putExtra("duration", duration);
            progressIntent.putExtra("buffered", bufferedPosition);
            progressIntent.putExtra("PLAYER_TYPE", "cm");
            LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);
            // Each tick posts the next one, which forms the loop; it ends once the state becomes
            // IDLE or ENDED.
            progressHandler.postDelayed(updateProgressAction, delayMs);
        }

    }

    /**
     * Returns -1, not 0, when no CM is loaded, so callers can tell "no player" from "at the
     * start".
     */
    public long getCurrentPosition() {
        if (player == null)
            return -1;

        return player.getCurrentPosition();
    }

    public void setIsMusicPlaying(boolean isMusicPlaying){
        this.isMusicPlaying = isMusicPlaying;
    }

    /**
     * Reports the play-when-ready flag, so a CM that is loaded but not yet started by play()
     * counts as not playing.
     */
    public boolean isPlaying(){
        return player == null ? false : player.getPlayWhenReady();
    }

    public void startCM(long cmTimeTs, boolean isImmediate){
        // A scheduled (non-immediate) CM is dropped when the music player is not set to play; an
        // immediate call plays regardless.
        if(isImmediate==false&&playbackManager.getMusicPlayer().getPlayWhenReady()==false) return;

        if(isImmediate==false) {
            // BroadCast CM_PLAY
            Intent intent = new Intent(ACTION_CM_PLAY);
            intent.putExtra("key", cmTimeTs);
            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
        }

        // Only one CM is loaded at a time; a call while a player exists does nothing beyond the
        // broadcast above.
        if(player == null && !isPlaying()){
            Realm realm = null;
            try {
                realm = Realm.getDefaultInstance();
                CMItem cmItem = realm.where(CMItem.class).equalTo("cm_time_ts", cmTimeTs).findFirst();
                if(cmItem != null){
                    // The file is looked up under the "cm" folder of internal storage by the
                    // item's route; when it is absent onFileNotFound skips to the next CM.
                    File file = MonteUtils.getInstance().getInternalFile(context, "cm", cmItem.getRoute());
                    if(file.exists()){
                        setMedia(Uri.parse(file.getAbsolutePath()));
                        this.metadata = createMediaItem(cmItem);

                    }
                    else{
                        if(playbackListener != null)
                            playbackListener.onFileNotFound();
                    }
                }
            } catch (Exception e){
                // Realm or file errors are reported through the listener; the finally block still
                // closes the Realm instance.
                e.printStackTrace();
                if(playbackListener != null)
                    playbackListener.onError(e);
            }finally{
                if(realm != null)
                    realm.close();
            }
        }


    }

    public void requestCM(){
        // While a CM is playing no new one is scheduled; onCompletion calls this again after
        // stop().
        if(isPlaying()) return;
        // A CM fires two seconds before its time (cmAtTime), so one within two seconds from now
        // has already fired and is not picked again.
        long ts = System.currentTimeMillis() + 2000;
        Realm realm = null;
        try{
            realm = Realm.getDefaultInstance();
            // Only items strictly after that are considered, sorted ascending, so the first one is
            // the nearest CM still to fire.
            RealmResults<CMItem> results = realm.where(CMItem.class).greaterThan("cm_time_ts", ts).findAllSorted("cm_time_ts");
            if(results.size() > 0){
                CMItem cmItem = results.first();
                long cmTimeTs = cmItem.getCm_time_ts();
                // Finding no future item leaves nothing scheduled until requestCM is called again.
                if(cmItem != null){
                    cmAtTime(cmTimeTs);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }finally{
            if(realm != null)
                realm.close();
        }
    }

    public void cmAtTime(final long millis) {
        // Fire two seconds before the scheduled CM time
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis - 2000);
        // Any earlier pending schedule is cancelled first, so at most one CM trigger is armed at a
        // time.
        cancel();
        scheduleExecutor = new ScheduleExecutor("CMPlay") {
            @Override
            public void execute() {
                startCM(millis, false);
                // Clears the executor after it has fired so a later cancel() has nothing stale to
                // act on.
                cancel();
            }
        };
        scheduleExecutor.callAtTime(cal.getTime().getTime());
    }

    public void cancel(){
        if(scheduleExecutor != null) {
            scheduleExecutor.cancel();
            scheduleExecutor = null;
        }
    }

    public int getState(){
        if(player == null){
            return PlaybackStateCompat.STATE_NONE;
        }

        // BUFFERING is reported as PLAYING and ENDED as PAUSED, so the media session does not
        // flicker between states while a CM loads or finishes.
        switch(player.getPlaybackState()){
            case com.google.android.exoplayer2.Player.STATE_IDLE:
                return PlaybackStateCompat.STATE_NONE;
            case com.google.android.exoplayer2.Player.STATE_BUFFERING:
                return PlaybackStateCompat.STATE_PLAYING;
            case com.google.android.exoplayer2.Player.STATE_READY:
                return player.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            case com.google.android.exoplayer2.Player.STATE_ENDED:
                return PlaybackStateCompat.STATE_PAUSED;
            default:
                return PlaybackStateCompat.STATE_NONE;
        }

    }


}
