/*
 * Plays one stored channel in the player view and keeps it in step with local broadcasts and with
 * changes to its Realm row. A "PLAYER" broadcast or the 100 ms delayed restore in request() calls
 * retrieveChannel, which looks the channel up by playlist id. A channel with items goes straight
 * to refresh; an empty one is fetched first through PlayListExecutor. refresh moves the change
 * listener to the new row, starts the view, saves "last_channel" and sends the media session a
 * timed refresh command. clearChannel undoes this and either reloads the same playlist or forgets
 * the saved one.
 */
package com.prisatia.player.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.R;
import com.prisatia.player.activity.MainActivity;
import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.media.controller.MusicPlayerView;
import com.prisatia.player.retrofit.executor.LastChannelExecutor;
import com.prisatia.player.retrofit.executor.PlayListExecutor;

import io.realm.ObjectChangeSet;
import io.realm.Realm;
import io.realm.RealmObjectChangeListener;

import javax.annotation.Nullable;

public class PlayerFragment extends AbstractFragment implements RealmObjectChangeListener<ChannelItem> {

    private View mRootView;

    private MusicPlayerView musicPlayerView;

    /**
     * Looked up from the activity in onCreateView and again in executeTimer while still null.
     */
    private MediaControllerCompat mediaController = null;

    private LastChannelExecutor lastChannelExecutor = null;

    /**
     * Borrowed from MainActivity and fetched again whenever it is null or closed.
     */
    private Realm mRealm = null;

    /**
     * The row currently playing; only this row has this fragment as its listener, and null means
     * nothing is bound.
     */
    private ChannelItem mChannelItem = null;

    /**
     * Stays -1 until the first refresh; clearChannel keeps it, so a reload retrieves the same
     * playlist and REFRESH_PLAYLIST broadcasts are matched against it.
     */
    private long playlist_id = -1;

    private PlayListExecutor playListExecutor = null;

    public static PlayerFragment newInstance(String... args) {
        Bundle arguments = new Bundle();
        // The varargs arrive as a String array stored under "ACTION_IDS"; with no arguments the
        // array is empty.
        arguments.putStringArray("ACTION_IDS", args);

        PlayerFragment fragment = new PlayerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initUI() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_player, container, false);
        musicPlayerView = mRootView.findViewById(R.id.musicPlayer);

        // Create MediaControllerCompat
        mediaController = MediaControllerCompat.getMediaController((Activity)getContext());

