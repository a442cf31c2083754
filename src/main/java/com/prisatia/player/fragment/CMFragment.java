/*
 * Builds a pull-to-refresh list of CMItem rows from Realm and sends custom commands to the media
 * session about them. request() fills the list and then sends CMD_REFRESH_CM with zero delay. The
 * Realm comes from MainActivity, and the adapter auto-updates from the query results. A CM_PLAY
 * broadcast scrolls to the row whose cm_time_ts matches the key and redraws, and a REFRESH_CM
 * broadcast reloads the list. Tapping a row sends CMD_CM_START with that row's key; swiping only
 * sends the refresh command again.
 */
package com.prisatia.player.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisatia.player.R;
import com.prisatia.player.activity.MainActivity;
import com.prisatia.player.db.CMItem;
import com.prisatia.player.widget.CMItemView;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

public class CMFragment extends AbstractFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View mRootView = null;
    private SwipeRefreshLayout mRefresh = null;
    private RecyclerView mRecyclerView = null;
    private TextView mTextView = null;
    private Realm mRealm = null;
    private RealmResults<CMItem> mResults = null;
    private CMRecyclerViewAdapter mAdapter = null;
    private LinearLayoutManager linearLayoutManager = null;
    private MediaControllerCompat mediaController = null;

    /**
     * The given action names become the only local broadcasts this fragment receives, so CM_PLAY
     * and REFRESH_CM must be among them for onLocalBroadcastReceive to see those actions.
     */
    public static CMFragment newInstance(String... _action_ids) {
        Bundle bundle = new Bundle();
        bundle.putStringArray(ACTION_IDS, _action_ids);
        CMFragment fragment = new CMFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_cm, container, false);

        mRefresh = mRootView.findViewById(R.id.srlCM);
        mRecyclerView = mRootView.findViewById(R.id.recyclerViewCM);
        mTextView = mRootView.findViewById(R.id.textView);

        // The controller comes from the host activity. While it is null, every request to the
        // player is skipped; a recreated activity sets it later, so each request reads it again.
        mediaController = MediaControllerCompat.getMediaController((Activity) getContext());

        return mRootView;
    }


    @Override
    protected void initUI() {
        mRefresh.setOnRefreshListener(this);

        linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }


    @Override
    protected void request() {
        refresh();
        executeTimer(0);
    }


    private void refresh() {
        try {
            // A detached fragment has no activity to take the Realm from, so nothing is loaded.
            if(getActivity() == null) return;

            // The Realm belongs to MainActivity; it is fetched again only when none is held or the
            // held one was closed.
            if(mRealm == null || mRealm.isClosed())
                mRealm = ((MainActivity)getActivity()).getRealm();

            // The query runs again only when there are no results yet or they are not loaded, so a
            // later call reuses the same live collection.
            if(mResults == null || !mResults.isLoaded())
                mResults = mRealm.where(CMItem.class).findAll();

            // The adapter is created once with autoUpdate, so Realm changes redraw the list. Later
            // calls only notify it, or set it on a recreated view.
            if(mAdapter == null) {
                mAdapter = new CMRecyclerViewAdapter(mResults, true);
                mRecyclerView.setAdapter(mAdapter);
            } else if(mRecyclerView.getAdapter() == null) {
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }

            // Scrolling and the CM request happen only when there is at least one item; an empty
            // list just shows the empty-state text below.
            if(mResults != null && mResults.size() > 0) {
                scrollTo();
                requestCM();
            }

            if(mResults.isEmpty()) {
                mTextView.setText(getContext().getString(R.string.str_no_cm_list));
                mTextView.setVisibility(View.VISIBLE);
            } else {
                mTextView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onLocalBroadcastReceive(Context context, Intent _intent) {
        String action = _intent.getAction();

        if ("CM_PLAY".equals(action)) {
            // The key is matched against cm_time_ts; a missing or zero key skips the scroll, but
            // the list is still redrawn.
            long _scroll_key = _intent.getLongExtra("key", 0);
            if(_scroll_key > 0) {
                // Linear search; the first row with an equal timestamp wins, and no match leaves
                // the scroll position unchanged.
                for(int i=0, size=mResults.size(); i<size; i++) {
                    if(mResults.get(i).getCm_time_ts() == _scroll_key) {
                        linearLayoutManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }

            mAdapter.notifyDataSetChanged();
        } else if ("REFRESH_CM".equals(action)) {
            refresh();
        }
    }


    private class CMRecyclerViewAdapter extends RealmRecyclerViewAdapter<CMItem, RecyclerView.ViewHolder> {
        public CMRecyclerViewAdapter(@Nullable OrderedRealmCollection<CMItem> data, boolean autoUpdate) {
            super(data, autoUpdate);
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.container_cm_item_view, parent, false);
            return new CMViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CMViewHolder cmViewHolder = (CMViewHolder) holder;
            cmViewHolder.cmItemView.ui(getData().get(position), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row view must carry its long key in the tag slot R.id.key_value; this
                    // tap handler unboxes it and sends it on as the start key.
                    long scroll_key = (long) v.getTag(R.id.key_value);
                    startCM(scroll_key);
                }
            });
        }
    }


    private class CMViewHolder extends RecyclerView.ViewHolder {
        public CMItemView cmItemView;

        public CMViewHolder(View itemView) {
            super(itemView);
            cmItemView = itemView.findViewById(R.id.cmItemView);
            cmItemView.create();
        }
    }


    @Override
    public void onRefresh() {
        executeTimer(0);
        // The spinner stops at once instead of waiting for new data; fresh rows arrive later
        // through the auto-updating adapter or a REFRESH_CM broadcast.
        mRefresh.setRefreshing(false);
    }


    /**
     * Scrolls to the first item whose timestamp is later than two seconds before now. Example: now
     * = 10,000 ms and items at 7,000, 8,500 and 12,000 give a threshold of 8,000, so index 1 is
     * shown at the top. If no item qualifies, the position does not change.
     */
    private void scrollTo() {
        long curr_time = System.currentTimeMillis();

        for(int i=0; i<mResults.size(); i++) {
            CMItem item = mResults.get(i);
            if(item.getCm_time_ts() > (curr_time - 2000)) {
                linearLayoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }


    private void requestCM() {
        if (mediaController == null)
            mediaController = MediaControllerCompat.getMediaController((Activity) getContext());
        if (mediaController != null) {
            // no new request while a CM is already playing
            boolean requestCM = true;
            // A CM request is skipped only while the session is playing and its extras report
            // PLAYER_TYPE "cm"; in any other state, or with null extras, the request is sent.
            if(mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                Bundle bundle = mediaController.getExtras();
                if(bundle != null && "cm".equals(bundle.getString("PLAYER_TYPE"))) {
                    requestCM = false;
                }
            }

            if(requestCM && mediaController.getTransportControls() != null)
                mediaController.getTransportControls().sendCustomAction("CMD_CM_REQUEST", null);
        }
    }


    private void startCM(long _scroll_key) {
        if (mediaController == null)
            mediaController = MediaControllerCompat.getMediaController((Activity) getContext());
        if (mediaController != null && mediaController.getTransportControls() != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("key", _scroll_key);
            // click_action marks the start as coming from a tap on a row, as opposed to an
            // automatic start.
            bundle.putBoolean("click_action", true);
            mediaController.getTransportControls().sendCustomAction("CMD_CM_START", bundle);
        }
    }


    private void executeTimer(long delay) {
        if (mediaController == null)
            mediaController = MediaControllerCompat.getMediaController((Activity) getContext());
        if (mediaController != null && mediaController.getTransportControls() != null) {
            Bundle bundle = new Bundle();
            // The delay is forwarded unchanged; both callers here pass 0.
            bundle.putLong("delay", delay);
            mediaController.getTransportControls().sendCustomAction("CMD_REFRESH_CM", bundle);
        }
    }
}
