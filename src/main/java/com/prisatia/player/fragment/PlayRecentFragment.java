/*
 * A dialog that lists up to five tracks of one channel's playlist: the current track and the ones
 * just before it, wrapping from the start around to the end. onCreate reads the playlist id and
 * registers a receiver for PLAYLIST_RECENT. onActivityCreated loads the channel from the
 * activity's Realm, builds the window with getList, binds the adapter and scrolls to the current
 * track. Each PLAYLIST_RECENT broadcast rebuilds the window and redraws it. Throughout, the
 * current track is the one whose music id equals current_music_id in shared preferences, and the
 * adapter highlights that track.
 */
package com.prisatia.player.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.utils.MonteUtils;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.prisatia.player.R;
import com.prisatia.player.activity.MainActivity;
import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.db.MusicItem;
import com.prisatia.player.util.Utils;

import io.realm.Realm;
import io.realm.RealmList;

public class PlayRecentFragment extends DialogFragment {
    /**
     * Most rows the window can hold; getList takes fewer only when the playlist is shorter.
     */
    private static final int MAX_ROWS = 5;

    private View mRootView;
    private RecyclerView mRecyclerView;
    private Realm mRealm = null;
    /**
     * mResults is the channel's Realm playlist. mList is a separate unmanaged RealmList holding
     * references to those items in display order.
     */
    private RealmList<MusicItem> mResults = null;
    private RealmList<MusicItem> mList = null;

    private MusicRecyclerViewAdapter mAdapter = null;
    private LinearLayoutManager linearLayoutManager = null;

    private long playlist_id;
    private LocalBroadcastReceiver localBroadcastReceiver = null;

    public PlayRecentFragment() {
    }

