/*
 * Fetches the member's favorite channels from the server and shows them in a list inside a
 * swipe-to-refresh layout. request passes the stored member id to FavorListExecutor, and its
 * callback stores the returned list in the shared mResults. The callback then creates the adapter,
 * hands it to a recreated view, or redraws it. A swipe sends the REFRESH_CHANNEL_FAVORITE local
 * broadcast. When that broadcast reaches onLocalBroadcastReceive, it requests the list again and
 * redraws. The adapter reads mResults directly, so replacing that list and notifying is enough to
 * update the rows.
 */
package com.prisatia.player.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.retrofit.Viewer;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.prisatia.player.R;
import com.prisatia.player.data.Prisatia;
import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.retrofit.executor.FavorListExecutor;

import io.realm.Realm;

import java.util.List;

public class FavoriteChannelFragment extends AbstractChannelFragment<List<ChannelItem>> implements SwipeRefreshLayout.OnRefreshListener {


    private Realm mRealm = null;

    private ChannelRecyclerViewAdapter mAdapter = null;

    /**
     * Taken only on first creation; when state is restored, onCreate returns before this lookup.
     */
    private MediaControllerCompat mediaController = null;

    private SwipeRefreshLayout mRefresh;


    public static FavoriteChannelFragment newInstance( int channelType, String... actionIds ) {
        Bundle bundle = new Bundle();
        bundle.putInt( "CHANNEL_TYPE", channelType );
        bundle.putStringArray( "ACTION_IDS", actionIds );
        FavoriteChannelFragment favoriteChannelFragment = new FavoriteChannelFragment();
        favoriteChannelFragment.setArguments( bundle );
        return favoriteChannelFragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        super.onCreateView( inflater, container, savedInstanceState );
        // mRootView comes from the superclass call, and the refresh layout must exist before
        // onActivityCreated wraps the list in it.
        mRefresh = new SwipeRefreshLayout( mRootView.getContext() );
        return mRootView;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Log.d( "xxx","savedInstanceState = " + savedInstanceState );

        if ( savedInstanceState != null ){
            return;
        }

        mediaController = MediaControllerCompat.getMediaController( ( Activity ) getContext() );
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        Log.d( "xxx","onActivityCreated" );
        // A fixed margin of 59 is scaled to the screen width.
        int left_margin = ScaleUtils.getInstance().getAdjustXValue( FavoriteChannelFragment.this.getContext(), 59 );
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
        params.leftMargin = left_margin;
        params.addRule( RelativeLayout.BELOW, mTitleWidget.getId() );
        mRefresh.setLayoutParams( params );
        // wrap the recycler view in the swipe-to-refresh layout
        ViewGroup group = (ViewGroup) mRecyclerView.getParent();
        // The recycler view leaves its parent before joining the refresh layout, because a view
        // can have only one parent.
        group.removeView( mRecyclerView );
        mRefresh.addView( mRecyclerView );
        group.addView( mRefresh );

        mRefresh.setOnRefreshListener( this );
    }

    @Override
    protected void request() {
        Log.d( "xxx","favor reqeust" );
        // The callback hides the progress dialog on success and on error alike.
        new FavorListExecutor( getContext(), new Viewer<List<ChannelItem>>(){
            @Override
            public void applyData( List<ChannelItem> list ) {
                hideProgressDialog();
                try {
                    // A detached fragment or a null list leaves the current results and adapter
                    // untouched.
                    if ( getActivity() == null ) return;
                    if ( null == list ) return;
                    // The whole list reference is replaced; the adapter reads this field, so no
                    // copy is needed.
                    mResults = list;
                    if ( null == mAdapter ) {
                        mAdapter = new FavoriteChannelFragment.ChannelRecyclerViewAdapter();
                        mRecyclerView.setAdapter( mAdapter );
                    }
                    else if ( null == mRecyclerView.getAdapter() ) {
                        // a recreated view gets the adapter again
                        mRecyclerView.setAdapter( mAdapter );
                    }
                    else {
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    mRootView.setVisibility( null == mResults ? View.INVISIBLE : View.VISIBLE );
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onException( Throwable e ) {
                hideProgressDialog();
            }
        } ).call( Monte.configuration.sharedPreferences.getLong( "member_id", 0 ) );
    }

    @Override
    protected void onLocalBroadcastReceive( Context context, Intent intent ) {
        String action = intent.getAction();
        // Starts a new server load, then redraws with whatever list is held now.
        if ( "REFRESH_CHANNEL_FAVORITE".equals( action ) ) {
            Log.d( "xxx","onLocalBroadcastReceive 11111111111111" );
            request();
            refresh();
        }
    }

    private void refresh() {
        Log.d( "xxx","'refresh= " + mResults );

        try {

            if ( getActivity() == null ) return;

            // As in the request callback: create the adapter once, hand it to a recreated view, or
            // just redraw.
            if ( null == mAdapter ) {
                mAdapter = new FavoriteChannelFragment.ChannelRecyclerViewAdapter();
                mRecyclerView.setAdapter( mAdapter );
            }
            else if ( null == mRecyclerView.getAdapter() ) {
                // a recreated view gets the adapter again
                mRecyclerView.setAdapter( mAdapter );
            }
            else {

                Log.d( "xxx","update" );

                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        // Stops the swipe spinner, including after a caught exception.
        mRefresh.setRefreshing( false );
    }

    private void executeTimer( long delay ) {

        if ( null != mediaController && null != mediaController.getTransportControls() ) {
            Bundle bundle = new Bundle();
            bundle.putInt( "channel_type", mChannelType );
            bundle.putLong( "delay", delay );
            mediaController.getTransportControls().sendCustomAction( "CMD_REFRESH_CHANNEL", bundle );
        }
    }

    @Override
    public void onRefresh() {
        // A swipe does not load anything directly; it broadcasts the refresh action locally, which
        // onLocalBroadcastReceive answers with a new request.
        Intent intent = new Intent( "REFRESH_CHANNEL_FAVORITE" );
        LocalBroadcastManager.getInstance( getContext() ).sendBroadcast( intent );
    }

    /**
     * Holds no data of its own; each call reads the fragment's current mResults.
     */
    private class ChannelRecyclerViewAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

        @Override
        public @NonNull ChannelViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
            View view = LayoutInflater.from( getContext() ).inflate( R.layout.container_channel_item_view, parent, false );
            return new ChannelViewHolder( view );
        }

        @Override
        public void onBindViewHolder( @NonNull ChannelViewHolder holder, int position ) {
            // The position indexes straight into mResults, which getItemCount keeps within range.
            holder.channelItemView.ui( mResults.get( position ) );
            holder.channelItemView.setTag( R.id.key_value, mResults.get( position ).getPlaylist_id() );
        }

        @Override
        public int getItemCount() {
            // For the recent type, rows are capped at RECENT_REGISTERED_CHANNEL_COUNT; any other
            // type shows the whole list, and a null list gives 0.
            return null == mResults ? 0
                    : ( Prisatia.CHANNEL_TYPE.RECENT == mChannelType
                    ? Math.min( mResults.size(), Prisatia.PLAYER_SETTING.RECENT_REGISTERED_CHANNEL_COUNT ) : mResults.size() );
        }

        @Override
        public int getItemViewType( int position ) {
            return mChannelType;
        }
    }
}
