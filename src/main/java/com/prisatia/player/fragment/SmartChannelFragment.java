/*
 * Shows a list of channel items in a RecyclerView. SmartChannelExecutor fetches the items and
 * hands them back through applyData, because the fragment is its Viewer. The channel type sets the
 * behaviour. SMART stays hidden until a search result arrives, then broadcasts "SMART_SEARCHED".
 * ALL fetches through a ScheduleExecutor, which is cancelled when the view is destroyed. A
 * "CHANNEL_ALL" broadcast repeats the member-id fetch; any other broadcast supplies its own search
 * params and channel type.
 */
package com.prisatia.player.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.R;
import com.prisatia.player.data.Prisatia;
import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.retrofit.executor.SmartChannelExecutor;
import com.prisatia.player.util.ScheduleExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartChannelFragment extends AbstractChannelFragment<List<ChannelItem>> implements Viewer<List<ChannelItem>> {

    /**
     * The adapter reads mResults when it binds and counts, so replacing mResults and notifying is
     * enough to refresh the rows.
     */
    private class ChannelRecyclerViewAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.container_channel_item_view, parent, false);
            return new ChannelViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ChannelViewHolder holder, final int position) {
            holder.channelItemView.ui(mResults.get(position));
            // Tags each row view under R.id.key_value with the item's playlist id, so code holding
            // only the view can read the id back.
            holder.channelItemView.setTag(R.id.key_value, mResults.get(position).getPlaylist_id());
        }

        @Override
        public int getItemViewType(int position) {
            // Every row reports the same view type, the fragment's channel type.
            return mChannelType;
        }

        @Override
        public int getItemCount() {
            // Null results show no rows. RECENT caps the count: with a cap of 5, twelve results
            // show only the first 5, while other types show all twelve.
            if (mResults != null) {
                if (mChannelType == Prisatia.CHANNEL_TYPE.RECENT) {
                    return Math.min(mResults.size(), Prisatia.PLAYER_SETTING.RECENT_REGISTERED_CHANNEL_COUNT);
                } else {
                    return mResults.size();
                }
            }
            return 0;
        }
    }

    /**
     * Each of these three helpers is created on first use and then reused.
     */
    private ChannelRecyclerViewAdapter mAdapter = null;
    private SmartChannelExecutor smartChannelExecutor = null;
    private ScheduleExecutor scheduleExecutor = null;

    /**
     * Packs the channel type and the action ids into the arguments bundle under fixed keys.
     */
    public static SmartChannelFragment newInstance(int channelType, String ... actionIds) {
        Bundle args = new Bundle();
        args.putInt("CHANNEL_TYPE", channelType);
        args.putStringArray("ACTION_IDS", actionIds);

        SmartChannelFragment instance = new SmartChannelFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onDestroyView() {
        // Cancels the scheduled fetch before the view is torn down, so it does not keep firing for
        // a view that is gone.
        if (scheduleExecutor != null) {
            scheduleExecutor.cancel();
        }

        super.onDestroyView();
    }

    @Override
    protected void request() {
        // SMART only shows search results, so it stays hidden here until applyData receives data.
        // ALL fetches on a schedule. Any other type does nothing.
        if (Prisatia.CHANNEL_TYPE.SMART == mChannelType) {
            // 검색 전용
            mRootView.setVisibility(View.INVISIBLE);
        } else if (Prisatia.CHANNEL_TYPE.ALL == mChannelType) {
            // 전체 채널
            if (scheduleExecutor == null) {
                // Built once, so repeated request calls reuse the same scheduler instead of
                // stacking new ones.
                scheduleExecutor = new ScheduleExecutor("SmartChannel") {
                    @Override
                    public void execute() {
                        callExecutor();
                    }
                };
            }
            scheduleExecutor.call();
        }
    }

    private void callExecutor() {
        try {
            // A missing member id falls back to 0 and is sent as the string "0".
            long memberId = Monte.configuration.sharedPreferences.getLong("member_id", 0L);

            Map<String, String> params = new HashMap<>();
            params.put("member_id", String.valueOf(memberId));
            smartSearch(mChannelType, params);

        } catch (Exception e) {
            // Any failure is printed and swallowed, and no fetch is made.
            e.printStackTrace();
        }
    }

    private void smartSearch(int channelType, Map<String, String> params) {
        if (smartChannelExecutor == null) {
            // Passes this fragment as the Viewer, so results come back to applyData and errors to
            // onException.
            smartChannelExecutor = new SmartChannelExecutor(getContext(), this);
        }
        smartChannelExecutor.call(channelType, params);
    }

    @Override
    protected void onLocalBroadcastReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // "CHANNEL_ALL" repeats the member-id fetch. Any other action must carry "smart_params"
        // and "channel_type"; a missing type reads as 0.
        if ("CHANNEL_ALL".equals(action)) {
            callExecutor();
        } else {
            // Unchecked cast of a serializable extra. If the extra is absent, null params are
            // passed on as they are.
            Map<String, String> params = (Map<String, String>) intent.getSerializableExtra("smart_params");
            int channelType = intent.getIntExtra("channel_type", 0);
            smartSearch(channelType, params);
        }
    }

    @Override
    public void applyData(List<ChannelItem> results) {

        try {
            // A result that arrives after the fragment has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }

            this.mResults = results;

            // The first data attaches the adapter; later data only refresh it, or attach it to a
            // recreated view.
            if (mAdapter == null) {
                mAdapter = new ChannelRecyclerViewAdapter();
                mRecyclerView.setAdapter(mAdapter);
            } else if (mRecyclerView.getAdapter() == null) {
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }

            // Null results hide the root view. An empty list keeps it visible with zero rows.
            mRootView.setVisibility(this.mResults == null ? View.INVISIBLE : View.VISIBLE);

            if (this.mResults != null && Prisatia.CHANNEL_TYPE.SMART == mChannelType) {
                // Tells the host that search results are ready; SmartTabFragment reacts by
                // scrolling to the result frame.
                Intent intent = new Intent("SMART_SEARCHED");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are ignored, and the list keeps its last results.
     */
    @Override
    public void onException(Throwable throwable) {
    }

}
