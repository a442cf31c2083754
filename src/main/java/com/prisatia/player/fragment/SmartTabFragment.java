/*
 * Hosts the smart-search screen inside a NestedScrollView. Child fragments for name search,
 * filters, recent channels and search results are added to their frames on first creation. Local
 * broadcasts drive the work. "BINDING" first checks the local Realm for the playlist, then calls
 * BindingExecutor. "UNBINDING" calls UnbindingExecutor and, if the removed playlist was the last
 * played channel, broadcasts "PLAYER_CLEAR". Both requests, once they succeed, re-fetch registered
 * channels with ChannelExecutor. That re-fetch then hides the progress dialog and broadcasts
 * refresh requests. "SMART_SEARCHED" scrolls the result frame into view.
 */
package com.prisatia.player.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.retrofit.Viewer;
import com.prisatia.player.R;
import com.prisatia.player.data.Prisatia;
import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.retrofit.executor.BindingExecutor;
import com.prisatia.player.retrofit.executor.ChannelExecutor;
import com.prisatia.player.retrofit.executor.UnbindingExecutor;

import io.realm.Realm;

public class SmartTabFragment extends AbstractFragment {

    private View mRootView;
    /**
     * The scroll view and the result frame are kept so that scrollToResultFragment can scroll to
     * the frame's position.
     */
    private NestedScrollView nestedScrollView;
    private View frameResult;

    /**
     * Assigned only when initUI builds the children. After a restore, initUI returns early and
     * these stay null.
     */
    private ChannelFragment recentChannelFragment;
    private SmartChannelFragment allChannelFragment;
    private SmartChannelFragment searchResultChannelFragment;

    private BindingExecutor bindingExecutor;
    private UnbindingExecutor unbindingExecutor;

