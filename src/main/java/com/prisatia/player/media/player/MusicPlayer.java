/*
 * Wraps an ExoPlayer that plays one playlist at a time. It joins the playlist's tracks from the
 * music provider into one concatenated source, set to repeat all, and reports state, metadata,
 * errors and progress to a PlaybackListener. By default that listener forwards to the
 * PlaybackManager and to remote log executors. setMediaDataSources rebuilds the player for a
 * playlist id, and play and pause go through an inner handler that can fade the volume. Player
 * events refresh artwork and metadata, and a self-rescheduling handler loop broadcasts progress
 * locally.
 */
package com.prisatia.player.media.player;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.ApicFrame;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.common.collect.ImmutableList;
import com.cyroza.monte.library.Monte;
import com.prisatia.player.R;
import com.prisatia.player.media.service.PlaybackListener;
import com.prisatia.player.media.service.PlaybackManager;
import com.prisatia.player.media.util.MusicProvider;
import com.prisatia.player.media.util.PlayerCache;
import com.prisatia.player.retrofit.log.ChannelLogExecutor;
import com.prisatia.player.retrofit.log.ErrorLogExecutor;
import com.prisatia.player.retrofit.log.SongLogExecutor;
import com.prisatia.player.util.ScheduleExecutor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player built in initializePlayer adds this object as its listener, so the callbacks below
 * come from that player.
 */
public class MusicPlayer implements Player.Listener {
    public static final String DIR_NAME = "mc";
    private final String TAG = "MusicPlayer";
    /**
     * Bounds for the volume fades. updateVolume clamps to them, which lets the fade loops compare
     * volumes with == and still finish.
     */
    private final float MIN_VOLUME = (float) 0.0;
    private final float MAX_VOLUME = (float) 1.0;

    private Context context;
    private ExoPlayer player;
    private Handler progressHandler;
    private String userAgent;
    /**
     * Holds one child source per playlist track, in playlist order. Its indices match the player's
     * media item indices and the provider's metadata indices, and removeCurrentItem keeps them
     * aligned.
     */
    private ConcatenatingMediaSource mMediaSource;
    /**
     * -1 means no playlist is loaded. setMediaDataSources sets it and releasePlayer resets it.
     */
    private long playlist_id;

    /**
     * Every call site checks this for null, so a null listener silences all notifications.
     */
    private PlaybackListener playbackListener = null;

    private final PlaybackManager playbackManager;
    private PlaybackHandler playbackHandler = null;

    public void setPlaybackListener(PlaybackListener callback) {
        playbackListener = callback;
    }

    public long getPlaylist_id() {
        return this.playlist_id;
    }

    /**
     * The DefaultMusicPlaybackListener and updateProgressAction fields are initialized before this
     * body runs, so the listener installed here is not null.
     */
    public MusicPlayer(Context context, PlaybackManager manager) {
        this.context = context;
        this.playbackManager = manager;
        setPlaybackListener(DefaultMusicPlaybackListener);
        init();
    }

    public void init() {
        userAgent = Util.getUserAgent(context, "TuneboxPlayer");
        playlist_id = -1;
        progressHandler = new Handler();
        playbackHandler = new PlaybackHandler();
    }

    /**
     * With isRelease false, an existing player is kept unchanged and only the first call builds
     * one. Otherwise the player is rebuilt unless getState reports playing (which includes
     * buffering) on the same playlist id. After a rebuild, a channel log entry is sent for the new
     * id.
     */
    public void setMediaDataSources(boolean isRelease, long playlist_id) {
        if (!isRelease && player != null)
            return;

        if (getState() == PlaybackStateCompat.STATE_PLAYING && playlist_id == this.playlist_id)
            return;

        // releasePlayer sets player to null, so initializePlayer below takes its first-create
        // branch and reloads the tracks.
        releasePlayer();
        this.playlist_id = playlist_id;
        initializePlayer();

        new ChannelLogExecutor(context).call(playlist_id);
    }

