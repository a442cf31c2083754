/*
 * Drives a media session through MediaControllerCompat and mirrors its state in an inflated panel
 * of buttons, text, a time bar, artwork and a volume bar. Clicks and volume keys go through a
 * ControlDispatcher, which sends transport commands to the session and sets the music stream
 * volume on AudioManager, keeping the slide bar and the session volume in step. While the view is
 * attached to a window, a local broadcast receiver turns playback-state, progress, volume, CM and
 * duplicate-login broadcasts into widget updates. Track metadata fills the text and channel logo,
 * and a worker thread may download a cover file whose loading is handed back to the main-thread
 * handler. start and release send custom session actions.
 */
package com.prisatia.player.media.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.util.Util;
import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.retrofit.Viewer;
import com.cyroza.monte.library.utils.MonteUtils;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.cyroza.monte.library.widget.MonteButton;
import com.cyroza.monte.library.widget.MonteTextView;
import com.prisatia.player.R;
import com.prisatia.player.activity.MainActivity;
import com.prisatia.player.glide.GlideApp;
import com.prisatia.player.media.downloader.CoverImageDownloader;
import com.prisatia.player.media.service.NetworkConnectionCheck;
import com.prisatia.player.retrofit.executor.EnrollReleaseFavorExecutor;
import com.prisatia.player.retrofit.executor.GetRecentLoginExecutor;
import com.prisatia.player.retrofit.log.ErrorLogExecutor;
import com.prisatia.player.util.Utils;
import com.prisatia.player.widget.SlideBar;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

/**
 * A view for controlling MediaCompat instances.
 */