    public static PlayRecentFragment newInstance(long playlist_id) {
        Bundle args = new Bundle();
        args.putLong("playlist_id", playlist_id);
        PlayRecentFragment fragment = new PlayRecentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument yields id 0.
        playlist_id = getArguments().getLong("playlist_id", 0);
        // Registered in onCreate and paired with the unregister in onDestroy, not tied to the
        // view's lifecycle.
        registerBroadcastReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_playrecent, container, false);
        mRecyclerView = mRootView.findViewById(R.id.recyclerViewCM);
        linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);


        // requestFeature must come before the dialog's content is set, which DialogFragment does
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Anchors the window 620 design units from the left edge, centred vertically.
        int margin = ScaleUtils.getInstance().getAdjustXValue(getContext(), 620);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params.x = margin;
        getDialog().getWindow().setAttributes(params);

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        queryData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set after super.onStart() has shown the dialog, so the window takes this size: 1262
        // units wide, scaled horizontally, and 280 dp high.
        int width = ScaleUtils.getInstance().getAdjustXValue(getContext(), 1262);
        int height = MonteUtils.getInstance().dpToPx(getContext(), 280);
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onDestroy() {
        unregisterBroadcastReceiver();
        super.onDestroy();
    }

    private void queryData() {
        if (mRealm == null || mRealm.isClosed()) {
            mRealm = ((MainActivity) getActivity()).getRealm();
        }
        // Runs only on the first query or when results are not loaded. A channel with this
        // playlist_id must exist, since channelItem is used without a null check.
        if (mResults == null || !mResults.isLoaded()) {
            ChannelItem channelItem = mRealm.where(ChannelItem.class).equalTo("playlist_id", playlist_id).findFirst();
            mResults = channelItem.getPlayList();
            getList();
        }

        // If the current track is not in the playlist, mList is empty and the dialog shows no
        // rows.
        if (mList != null) {
            if (mAdapter == null) {
                mAdapter = new MusicRecyclerViewAdapter();
                mRecyclerView.setAdapter(mAdapter);
            } else {
                // This is the same adapter as mAdapter, fetched through the view.
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
            scrollToCurrentPosition();
        }
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PLAYLIST_RECENT");
        localBroadcastReceiver = new LocalBroadcastReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(localBroadcastReceiver, filter);
    }

    private void unregisterBroadcastReceiver() {
        if (localBroadcastReceiver != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(localBroadcastReceiver);
    }

    private void scrollToCurrentPosition() {
        // The rows are those of mList, not the whole playlist.
        if (mAdapter != null && mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                // The first matching row is placed at the top of the visible list.
                if (mList.get(i).getMusic_id() == Monte.configuration.sharedPreferences.getLong("current_music_id", -1)) {
                    linearLayoutManager.scrollToPositionWithOffset(i, 0);
                    break;
                }
            }
        }
    }

    // Collects the current track and the tracks played before it, wrapping around to the end of the playlist.
    private void getList() {
        mList = new RealmList<>();

        for(int i=0; i < mResults.size(); i++) {
            if (mResults.get(i).getMusic_id() == Monte.configuration.sharedPreferences.getLong("current_music_id",-1)) {
                // i+1 counts the tracks from the start through the current one. With five or more,
                // the five ending at the current track are taken without wrapping.
                if (i+1>=MAX_ROWS) {
                    // The increment sits in the condition, so j runs from i-4 to i. For i=7, the
                    // indexes added are 3, 4, 5, 6 and 7.
                    for (int j=i-MAX_ROWS;j++<i;) {
                        mList.add(mResults.get(j));
                    }
                } else {
                    // Fewer than five precede the current track, so the rest come from the
                    // playlist's end. With size 10 and i=1, the start is max(2, 10-3)=7, adding 7,
                    // 8 and 9, then 0 and 1. With size 3 and i=1, the start is max(2, 0)=2, giving
                    // 2, 0 and 1; the max keeps tracks 0..i from being added twice.
                    for (int j=Math.max(i+1, mResults.size()-(MAX_ROWS-i-1));j<mResults.size();j++) {
                        mList.add(mResults.get(j));
                    }
                    for (int j=0;j<=i;j++) {
                        mList.add(mResults.get(j));
                    }
                }
                // Only the first track with the current id is used.
                break;
            }
        }
    }


    private class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_seq, tv_title, tv_artist, tv_duration;
        public View v_divider;

        public MusicViewHolder(View itemView) {
            super(itemView);

            tv_seq = itemView.findViewById(R.id.seq);
            tv_title = itemView.findViewById(R.id.title);
            tv_artist = itemView.findViewById(R.id.artist);
            tv_duration = itemView.findViewById(R.id.duration);
            v_divider = itemView.findViewById(R.id.divider);
            // The sequence number is hidden in every row of this dialog.
            tv_seq.setVisibility(View.GONE);
        }
    }

    private class MusicRecyclerViewAdapter extends RecyclerView.Adapter<MusicViewHolder> {
        /**
         * Both colours are resolved once, when the adapter is built.
         */
        int color_selected;
        int color_text_normal;

        public MusicRecyclerViewAdapter() {
            super();
            color_selected = ContextCompat.getColor(getContext(), R.color.textColorPrimary);
            color_text_normal = ContextCompat.getColor(getContext(), R.color.color_74);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.playlist_item, parent, false);
            return new MusicViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MusicViewHolder viewHolder, int i) {
            MusicItem item = mList.get(i);
            viewHolder.tv_title.setText(item.getTitle());

            viewHolder.tv_artist.setText(item.getArtist_name());
            viewHolder.tv_duration.setText(Utils.getInstance().msToMS(item.getDuration_ms()));

            // A row is highlighted when its music id equals the id saved in preferences.
            if (item.getMusic_id() == Monte.configuration.sharedPreferences.getLong("current_music_id", -1)) {
                viewHolder.tv_title.setTextColor(color_selected);
                viewHolder.tv_artist.setTextColor(color_selected);
                viewHolder.tv_duration.setTextColor(color_selected);
            } else {
                viewHolder.tv_title.setTextColor(color_text_normal);
                viewHolder.tv_artist.setTextColor(color_text_normal);
                viewHolder.tv_duration.setTextColor(color_text_normal);
            }
            // The divider is hidden under the last row only.
            viewHolder.v_divider.setVisibility((i + 1 == mList.size()) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The intent's contents are ignored. The window is rebuilt from the same mResults, so
            // it follows the current id saved in preferences. Broadcasts that arrive before the
            // adapter exists are ignored, and queryData builds the list later.
            if (mAdapter != null) {
                getList();
                mAdapter.notifyDataSetChanged();
                scrollToCurrentPosition();
            }
        }
    }

}