    private void initializePlayer() {
        // A non-null player here means a recovery after an error. The existing player and
        // concatenated source, minus any removed item, are prepared again rather than rebuilt.
        boolean isFirstCreate = (player == null) ? true : false;

        // Stops progress ticks scheduled for the previous source before it is replaced or
        // re-prepared.
        if (progressHandler != null) {
            progressHandler.removeCallbacks(updateProgressAction);
        }

        if (isFirstCreate) {
            // Starting the bitrate estimate at Integer.MAX_VALUE makes adaptive selection begin
            // with the highest-bitrate track instead of ramping up.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).setInitialBitrateEstimate(Integer.MAX_VALUE).build();
            AdaptiveTrackSelection.Factory trackSelection = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, trackSelection);

            player = new ExoPlayer.Builder(context)
                    .setTrackSelector(trackSelector)
                    .setBandwidthMeter(bandwidthMeter)
                    .build();
            player.addListener(this);
            player.setRepeatMode(Player.REPEAT_MODE_ALL);

            mMediaSource = new ConcatenatingMediaSource();
            setExoVolume(MAX_VOLUME);

            // Each track's media URI becomes one child source. A null or empty list leaves the
            // concatenated source empty and only shows a toast.
            List<MediaBrowserCompat.MediaItem> tracks = playbackManager.getMusicProvider().getPlayList(playlist_id);

            if (tracks != null && tracks.size() > 0) {
                for (MediaBrowserCompat.MediaItem item : tracks) {
                    MediaSource mediaSource = buildMediaSource(item.getDescription().getMediaUri());
                    mMediaSource.addMediaSource(mediaSource);
                }
            } else
                showToast(R.string.msg_playlist_empty);
        }