        return mRootView;
    }

    @Override
    protected void request(){
        // Restores the saved channel on the main thread after 100 ms, with playback off (is_play
        // false).
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                long last_channel = Monte.configuration.sharedPreferences.getLong("last_channel", -1);
                // -1 is the "nothing saved" default, so any stored id of 0 or more is retrieved.
                if(last_channel > -1) {
                    retrieveChannel(last_channel, false);
                }
            }
        }, 100);
    }

    @Override
    protected void onLocalBroadcastReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("PLAYER".equals(action)) {
            // With no "playlist_id" extra the lookup uses -1.
            retrieveChannel(intent.getLongExtra("playlist_id", -1), true);
        } else if("PLAYER_CLEAR".equals(action)){
            clearChannel(false);
        } else if("CM_STARTED".equals(action)) {
            musicPlayerView.updateCmInfo(true);
        } else if("CM_STOPPED".equals(action)) {
            musicPlayerView.updateCmInfo(false);
        } else if("OPEN_PLAYLIST".equals(action)) {
            openPlayList();
        } else if("CHANNEL_NOT_FOUND".equals(action)) {
            clearChannel(false);
            Toast.makeText(getContext(), getResources().getString(R.string.msg_channel_empty), Toast.LENGTH_SHORT).show();
        } else if("REFRESH_PLAYLIST".equals(action)) {
            // This local shadows the field, which holds the playing id; e.g. a refresh for 7 while
            // 7 plays reloads and replays it, and a refresh for 8 is ignored.
            long playlist_id = intent.getLongExtra("playlist_id", -1);
            if(playlist_id == this.playlist_id) {
                clearChannel(true);
            }
        }
    }

    @Override
    public void onChange(ChannelItem channel, @Nullable ObjectChangeSet changeSet) {
        // A null change set is ignored.
        if (changeSet != null) {
            if(changeSet.isDeleted()) {
                clearChannel(false);
            } else {
                // A playlist that became empty is reloaded with playback, so retrieveChannel takes
                // its executor branch and fetches items again.
                if(mChannelItem != null && channel.getPlaylist_size() == 0) {
                    clearChannel(true);
                }
            }
        }
    }

    /**
     * With is_reload true the same playlist is retrieved and played again; with false
     * "last_channel" is removed so the next request() restores nothing. Either way the player is
     * released first.
     */
    private void clearChannel(boolean is_reload) {
        release();
        if(mChannelItem != null) {
            // Detaches before the reference is dropped, so the old row no longer calls onChange.
            mChannelItem.removeAllChangeListeners();
        }
        mChannelItem = null;

        if(is_reload) {
            retrieveChannel(this.playlist_id, true);
        } else {
            SharedPreferences.Editor editor = Monte.getSharedPreferences().edit();
            editor.remove("last_channel");
            // commit() writes synchronously, unlike the apply() used in play.
            editor.commit();
        }
    }

    private void retrieveChannel(long playlist_id, boolean is_play) {
        if(mRealm == null || mRealm.isClosed()) {
            mRealm = ((MainActivity)getActivity()).getRealm();
        }

        // findFirst gives null when no row has this playlist id, which leads to the empty-channel
        // toast below.
        ChannelItem channel =  mRealm.where(ChannelItem.class).equalTo("playlist_id", playlist_id).findFirst();
        if(channel != null) {
            // A filled playlist starts at once with a 1000 ms timer; an empty one shows progress
            // and is fetched, and refresh then runs from the executor callback.
            if(channel.getPlaylist_size() > 0) {
                refresh(playlist_id, channel, 1000, is_play);
            } else {
                showProgressDialog(getString(R.string.msg_loading));
                runExecutor(playlist_id);
            }
        } else {
            Toast.makeText(getContext(), R.string.msg_empty_channel, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Order matters: the old listener goes before the new one is added, and the field id is set
     * before play and executeTimer read it. Any exception is printed and otherwise ignored.
     */
    private void refresh(long playlist_id, ChannelItem channelItem, long delay, boolean startPlayback) {
        if(channelItem != null) {
            try {
                if(mChannelItem != null) {
                    mChannelItem.removeAllChangeListeners();
                }
                this.playlist_id = playlist_id;
                mChannelItem = channelItem;
                mChannelItem.addChangeListener(this);
                play(startPlayback, this.playlist_id);
                executeTimer(this.playlist_id, delay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void requestLastChannel(long catecode) {
        // A missing member id is sent as 0; the executor is built once, reused, and its callbacks
        // do nothing with the result or error.
        long member_id = Monte.configuration.sharedPreferences.getLong("member_id", 0);
        if(lastChannelExecutor == null) {
            lastChannelExecutor = new LastChannelExecutor(getContext(), new Viewer<Long>() {
                @Override
                public void applyData(Long playlist_id) {

                }

                @Override
                public void onException(Throwable throwable) {

                }
            });
        }

        lastChannelExecutor.call(new Long[]{member_id, catecode});
    }

    private void play(boolean startPlayback, long playlist_id) {
        // The view receives the playlist first; the id is then saved asynchronously with apply()
        // as the value request() reads back.
        musicPlayerView.setMediaDataSources(startPlayback, playlist_id);
        SharedPreferences.Editor editor = Monte.configuration.sharedPreferences.edit();
        editor.putLong("last_channel", playlist_id);
        editor.apply();
    }

    private void release() {
        musicPlayerView.releasePlayer();
    }

    private void openPlayList() {
        // Toasts explain why no list opens: no bound channel, or a bound channel with zero items.
        if(mChannelItem == null) {
            Toast.makeText(getContext(), getResources().getString(R.string.msg_channel_empty), Toast.LENGTH_SHORT).show();
        } else if(mChannelItem.getPlaylist_size() == 0) {
            Toast.makeText(getContext(), getResources().getString(R.string.msg_playlist_empty), Toast.LENGTH_SHORT).show();
        } else {
            FragmentManager fragmentManager = getChildFragmentManager();
            // Shown as a dialog in the child fragment manager under the tag "playlist".
            PlayRecentFragment recentFragment = PlayRecentFragment.newInstance(mChannelItem.getPlaylist_id());
            recentFragment.show(fragmentManager, "playlist");
        }
    }

    /**
     * Sends CMD_REFRESH_PLAYLIST with the id and a delay in milliseconds to the media session.
     * Skipped silently while the activity has no MediaController.
     */
    private void executeTimer(long playlist_id, long delay) {
        // Looked up again here because the lookup in onCreateView may have found none.
        if(mediaController == null)
            mediaController = MediaControllerCompat.getMediaController((Activity)getContext());
        if(mediaController != null) {
            if(mediaController.getTransportControls()  != null) {
                Bundle bundle = new Bundle();
                bundle.putLong("playlist_id", playlist_id);
                bundle.putLong("delay", delay);
                mediaController.getTransportControls().sendCustomAction("CMD_REFRESH_PLAYLIST", bundle);
            }
        }
    }

    private void runExecutor(long playlist_id) {
        // Built once and reused; the callback also hides the progress dialog on error.
        if(playListExecutor == null) {
            playListExecutor = new PlayListExecutor(getContext(), new Viewer<Object[]>() {
                @Override
                public void applyData(Object[] objects) {
                    // The result holds a long id at index 0 and an int size at index 1; other
                    // types there throw ClassCastException on unboxing.
                    long playlist_id = (long)objects[0];
                    int playlist_size = (int)objects[1];
                    if(playlist_size > 0) {
                        // Reads the row again from Realm by the returned id, and starts playback
                        // with a 600000 ms (ten minute) timer.
                        ChannelItem channel =  mRealm.where(ChannelItem.class).equalTo("playlist_id", playlist_id).findFirst();
                        refresh(playlist_id, channel, 600000L, true);
                    } else {
                        Toast.makeText(getContext(), R.string.msg_empty_channel, Toast.LENGTH_SHORT).show();
                    }
                    hideProgressDialog();
                }

                @Override
                public void onException(Throwable throwable) {
                    hideProgressDialog();
                }
            });
        }

        playListExecutor.call(playlist_id);
    }
}