    /**
     * Stores the action ids in the arguments bundle, under the same key SmartChannelFragment uses.
     */
    public static SmartTabFragment newInstance(String ... actionIds) {
        Bundle args = new Bundle();
        args.putStringArray("ACTION_IDS", actionIds);

        SmartTabFragment instance = new SmartTabFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_smart_channel, container, false);
        nestedScrollView = mRootView.findViewById(R.id.scrollView);
        // Stretches the scroll content to fill the viewport even when the content is shorter than
        // the screen.
        nestedScrollView.setFillViewport(true);
        frameResult = mRootView.findViewById(R.id.frame_result);
        return mRootView;
    }

    @Override
    protected void initUI() {

        Log.d("xxx", "2222");
        // Children restored with this fragment stay in their frames.
        if (getChildFragmentManager().findFragmentById(R.id.frame_result) != null)
            return;
        // 최근 채널
        recentChannelFragment = ChannelFragment.newInstance(Prisatia.CHANNEL_TYPE.RECENT, "REFRESH_CHANNEL_RECENT");

        // Created here but never added to the transaction below, so it never shows.
        allChannelFragment = SmartChannelFragment.newInstance(Prisatia.CHANNEL_TYPE.ALL, "CHANNEL_ALL");
        // 검색 결과 채널
        searchResultChannelFragment = SmartChannelFragment.newInstance(Prisatia.CHANNEL_TYPE.SMART, "CHANNEL_SMART");

        // The four children are added in one transaction, and commit schedules them to attach
        // together.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // 채널 검색 영역
        SearchNameFragment searchNameFragment = SearchNameFragment.newInstance();
        transaction.add(R.id.frame_search_name, searchNameFragment);

        // 상세 검색 영역
        FilterGroupFragment filterGroupFragment = FilterGroupFragment.newInstance();
        transaction.add(R.id.frame_filter, filterGroupFragment);
        // 최근 채널
        transaction.add(R.id.frame_recent, recentChannelFragment);

        // 검색 결과 채널
        transaction.add(R.id.frame_result, searchResultChannelFragment);
        transaction.commit();
    }

    @Override
    protected void onLocalBroadcastReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Each action reads "playlist_id" with a default of 0 when the extra is missing.
        if ("BINDING".equals(action)) {
            // 채널 등록
            long playlist_id = intent.getLongExtra("playlist_id", 0L);
            // 등록 요청
            if (!alreadyBound(playlist_id)) {
                // Sends the bind request only when alreadyBound finds no local row; that check
                // also shows the toast.
                binding(playlist_id);
            }
        } else if ("UNBINDING".equals(action)) {
            // 채널 등록 해제
            long playlist_id = intent.getLongExtra("playlist_id", 0L);
            // 등록 해제 요청
            unbinding(playlist_id);
        } else if ("SMART_SEARCHED".equals(action)) {
            // 채널 스마트 검색 후
            scrollToResultFragment();
        }
    }

    /**
     * Looks up a ChannelItem with this playlist id in the default Realm. A query error counts as
     * not bound, so binding goes ahead. The Realm instance is closed in finally on every path.
     */
    private boolean alreadyBound(long playlist_id) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            ChannelItem channelItem = realm.where(ChannelItem.class).equalTo("playlist_id", playlist_id).findFirst();

            if (channelItem != null) {
                Toast.makeText(getContext(), getString(R.string.msg_already_bound), Toast.LENGTH_SHORT).show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        return false;
    }

    private void binding(long playlist_id) {
        long memberId = Monte.configuration.sharedPreferences.getLong("member_id", 0L);
        if (bindingExecutor == null) {
            // The success callback does not hide the dialog, because refreshRegisterChannel hides
            // it once the re-fetch finishes. A failure hides it at once.
            bindingExecutor = new BindingExecutor(getContext(), new Viewer<Long>() {
                @Override
                public void applyData(Long aLong) {
                    bindingNext();
                }

                @Override
                public void onException(Throwable throwable) {
                    hideProgressDialog();
                }
            });
        }

        // Arguments go in the order member id, then playlist id. The member id falls back to 0.
        bindingExecutor.call(new Long[]{memberId, playlist_id});
        showProgressDialog(getString(R.string.msg_loading));
    }

    private void unbinding(long playlist_id) {
        long memberId = Monte.configuration.sharedPreferences.getLong("member_id", 0L);
        if (unbindingExecutor == null) {
            unbindingExecutor = new UnbindingExecutor(getContext(), new Viewer<Long>() {
                @Override
                public void applyData(Long aLong) {
                    // Passes on the executor's returned Long, not the requested id, and that value
                    // is compared with "last_channel".
                    unbindingNext(aLong);
                }

                @Override
                public void onException(Throwable throwable) {
                    hideProgressDialog();
                }
            });
        }

        unbindingExecutor.call(new Long[]{memberId, playlist_id});
        showProgressDialog(getString(R.string.msg_loading));
    }

    private void bindingNext() {
        // 채널 등록 정보 재조회
        refreshRegisterChannel();
    }

    private void unbindingNext(long playlist_id) {
        // 플레이어 종료
        if (playlist_id == Monte.getSharedPreferences().getLong("last_channel", -1L)) {
            Intent intent = new Intent("PLAYER_CLEAR");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }

        // 채널 등록 정보 재조회
        refreshRegisterChannel();
    }

    private void refreshRegisterChannel() {
        // A new ChannelExecutor is built for each refresh. Success and failure both hide the
        // dialog and broadcast, so listeners refresh even when the re-fetch fails.
        ChannelExecutor channelExecutor = new ChannelExecutor(getContext(), new Viewer<Void>() {
            @Override
            public void applyData(Void aVoid) {

                hideProgressDialog();
                sendLocalBroadcast();
            }

            @Override
            public void onException(Throwable throwable) {
                hideProgressDialog();
                sendLocalBroadcast();
            }

            private void sendLocalBroadcast() {
                // 각 fragment 들의 채널 정보 재조회 요청
                Intent intent = new Intent("REFRESH_CHANNEL_REGISTERED");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                // Listeners of the recent list, such as the recent ChannelFragment registered
                // under this action, reload after a bind or unbind.
                intent = new Intent("REFRESH_CHANNEL_RECENT");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });

        // Re-fetches the REGISTERED channels for the stored member id, or 0 if none is stored.
        channelExecutor.call(Monte.configuration.sharedPreferences.getLong("member_id", 0L), Prisatia.CHANNEL_TYPE.REGISTERED);
    }

    private void scrollToResultFragment() {
        int resultFrameTop = frameResult.getTop();
        // Clamps at 0, so a negative top never produces a negative scroll offset.
        resultFrameTop = Math.max(0, resultFrameTop);
        nestedScrollView.scrollTo(0, resultFrameTop);
    }

    @Override
    protected void request() {

    }
}