        // With no sources the player is left unprepared and onPrepared is not sent, so nothing
        // starts.
        if (mMediaSource.getSize() > 0) {
            player.setMediaSource(mMediaSource);
            player.prepare();

            // The default listener reacts by asking the media session to play when the manager's
            // getCmPlayer() object is not already playing.
            if (playbackListener != null)
                playbackListener.onPrepared();
        }
    }

    /**
     * Builds a source that reads through the shared PlayerCache and goes to HTTP with the app's
     * user agent on cache misses. Util.inferContentType picks the source type from the URI. For
     * example, a path ending in .mpd gives DASH, .m3u8 gives HLS, and a plain file URL gives
     * progressive.
     */
    private MediaSource buildMediaSource(Uri uri) {

        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                .setCache(PlayerCache.getInstance(context))
                .setUpstreamDataSourceFactory(httpDataSourceFactory);

        MediaItem mediaItem = new MediaItem.Builder().setUri(uri).setMimeType(MimeTypes.APPLICATION_M3U8).build();
        @C.ContentType int type = Util.inferContentType(uri);

        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem);
            default:
                // Any content type outside these four ends in an IllegalStateException thrown to
                // the caller.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Drops the track at the player's current index from both the concatenated source and the
     * provider's metadata, so later indices shift down by one in both lists together. Progress
     * ticks are stopped first because the current item disappears.
     */
    private void removeCurrentItem() {
        int currentWindowIndex = player.getCurrentMediaItemIndex();

        progressHandler.removeCallbacks(updateProgressAction);
        mMediaSource.removeMediaSource(currentWindowIndex);
        playbackManager.getMusicProvider().removeMetaData(currentWindowIndex);
    }

    @Override
    public void onPlaybackStateChanged(@Player.State int playbackState) {
        // Reaching READY while prepared but not started calls setIsMusicPlaying(true) on the
        // manager's getCmPlayer() object. When playback is already requested, nothing is done.
        if (playbackState == Player.STATE_READY) {
            if (this.player.getPlayWhenReady()) {
                return;
            } else {
                playbackManager.getCmPlayer().setIsMusicPlaying(true);
            }
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Changes reported during buffering are ignored, so a stall neither flips the session
        // state nor stops the progress loop.
        if (player.getPlaybackState() != Player.STATE_BUFFERING) {

            updateStateChanged();

            // On start, artwork and metadata for the current item are refreshed and the progress
            // loop begins. On stop, the pending progress tick is cancelled.
            if (isPlaying && getState() == PlaybackStateCompat.STATE_PLAYING) {
                updateForCurrentTrackSelections(TRACK_DATA_UPDATED);
                updateProgress();
            } else if (!isPlaying) {
                progressHandler.removeCallbacks(updateProgressAction);
            }
        }
    }

    @Override
    public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition, @NonNull Player.PositionInfo newPosition, int reason) {
        // Only automatic moves to the next item refresh metadata here; seeks and other jumps do
        // not.
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            updateForCurrentTrackSelections(TRACK_DATA_ADDED);
            updateProgress();
        }
    }

    /**
     * Network and decoder failures remove the failing item, so the re-prepare at the end moves on
     * to the next track. Other errors keep the item and prepare it again. Each error shows a toast
     * with its code, is saved to preferences, and reaches the listener before initializePlayer
     * re-sets the source on the existing player.
     */
    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        Log.e(TAG, error.getMessage(), error.getCause());
        error.printStackTrace();

        String msgOccurError = "";

        switch (error.errorCode) {
            case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED:
            case PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT:
                removeCurrentItem();
                msgOccurError = "TuneboxPlayer Music : Network Error";
                break;
            case PlaybackException.ERROR_CODE_DECODER_INIT_FAILED:
            case PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED:
            case PlaybackException.ERROR_CODE_DECODING_FAILED:
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES:
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED:
                removeCurrentItem();
                msgOccurError = "TuneboxPlayer Music : Decoder Error";
                break;
            default:
                msgOccurError = "TuneboxPlayer Music : Unknown";
                break;
        }

        showToast(msgOccurError + "(" + error.errorCode + ")");
        saveErrorLog(error);

        if (this.playbackListener != null) {
            this.playbackListener.onError(error);
        }

        initializePlayer();
    }

    /**
     * Keeps only the latest error: each call overwrites the time, code and message keys in shared
     * preferences.
     */
    void saveErrorLog(PlaybackException error) {
        Throwable err = error.getCause();

        // The time is formatted in the device's default time zone and locale.
        String occurErrorTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

        Integer errCode = error.errorCode;
        String errMessage = context.getString(R.string.wor_msg_no_internet_connection);

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (err != null) err.printStackTrace(pw);

        // The string resource is used only when there is no cause to print.
        if (!sw.toString().isEmpty()) {
            errMessage = sw.toString();
        }

        SharedPreferences.Editor editor = Monte.configuration.sharedPreferences.edit();

        editor.putString("occur_error_recent_time", occurErrorTime);
        editor.putInt("err_code", errCode);
        editor.putString("err_msg", errMessage);

        editor.apply();
    }

    /**
     * A failing toast is printed rather than thrown, so it does not interrupt the error or
     * playlist path that called it.
     */
    private void showToast(String message) {
        try {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showToast(int resid) {
        try {
            Toast.makeText(context.getApplicationContext(), context.getString(resid), Toast.LENGTH_LONG).show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    /**
     * Can be called without a player; then only playlist_id is reset to -1. onReleased fires only
     * when a player was actually released.
     */
    public void releasePlayer() {
        if (player != null) {
            progressHandler.removeCallbacks(updateProgressAction);
            player.release();
            player = null;

            if (playbackListener != null)
                playbackListener.onReleased();
        }

        playlist_id = -1;
    }

    public boolean getPlayWhenReady() {
        if (player == null)
            return false;
        else
            return player.getPlayWhenReady();
    }

    public void play(int fadeInOut) {
        playbackHandler.play(fadeInOut);
    }

    public void pause(int fadeInOut) {
        playbackHandler.pause(fadeInOut);
    }

    /**
     * Reports the requested state, not audible output, so it is also true while buffering.
     */
    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady() ? true : false;
    }

    public void setExoVolume(float volume) {
        if (player != null)
            player.setVolume(volume);
    }

    /**
     * Maps ExoPlayer states to session states. Buffering counts as playing, ready follows
     * playWhenReady, ended counts as paused, and idle or no player gives STATE_NONE.
     */
    public int getState() {
        if (player == null)
            return PlaybackStateCompat.STATE_NONE;

        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                return PlaybackStateCompat.STATE_PLAYING;
            case Player.STATE_READY:
                return player.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            case Player.STATE_ENDED:
                return PlaybackStateCompat.STATE_PAUSED;
            default:
                return PlaybackStateCompat.STATE_NONE;
        }
    }

    /**
     * updateProgress reposts this runnable, forming a loop that runs until removeCallbacks or an
     * idle or ended state stops it.
     */
    private final Runnable updateProgressAction = new Runnable() {
        public void run() {
            updateProgress();
        }
    };

    /**
     * Broadcasts position, duration and buffered position tagged with PLAYER_TYPE "music", then
     * schedules the next tick. The early return on idle or ended ends the loop without a repost.
     */
    public void updateProgress() {
        long duration = player != null ? player.getDuration() : 0;
        long position = player != null ? player.getCurrentPosition() : 0;
        long bufferedPosition = player != null ? player.getBufferedPosition() : 0;
        @Player.State int state = player == null ? Player.STATE_IDLE : player.getPlaybackState();

        if (state == Player.STATE_IDLE || state == Player.STATE_ENDED) {
            return;
        }

        long delayMs;

        // While actually playing, the next tick lands just past the next whole second. At position
        // 3450 ms the delay is 1000 - 450 + 200 = 750 ms, landing near 4200 ms. Otherwise ticks
        // come every 1000 ms.
        if (player.getPlayWhenReady() && state == Player.STATE_READY) {
            delayMs = 1000 - (position % 1000);
            delayMs = delayMs + 200;
        } else {
            delayMs = 1000;
        }

        Intent intent = new Intent("PLAYBACK_PROGRESS_CHANGED");
        intent.putExtra("position", position);
        intent.putExtra("duration", duration);
        intent.putExtra("buffered", bufferedPosition);
        intent.putExtra("PLAYER_TYPE", "music");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        progressHandler.postDelayed(updateProgressAction, delayMs);
    }

    private void updateStateChanged() {
        if (playbackListener != null) {
            playbackListener.onStateChanged();
        }
    }

    /**
     * Values the two event handlers pass to updateForCurrentTrackSelections.
     */
    private static final int TRACK_DATA_UPDATED = 1;
    private static final int TRACK_DATA_ADDED = 2;

    /**
     * Looks for embedded ID3 cover art (APIC frames) in the current tracks' formats, falling back
     * to the bundled channel logo. The picture is scaled to 500x500 and stored on the provider's
     * metadata for the current item. The resulting metadata goes to the listener, its track number
     * is logged as a played song, its media ID is saved as current_music_id, and PLAYLIST_RECENT
     * is broadcast. Nothing happens without a player, a provider metadata list or a non-empty
     * timeline.
     */
    private void updateForCurrentTrackSelections(int trackDataState) {
        boolean hasTimeline = false;

        if (player == null) {
            return;
        }

        if (playbackManager == null || playbackManager.getMusicProvider() == null || playbackManager.getMusicProvider().getMetadataList() == null) {
            return;
        }

        Timeline currentTimeline = player != null ? player.getCurrentTimeline() : null;
        hasTimeline = (currentTimeline != null && !currentTimeline.isEmpty());

        if (!hasTimeline)
            return;

        ImmutableList<Tracks.Group> trackGroups = player.getCurrentTracks().getGroups();
        byte[] art = null;
        Bitmap bitmap = null;

        for (int trackGroupIndex = 0; trackGroupIndex < trackGroups.size(); trackGroupIndex++) {
            Tracks.Group group = trackGroups.get(trackGroupIndex);
            if (null == group) continue;

            for (int trackIndex = 0; trackIndex < group.length; trackIndex++)
            {
                Format format = group.getTrackFormat(trackIndex);
                Metadata metadata = format.metadata;

                if (null == metadata)
                    continue;

                for (int index = 0; index < metadata.length(); index++)
                {
                    Metadata.Entry data = metadata.get(index);

                    if (data instanceof ApicFrame)
                    {
                        art = ((ApicFrame) data).pictureData;

                        try {
                            bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);
                            // The break leaves only the metadata-entry loop, so a later track with
                            // its own picture replaces the bitmap found here. decodeByteArray
                            // returns null for data it cannot decode, which leads to the logo
                            // fallback below unless a later track decodes.
                            break;
                        } catch (java.lang.OutOfMemoryError ex) {
                            if (this.playbackListener != null) {
                                this.playbackListener.onError(ex);
                            }

                            art = null;
                            bitmap = null;
                            break;
                        }
                    }
                }
            }
        }

        if (bitmap == null) {
            // copy turns the decoded resource into a mutable ARGB_8888 bitmap before scaling.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_big_channel_logo).copy(Bitmap.Config.ARGB_8888, true);
        }

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, true);
        int currentIndex = player.getCurrentMediaItemIndex();
        MediaMetadataCompat metadata = playbackManager.getMusicProvider().updateMusicArt(currentIndex, scaledBitmap);

        if (this.playbackListener != null) {
            this.playbackListener.onMetadataChanged(metadata);
            this.playbackListener.sendLogSong(metadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER));
        }

        SharedPreferences.Editor editor = Monte.configuration.sharedPreferences.edit();
        // Requires the media ID to be a decimal string; Long.parseLong throws otherwise.
        editor.putLong("current_music_id", Long.parseLong(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)));
        editor.apply();

        Intent intent = new Intent("PLAYLIST_RECENT");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Default wiring: preparation starts playback through the media session, and metadata and
     * state changes go to the PlaybackManager. Errors and played songs go to the remote log
     * executors, and the remaining callbacks do nothing.
     */
    private final PlaybackListener DefaultMusicPlaybackListener = new PlaybackListener()
    {
        @Override
        public void onPrepared()
        {
            if (!playbackManager.getCmPlayer().isPlaying()) {
                playbackManager.getMediaSessionCallback().onPlay();
            }
        }

        @Override
        public void onError(Throwable e)
        {
            // The tag carries the error code for playback exceptions, as in
            // TUNEBOX_MUSICPLAYER_ERROR(code). Other throwables, such as the OutOfMemoryError from
            // art decoding, keep the bare tag.
            String errorTag = "TUNEBOX_MUSICPLAYER_ERROR";

            if ( e instanceof PlaybackException ) {
                PlaybackException pe = (PlaybackException) e;
                errorTag += "(" + pe.errorCode + ")";
            }

            // The report joins the throwable, its stack frames, and one level of cause with its
            // frames, all separated by "__" on one line.
            StringBuilder buffer = new StringBuilder();

            buffer.append(e.toString()).append("__");

            StackTraceElement[] elems = e.getStackTrace();
            for (StackTraceElement elem : elems ) {
                buffer.append(elem.toString()).append("__");
            }

            //Caused by
            if ( e.getCause() != null ) {
                Throwable cause = e.getCause();

                buffer.append("Cause By : " + cause.toString()).append("__");

                elems = cause.getStackTrace();
                for (StackTraceElement elem : elems ) {
                    buffer.append(elem.toString()).append("__");
                }
            }

            new ErrorLogExecutor(context).call(errorTag, buffer.toString(), ErrorLogExecutor.FLAG.INVISIBLE);
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onFileNotFound()
        {
        }

        @Override
        public boolean isPlaying() {
            // Reads the player directly, so it expects a player that releasePlayer has not yet
            // cleared.
            return player.getPlayWhenReady();
        }

        @Override
        public void onStarted()
        {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onPaused() {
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
        public void onReleased() {
        }

        @Override
        public void sendLogSong(long track_id) {
            // member_id is -1 when none is stored in preferences.
            long member_id = Monte.configuration.sharedPreferences.getLong("member_id", -1);

            Map<String, Long> map = new HashMap<String, Long>();
            map.put("music_id", track_id);
            map.put("member_id", member_id);

            new SongLogExecutor(context).call(map);
        }
    };

    /**
     * Runs play and pause with optional volume fades. currentVolume holds the fade level, and
     * setExoVolume applies it to the player at every step.
     */
    private class PlaybackHandler {
        private float currentVolume;

        public PlaybackHandler() {
        }

        /**
         * Does nothing without a player, when playback is already requested, or when the provider
         * returns no saved value. Otherwise it seeks to the provider's saved item index and
         * position before starting.
         */
        public void play(int fadeInOut) {
            if (player == null)
                return;

            if (player.getPlayWhenReady() == true)
                return;

            MusicProvider.SeekValue value = playbackManager.getMusicProvider().seekCurrentMusic();

            if (value == null)
                return;

            if (player != null)
                player.seekTo(value.index, value.position);

            // 0 starts at once, any other value fades in
            if (fadeInOut == 0){
                player.setPlayWhenReady(true);
            } else {
                fadeIn();
            }
        }

        /**
         * Starts at silence with playback requested, then raises the volume by 0.1 per executor
         * run. After about ten runs the clamp lands on 1.0 and the executor cancels itself.
         */
        private void fadeIn() {
            currentVolume = MIN_VOLUME;
            updateVolume(0);

            player.setPlayWhenReady(true);

            new ScheduleExecutor("Fade_in") {
                @Override
                public void execute() {
                    updateVolume((float) 0.1);

                    if ( currentVolume == MAX_VOLUME ) {
                        setExoVolume(MAX_VOLUME);
                        cancel();
                    }
                }
            }.call(200, 200);
        }

        /**
         * Does nothing without a player or when playback is not requested.
         */
        public void pause(int fadeInOut) {
            if ( player == null )
                return;

            if ( player.getPlayWhenReady() == false )
                return;

            // 0 stops at once, any other value fades out
            if ( fadeInOut == 0 ) {
                player.setPlayWhenReady(false);
            } else {
                fadeOut();
            }
        }

        /**
         * Lowers the volume from full by 0.1 per run. At zero it pauses and restores full volume,
         * so a later play without a fade is not silent. The player null check covers a release
         * during the fade.
         */
        public void fadeOut() {
            currentVolume = MAX_VOLUME;
            updateVolume(0);

            new ScheduleExecutor("Fade_out") {
                @Override
                public void execute() {
                    updateVolume((float) -0.1);

                    if (currentVolume == MIN_VOLUME) {

                        if (player != null)
                            player.setPlayWhenReady(false);

                        setExoVolume(MAX_VOLUME);

                        cancel();
                    }
                }
            }.call(200, 200);
        }

        /**
         * Clamping keeps the level within 0 to 1. Repeated 0.1 steps do not sum exactly in float,
         * but the clamp still makes them end exactly on MIN_VOLUME or MAX_VOLUME.
         */
        private void updateVolume(float change){
            currentVolume = currentVolume + change;

            if (currentVolume < MIN_VOLUME){
                currentVolume = MIN_VOLUME;
            } else if (currentVolume > MAX_VOLUME){
                currentVolume = MAX_VOLUME;
            }

            setExoVolume(currentVolume);
        }
    }

    /**
     * -1 marks that no player exists, distinct from a real position of 0.
     */
    public long getCurrentPosition() {
        if (player == null)
            return -1;

        return player.getCurrentPosition();
    }
}