public final class PlaybackController extends FrameLayout implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Shown in both time labels whenever the media info is cleared.
     */
    private static final String defaultTime = "00:00";
    private String TAG = getClass().getName();
    private Context mContext;
    private AudioManager mAudioManager = null;
    /**
     * Set first in onAttachedToWindow and cleared last in onDetachedFromWindow; the handler, the
     * play-button update, progress updates and the duplicate-login reply all return early while it
     * is false.
     */
    private boolean isAttachedToWindow;
    /**
     * The final view fields stay null in edit mode, because the layout is then not inflated.
     */
    private final AspectRatioFrameLayout contentFrame;
    private final ImageView artworkView;
    private final ImageView favoriteView;
    private final ImageView cmSignalView;
    private final MonteButton mBtnPlay;
    private final TextView durationView;
    private final TextView positionView;
    private final ProgressBar timeBar;
    private final StringBuilder formatBuilder;
    private final Formatter formatter;
    private final int defaultArtworkId;
    private ViewSwitcher mViewSwitcher;
    private MonteButton mBtnChannel, mBtnVolume, mBtnClose;
    private SlideBar mSlideBar;
    private View mBtnVolumeOff;
    private ImageView mImageChannel;
    private MonteTextView mChannelName, mChannelMood, mMusicName, mMusician;
    /**
     * Set to DEFAULT_CONTROL_DISPATCHER by the non-edit-mode constructor path and never reassigned
     * in this class.
     */
    private ControlDispatcher controlDispatcher;
    /**
     * Taken from the host activity, so it stays null until that activity has a controller; the
     * broadcast receiver fetches it again while it is null.
     */
    private MediaControllerCompat mediaController;

    /**
     * Message codes for mPlaybackHandler, posted by the cover download once it ends.
     */
    private static final int LOAD_LOCAL_COVER_IMAGE	= 100;
    private static final int LOAD_SERVER_COVER_IMAGE	= 101;

    /**
     * Replaced by a new downloader on each loadCoverImage call.
     */
    private CoverImageDownloader cvDownloader = null;

    /**
     * True after setArtworkDefault found an artwork view; updateMetadata starts a cover download
     * only while it is true, and the code shown sets it false only when artworkView is null.
     */
    private boolean b_artview = false;
    private String mCoverImageUrl = null;
    private String mCoverImagePath = null;
    /**
     * These three fields are written by the download listener and read by the waiting loop on
     * another thread, hence volatile.
     */
    private volatile boolean Is_download_finished = false;
    private volatile boolean download_error_occured = false;
    private volatile long mLastDownloadingTime = 0;

    /**
     * Milliseconds without a listener update after which the waiting loop stops.
     */
    private static final int MAXIMUM_DOWNLOAD_ERROR_WAITING_TIME = 5000;

    /**
     * Stored by start and sent with the favorite request; it stays 0 if start has not sent a
     * command.
     */
    private long mPlayListId;


    /**
     * Maps every control to the session and AudioManager; each volume path ends by copying the
     * stream volume to the slide bar and the session.
     */
    private final ControlDispatcher DEFAULT_CONTROL_DISPATCHER = new ControlDispatcher() {
        @Override
        public boolean dispatchSetPlayWhenReady() {
            if (mediaController != null) {
                // Toggles on the current state: playing sends stop, not pause, and any other state
                // sends play. The result is always true.
                if (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                    mediaController.getTransportControls().stop();
                } else {
                    mediaController.getTransportControls().play();
                }
            }
            return true;
        }

        @Override
        public void setVolume(int volume) {
            // Writes the exact index, then reads it back, so the bar and session get the value
            // AudioManager actually stored.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            mSlideBar.setProgress(getVolume());
            if (mediaController != null) {
                mediaController.setVolumeTo(getVolume(), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        }

        /**
         * @param volumeStep -100 mutes, 100 restores the muted volume, other values adjust the volume
         */
        @Override
        public void adjustVolume(int volumeStep) {

            // Mute saves the current index as a tag on the mute button before zeroing it; restore
            // reads that tag back. Example: at index 7, -100 stores 7 and sets 0, and 100 sets 7
            // again.
            if (-100 == volumeStep || 100 == volumeStep) {
                if (-100 == volumeStep) {
                    mBtnVolumeOff.setTag(R.id.volume, mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                } else if (100 == volumeStep) {
                    Integer volume = (Integer) mBtnVolumeOff.getTag(R.id.volume);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
            } else {
                // A volume key while muted restores the saved index and clears the mute state
                // instead of stepping from 0. Otherwise a step of +1 or -1 equals
                // AudioManager.ADJUST_RAISE or ADJUST_LOWER.
                if (mBtnVolumeOff.isSelected()) {
                    Integer volume = (Integer) mBtnVolumeOff.getTag(R.id.volume);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    mBtnVolumeOff.setSelected(false);
                } else {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, volumeStep, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                }
            }
            mSlideBar.setProgress(getVolume());
            if (mediaController != null) {
                mediaController.setVolumeTo(getVolume(), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
        }
    };
    /* 브로드 캐스트 수신자 */
    private LocalBroadcastReceiver localBroadcastReceiver = null;
    /**
     * Built with the constructing thread's looper, the main thread for a view, so the worker's
     * messages run Glide on the UI thread.
     */
    final Handler mPlaybackHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // A load that the worker posts after the view has left its window is dropped.
            if (!isAttachedToWindow) return false;

            if (msg.what == LOAD_LOCAL_COVER_IMAGE)
            {
                // The cover is always written to the same file name, so memory and disk caches are
                // skipped and a time-based signature forces Glide to read the new file rather than
                // an earlier cover.
                Uri uri = Uri.fromFile(new File(mCoverImagePath));

                Glide.with(mContext)
                        .asDrawable()
                        .load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .error(R.drawable.img_big_channel_logo)
                        .into(artworkView);
            }
            else if (msg.what == LOAD_SERVER_COVER_IMAGE)
            {
                // mCoverImageUrl holds the album art URI here, as set by the worker before it
                // posted this message.
                Glide.with(mContext)
                        .asDrawable()
                        .load(mCoverImageUrl)
                        .error(R.drawable.img_big_channel_logo)
                        .into(artworkView);
            }

            return false;
        }
    });

    public PlaybackController(Context context) {
        this(context, null);
    }

    public PlaybackController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout, binds and scales the child views, then picks the dispatcher, audio
     * manager and session controller; in edit mode the final fields are nulled and nothing else is
     * set up.
     */
    public PlaybackController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.defaultArtworkId = R.drawable.img_big_channel_logo;
        this.mContext = context;
        if (isInEditMode()) {
            contentFrame = null;
            artworkView = null;
            favoriteView = null;
            cmSignalView = null;
            mBtnPlay = null;
            durationView = null;
            positionView = null;
            timeBar = null;
            formatBuilder = null;
            formatter = null;
        } else {
            // Inflates into this view; every id looked up below must exist in that layout.
            LayoutInflater.from(context).inflate(R.layout.playback_controller, this);
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

            contentFrame = findViewById(R.id.exo_content_frame);
            if (contentFrame != null) {
                // A ratio of 1 keeps the content frame square.
                contentFrame.setAspectRatio(1);
            }

            this.artworkView = findViewById(R.id.img_artwork);
            // Runs after artworkView is assigned, so b_artview becomes true and the first metadata
            // update can fetch a cover.
            setArtworkDefault();

            this.favoriteView = findViewById(R.id.ivFavorite);
            this.favoriteView.setOnClickListener(this);
            // A missing preference reads as 0, so the favorite icon starts hidden unless the
            // preference is non-zero; INVISIBLE still keeps its space in the layout.
            if (Monte.configuration.sharedPreferences.getInt("favorite_tab", 0) == 0){
                this.favoriteView.setVisibility(INVISIBLE);
            }

            this.cmSignalView = findViewById(R.id.img_cmSignal);
            // The layout params are changed in place before the view's first layout, from design
            // sizes 176 by 162 scaled by ScaleUtils.
            ViewGroup.LayoutParams cmLayoutParams = this.cmSignalView.getLayoutParams();
            cmLayoutParams.width = ScaleUtils.getInstance().getAdjustMinValue(getContext(), 176);
            cmLayoutParams.height = ScaleUtils.getInstance().getAdjustMinValue(getContext(), 162);

            // Reused by Util.getStringForTime on each progress update instead of allocating a
            // formatter per call.
            formatBuilder = new StringBuilder();
            formatter = new Formatter(formatBuilder, Locale.getDefault());

            durationView = findViewById(R.id.total_time);
            positionView = findViewById(R.id.current_time);
            timeBar = findViewById(R.id.progressBar);
            mBtnPlay = findViewById(R.id.btn_play);
            if (mBtnPlay != null) {
                mBtnPlay.setOnClickListener(this);
            }

            mViewSwitcher = findViewById(R.id.viewSwitcher);
            mBtnChannel = findViewById(R.id.btn_channel);
            mBtnVolume = findViewById(R.id.btn_volume);
            mBtnClose = findViewById(R.id.btn_close);
            mSlideBar = findViewById(R.id.slideBarVolume);
            mBtnVolumeOff = findViewById(R.id.volume_min);
            mBtnVolume.setOnClickListener(this);
            mBtnClose.setOnClickListener(this);
            mBtnChannel.setOnClickListener(this);
            mBtnVolumeOff.setOnClickListener(this);
            mSlideBar.setOnSeekBarChangeListener(this);

            mImageChannel = findViewById(R.id.imageChannel);
            mChannelName = findViewById(R.id.textChannelName);
            mChannelMood = findViewById(R.id.textChannelMood);
            mMusicName = findViewById(R.id.textMusicName);
            mMusician = findViewById(R.id.textMusician);

            initUI();

            controlDispatcher = DEFAULT_CONTROL_DISPATCHER;

            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // The cast requires the host context to be a MainActivity itself; any other context
            // type throws ClassCastException.
            mediaController = MediaControllerCompat.getMediaController((MainActivity) getContext());
        }
    }

    /**
     * Scales the inflated layout from design values through ScaleUtils: X values for widths and
     * horizontal margins, Y values for heights, with a shared 20-unit side margin.
     */
    private void initUI() {

        mChannelName.setCompoundDrawablePadding(ScaleUtils.getInstance().getAdjustXValue(getContext(), 14));
        mChannelName.setCompoundDrawables(null, null, ScaleUtils.getInstance().getDrawable(getContext(), R.drawable.img_slide_width), null);

        int marginSizeX = ScaleUtils.getInstance().getAdjustXValue(getContext(), 20);

        ViewGroup.MarginLayoutParams switchParams = (ViewGroup.MarginLayoutParams) mViewSwitcher.getLayoutParams();
        switchParams.height = ScaleUtils.getInstance().getAdjustYValue(getContext(), 144);
        switchParams.setMargins(marginSizeX, 0, marginSizeX, 0);

        ViewGroup.MarginLayoutParams barParams = (ViewGroup.MarginLayoutParams) mSlideBar.getLayoutParams();
        barParams.width = ScaleUtils.getInstance().getAdjustXValue(getContext(), 266);
        barParams.setMargins(marginSizeX, 0, marginSizeX, 0);

        ((ViewGroup.MarginLayoutParams) findViewById(R.id.musicLayout).getLayoutParams())
                .setMargins(marginSizeX, 0, marginSizeX, 0);

        ViewGroup.MarginLayoutParams imageParams = (ViewGroup.MarginLayoutParams) mImageChannel.getLayoutParams();
        // Width and height both take the Y-scaled value, so the channel image stays square.
        imageParams.height = imageParams.width = ScaleUtils.getInstance().getAdjustYValue(getContext(), 88);
        imageParams.setMargins(0, 0, marginSizeX, 0);

        ViewGroup.MarginLayoutParams progressParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.progressLayout).getLayoutParams();
        progressParams.height = ScaleUtils.getInstance().getAdjustYValue(getContext(), 50);
        progressParams.setMargins(marginSizeX, 0, marginSizeX, 0);
    }

    /**
     * The attach flag is set before the updates because updatePlayPauseButton returns early
     * without it. The CM and duplicate-login checks run only when the session is already playing.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;

        registerBroadcastReceiver();
        updatePlayerState();
        updateForCurrentTrackSelections();
        initVolumeBar();
        if (mediaController != null && mediaController.getPlaybackState() != null && mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
            checkCM();
            checkDuplication();
        }


        // A null controller is only reported to the error log; the receiver retries fetching it on
        // the next broadcast.
        if (mediaController == null){
            new ErrorLogExecutor(getContext()).call("PRISATIA_MEDIA_CONTROLLER_NULL", "MediaControllerCompat is null at PlaybackController.java (onAttachedToWindow)", ErrorLogExecutor.FLAG.INVISIBLE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // After the flag is cleared, queued handler messages and late login replies return without
        // touching the views.
        super.onDetachedFromWindow();
        unregisterBroadcastReceiver();
        isAttachedToWindow = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys are handled here first; all other keys keep the default focus dispatch of
        // FrameLayout.
        return dispatchMediaKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Handles the hardware volume keys.
     */
    public boolean dispatchMediaKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of the two volume keys is consumed; their ACTION_UP and all keys while
        // the controller is null go on to the default dispatch.
        int keyCode = event.getKeyCode();
        if (mediaController == null) {
            return false;
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    controlDispatcher.adjustVolume(+1);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    controlDispatcher.adjustVolume(-1);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Session metadata fills the panel when present; with no controller or no metadata the panel
     * is cleared.
     */
    private void updateForCurrentTrackSelections() {

        if (mediaController != null) {
            MediaMetadataCompat mediaMetadata = mediaController.getMetadata();
            if (mediaMetadata != null) {
                updateMetadata(mediaMetadata);
                return;
            }
        }

        clearMediaInfo();
    }

    /**
     * Resets the artwork and re-enables cover fetching in updateMetadata whenever an artwork view
     * exists.
     */
    private void setArtworkDefault() {
        if (artworkView != null) {
            artworkView.setImageResource(defaultArtworkId);
            b_artview = true;
        } else {
            b_artview = false;
        }
    }

    /**
     * Refreshes the play button, then blanks the track info when the session state is NONE or
     * PAUSED.
     */
    private void updatePlayerState() {

        updatePlayPauseButton();

        // Clear the media info when idle or paused
        if (mediaController != null && mediaController.getPlaybackState() != null && (mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_NONE || mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED)) {
            clearMediaInfo();
        }
    }

    /**
     * Also resets the artwork, which makes the next metadata update fetch a cover again.
     */
    private void clearMediaInfo() {
        mChannelName.setText("");
        mChannelMood.setText("");
        mMusicName.setText("");
        mMusician.setText("");
        durationView.setText(defaultTime);
        positionView.setText(defaultTime);
        timeBar.setProgress(0);
        timeBar.setSecondaryProgress(0);
        GlideApp.with(getContext()).asDrawable().load(R.drawable.img_side_channel_logo).into(mImageChannel);
        setArtworkDefault();
    }


    /**
     * Fades the CM signal over 1000 ms; it is made visible when a fade-in starts and GONE when a
     * fade-out ends, so a hidden signal takes no space.
     */
    public void updateCmInfo(final boolean isShow) {
        Animation ca = isShow ? new AlphaAnimation(0.0f, 1.0f) : new AlphaAnimation(1.0f, 0.0f);
        ca.setDuration(1000);
        ca.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (isShow) {
                    cmSignalView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isShow) {
                    cmSignalView.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        cmSignalView.startAnimation(ca);
    }

    /**
     * Copies album, genre, title, artist and duration into the labels and the album art URI into
     * the channel image. Selection of the four labels is cleared and set again 2000 ms later on
     * the UI thread.
     */
    private void updateMetadata(MediaMetadataCompat mediaMetadata) {

        mChannelName.setSelected(false);
        mChannelMood.setSelected(false);
        mMusicName.setSelected(false);
        mMusician.setSelected(false);

        mChannelName.setText(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        mChannelMood.setText(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_GENRE));
        mMusicName.setText(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        mMusician.setText(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        durationView.setText(Utils.getInstance().msToMS(mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)));

        if (mediaMetadata.containsKey(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)) {
            GlideApp.with(getContext())
                    .asDrawable()
                    .placeholder(R.drawable.img_side_channel_logo)
                    .error(R.drawable.img_side_channel_logo)
                    .load(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI))
                    .into(mImageChannel);
        } else {
            GlideApp.with(getContext()).asDrawable().load(R.drawable.img_side_channel_logo).into(mImageChannel);
        }

        // Each qualifying update starts its own thread; loadCoverImage is synchronized, so
        // overlapping threads run one after another.
        String mediaId = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        // A cover is fetched only while the artwork still shows the default image (b_artview) and
        // the media id is not "-1". Its wait for the download runs on a worker thread.
        if (b_artview == true && mediaId.equals("-1") == false)
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadCoverImage(mediaMetadata);
                }
            }).start();
        }

        mMusicName.postDelayed(new Runnable() {
            @Override
            public void run() {
                mChannelName.setSelected(true);
                mChannelMood.setSelected(true);
                mMusicName.setSelected(true);
                mMusician.setSelected(true);
            }}, 2000);
    }

    /**
     * The play button's selected state means playing; it is only rewritten when it differs from
     * the session state.
     */
    private void updatePlayPauseButton() {
        if (!isAttachedToWindow) {
            return;
        }

        boolean requestPlayPauseFocus = false;
        boolean playing = mediaController != null && mediaController.getPlaybackState() != null && mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING;
        if (mBtnPlay != null) {
            requestPlayPauseFocus |= playing && mBtnPlay.isFocused();
            if (mBtnPlay.isSelected() != playing) {
                mBtnPlay.setSelected(playing);
            }
        }

        if (requestPlayPauseFocus) {
            requestPlayPauseFocus();
        }
    }

    /**
     * Updates the position label and time bar from a progress broadcast. Example: position 65000,
     * buffered 90000, duration 180000 set the label to "01:05" and the bar to max 180000, progress
     * 65000, secondary 90000.
     */
    private void updateProgress(long position, long bufferedPosition, long duration, String playerType) {
        if (!isAttachedToWindow) {
            return;
        }

        if (mediaController == null) {
            return;
        }

        if (positionView != null) {
            positionView.setText(Util.getStringForTime(formatBuilder, formatter, position));
        }

        // Context.getColor(int) exists from API 23, so older devices keep the layout's tint; the
        // "cm" player type gets a different bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (playerType.equals("cm")) {
                timeBar.setProgressTintList(ColorStateList.valueOf(getContext().getColor(R.color.color_d8)));
            } else {
                timeBar.setProgressTintList(ColorStateList.valueOf(getContext().getColor(R.color.colorAccent)));
            }
        }

        if (timeBar != null) {
            timeBar.setMax((int) duration);
            timeBar.setProgress((int) position);
            timeBar.setSecondaryProgress((int) bufferedPosition);
        }
    }

    private void requestPlayPauseFocus() {
        boolean playing = mediaController != null && mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING;
        if (!playing && mBtnPlay != null) {
            mBtnPlay.requestFocus();
        }
    }

    /**
     * Returns the music stream index, from 0 to the value getStreamMaxVolume reports.
     */
    private int getVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * With the bar's max equal to the stream's maximum index, bar progress and volume index are
     * the same number.
     */
    private void initVolumeBar() {
        mSlideBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mSlideBar.setProgress(getVolume());
    }

    /**
     * Routes clicks: the volume and close buttons step the view switcher forward and back, the
     * channel button broadcasts OPEN_PLAYLIST, and the rest go to the dispatcher or the favorite
     * request.
     */
    @Override
    public void onClick(View v) {

        if (v == mBtnVolume) {
            mViewSwitcher.showNext();

        } else if (v == mBtnClose) {
            mViewSwitcher.showPrevious();

        } else if (v == mBtnChannel) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("OPEN_PLAYLIST"));

        } else if (v == mBtnPlay) {
            // The network is checked only when the button shows stopped, that is when play will be
            // sent; stopping works offline.
            if(!mBtnPlay.isSelected()){
                if(!checkNetwork(getContext()))return;
            }
            controlDispatcher.dispatchSetPlayWhenReady();
            // The button flips at once; a later PLAYBACK_STATE_CHANGED broadcast sets it from the
            // session state again.
            mBtnPlay.setSelected(!mBtnPlay.isSelected());

        } else if (v == mBtnVolumeOff) {
            // Selected means muted, so a click while muted sends 100 to restore the saved volume
            // and a click otherwise sends -100 to mute.
            controlDispatcher.adjustVolume(mBtnVolumeOff.isSelected() ? 100 : -100);
            mBtnVolumeOff.setSelected(!mBtnVolumeOff.isSelected());

        }
        else if(v == favoriteView){
            // The member id defaults to -1 when none is stored; a failed request is ignored, and
            // success broadcasts REFRESH_CHANNEL_FAVORITE.
            long memberId = Monte.configuration.sharedPreferences.getLong("member_id", -1);
            new EnrollReleaseFavorExecutor(v.getContext(), new Viewer<Void>() {
                @Override
                public void applyData(Void data) {
                    Intent intent = new Intent("REFRESH_CHANNEL_FAVORITE");
                    LocalBroadcastManager.getInstance(PlaybackController.this.getContext()).sendBroadcast(intent);
                }

                @Override
                public void onException(Throwable e) {

                }
            }).call(memberId, mPlayListId);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user change the volume; setVolume's own setProgress call reports
        // fromUser false, so it does not call back into here.
        if (fromUser) {
            if (fromUser) {
                mBtnVolumeOff.setSelected(false);
            }
            controlDispatcher.setVolume(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The null check keeps a second attach from registering a second receiver; the receiver is
     * kept until unregisterBroadcastReceiver.
     */
    private void registerBroadcastReceiver() {
        if (localBroadcastReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CHECK_DUPLICATE_LOGIN");
            intentFilter.addAction("PLAYBACK_STATE_CHANGED");
            intentFilter.addAction("PLAYBACK_PROGRESS_CHANGED");
            intentFilter.addAction("CHANNEL_NOT_FOUND");
            intentFilter.addAction("REFRESH_VOLUME_BAR");
            intentFilter.addAction("CHECK_CM");
            localBroadcastReceiver = new LocalBroadcastReceiver();
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(localBroadcastReceiver, intentFilter);
        }
    }

    private void unregisterBroadcastReceiver() {
        if (localBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(localBroadcastReceiver);
            localBroadcastReceiver = null;
        }
    }

    /* broadcast message 수신자*/
    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Restored with a recreated activity, this view was inflated before the activity had
            // its controller again.
            if (mediaController == null) {
                mediaController = MediaControllerCompat.getMediaController((MainActivity) getContext());
            }

            // Each action maps to one update; unknown actions are ignored.
            String action = intent.getAction();
            if ("CHECK_DUPLICATE_LOGIN".equals(action)) {
                checkDuplication();
            } else if ("PLAYBACK_STATE_CHANGED".equals(action)) {
                updatePlayerState();
            } else if ("PLAYBACK_PROGRESS_CHANGED".equals(action)) {
                // Missing extras read as 0, and PLAYER_TYPE is passed on as sent.
                long position = intent.getLongExtra("position", 0);
                long buffered = intent.getLongExtra("buffered", 0);
                long duration = intent.getLongExtra("duration", 0);
                String playerType = intent.getStringExtra("PLAYER_TYPE");
                updateProgress(position, buffered, duration, playerType);
            } else if ("CHANNEL_NOT_FOUND".equals(action)) {
                // Shows the play button as stopped when the requested channel was not found.
                if (mBtnPlay != null)
                    mBtnPlay.setSelected(false);
            } else if ("REFRESH_VOLUME_BAR".equals(action)) {
                initVolumeBar();
            } else if ("CHECK_CM".equals(action)) {
                updateCmInfo(true);
            }
        }
    }

    /**
     * Shows the CM signal when the playback state's extras carry PLAYER_TYPE "cm"; callers must
     * have checked that the controller and its playback state are non-null.
     */
    private void checkCM() {
        if (mediaController.getPlaybackState().getExtras() != null && "cm".equals(mediaController.getPlaybackState().getExtras().getString("PLAYER_TYPE"))) {
            updateCmInfo(true);
        }
    }


    /**
     * Sends the CMD_RELEASE custom action with no extras; does nothing without a controller.
     */
    public void release()
    {
        if (mediaController != null && mediaController.getTransportControls() != null)
        {
            mediaController.getTransportControls().sendCustomAction("CMD_RELEASE", null);
        }
    }

    /**
     * Sends CMD_START with the playlist id and the useResume flag under "restart", then
     * CMD_CM_REQUEST, in that order. The playlist id is stored for favorites only when a
     * controller exists.
     */
    public void start(boolean useResume, long playlistId)
    {
        if (mediaController != null && mediaController.getTransportControls() != null)
        {
            Bundle extras = new Bundle();
            extras.putLong("playlist_id", playlistId);
            extras.putBoolean("restart", useResume);
            mPlayListId = playlistId;
            mediaController.getTransportControls().sendCustomAction("CMD_START", extras);
            mediaController.getTransportControls().sendCustomAction("CMD_CM_REQUEST", null);
        }
    }


    /**
     * Downloads the cover image and loads it, falling back to the album art URI on error. It waits
     * for the download, so it runs on a worker thread, one call at a time.
     */
    private synchronized void loadCoverImage(MediaMetadataCompat mediaMetadata)
    {
        // The cover URL is the media URI with every "mp3" replaced by "jpg", as a regex replace of
        // all matches; for example ".../a.mp3" becomes ".../a.jpg".
        String mediaUri = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
        String albumArtUri = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
        mCoverImageUrl = mediaUri;
        mCoverImageUrl = mCoverImageUrl.replaceAll("mp3", "jpg");
        cvDownloader = new CoverImageDownloader();
        // The same internal file is reused for each cover, so the earlier one is deleted before
        // the new download.
        File f = MonteUtils.getInstance().getInternalDir(getContext(), "cover_image.jpg");
        if (f.exists())
        {
            f.delete();
        }
        // The flags and timer are reset before the download starts, so only updates from this
        // download count.
        Is_download_finished = false;
        download_error_occured = false;
        mLastDownloadingTime = SystemClock.uptimeMillis();
        mCoverImagePath = f.getAbsolutePath();
        Observable<ResponseBody> downloadingObservable = cvDownloader.downloadStreammingFile(mCoverImageUrl, mCoverImagePath, new CoverImageDownloader.HttpDownloadListener()
        {
            @Override
            public void update(long contentLength, long readBytes, boolean done, boolean is_error)
            {
                // Every update, even without progress, restarts the silence timer the waiting loop
                // checks.
                mLastDownloadingTime = SystemClock.uptimeMillis();

                if (is_error == true)
                {
                    download_error_occured = true;
                }
                else if( done == true)
                {
                    Is_download_finished = true;
                }
            }
        });

        // 다운로드 완료를 위해 기다린다.
        while (Is_download_finished == false)
        {
            try {
                // Polls every 200 ms. Example: with a last update at 10000 ms, the check at 15200
                // ms sees 5200 > 5000 and leaves the loop.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // 최대 5초 기다려 다운로드가 계속되지 않으면 다운로드을 취소한다.
            if( (SystemClock.uptimeMillis() - mLastDownloadingTime) > MAXIMUM_DOWNLOAD_ERROR_WAITING_TIME)
            {
                downloadingObservable.unsubscribeOn(Schedulers.io());
                break;
            }

            // 다운로드 간 ERROR가 발생하면 ...
            if (download_error_occured == true)
            {
                downloadingObservable.unsubscribeOn(Schedulers.io());
                break;
            }
        }


        // 다운로드에러가 발생하지 않았을 경우 로컬 저장된 파일을 Glide를 이용 Load한다.
        if (download_error_occured == false)
        {
            // Loading is posted to the main-thread handler because Glide targets a view. A loop
            // that ended on the time limit leaves the error flag false and also takes this
            // local-file branch.
            mPlaybackHandler.sendEmptyMessage(LOAD_LOCAL_COVER_IMAGE);
        }
        else
        {
            // 서버 cover image 파일을 직접 Glide을 이용 Load한다.
            mCoverImageUrl = albumArtUri;
            mPlaybackHandler.sendEmptyMessage(LOAD_SERVER_COVER_IMAGE);
        }
    }

    /**
     * Returns whether a network is connected, and shows a short toast when it is not.
     */
    protected boolean checkNetwork(Context context) {
        if (NetworkConnectionCheck.isNetworkConnected(context)) {
            return true;
        } else {
            Toast.makeText(context, context.getString(R.string.wor_msg_no_internet_connection), Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    /**
     * 로그인 duplication check
     */
    private void checkDuplication() {

        new GetRecentLoginExecutor(this.getContext(), new Viewer<String>() {
            @Override
            public void onException(Throwable e) {

            }

            @Override
            public void applyData(String date) {
                // An answer that comes after the view has left its window (the screen closed) is
                // dropped: its activity may be destroyed.
                if (!isAttachedToWindow) {
                    return;
                }
                try {
                    // 앱에서 최근 로그인 정보를 가져옴
                    String monteRecentLogin = Monte.configuration.sharedPreferences.getString("recentlogin", "");

                    // The server time is parsed as GMT, while the output format uses the device's
                    // default zone, so the stored "recentlogin" text must be in that same zone and
                    // the "yyyy-MM-dd HH:mm:ss" pattern to match.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    inputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

                    // 서버에서 가져온 최근 로그인 정보 날짜 파싱
                    String serverRecentLogin = outputFormat.format(inputFormat.parse(date));

                    Log.d("xxx", "Compare local, server time");
                    Log.d("xxx", "local time = " + monteRecentLogin);
                    Log.d("xxx", "server time = " + serverRecentLogin);

                    // 앱의 recentLogin과 서버 recentLogin 비교
                    if (serverRecentLogin.equalsIgnoreCase(monteRecentLogin)) {
                        updateForCurrentTrackSelections();
                    } else {
                        // local, server time이 다를 경우 다른 기기로 로그인하였기에 로그아웃 처리한다.
                        Log.d("xxx", "duplicated login");
                        AlertDialog.Builder builder = new AlertDialog.Builder(PlaybackController.this.getContext(), R.style.PrisatiaDialogTheme);
                        builder.setTitle("중복 로그인");
                        builder.setMessage("현재 다른 기기에서 로그인했습니다.\n다시 로그인하시길 바랍니다.");
                        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                LocalBroadcastManager.getInstance(PlaybackController.this.getContext()).sendBroadcast(new Intent("LOGOUT"));
                            }
                        });
                        builder.setCancelable(false);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }).call(Monte.configuration.sharedPreferences.getLong("member_id", -1));
    }

    /**
     * Operations the panel's controls call.
     */
    public interface ControlDispatcher {
        boolean dispatchSetPlayWhenReady();

        void setVolume(int volume);

        void adjustVolume(int volumeStep);
    }
}
