/*
 * Shows the user's channels from the local Realm store, newest binding date first, in a list
 * wrapped in a swipe-to-refresh layout. For the basic channel type, a refresh is a custom action
 * sent through the activity's media controller with a delay. For other types, the rows are loaded
 * from Realm directly in refresh. refresh picks the Realm, queries when needed, shows or hides the
 * empty-list text, then creates the adapter or redraws it. The adapter counts and binds rows from
 * the fragment's shared mResults.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyroza.monte.library.utils.ScaleUtils;
import com.prisatia.player.R;
import com.prisatia.player.activity.MainActivity;
import com.prisatia.player.data.Prisatia;
import com.prisatia.player.db.ChannelItem;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class ChannelFragment extends AbstractChannelFragment<RealmResults<ChannelItem>> implements SwipeRefreshLayout.OnRefreshListener
{

    private String TAG = "ChannelFragment";

    /**
     * Borrowed from MainActivity, and fetched again in refresh whenever it is null or has been
     * closed.
     */
    private Realm mRealm = null;

    /**
     * Created on the first refresh and kept, so a recreated view can be handed the same adapter.
     */
    private ChannelRecyclerViewAdapter mAdapter = null;

    /**
     * May still be null after a re-creation; executeTimer looks it up again before use.
     */
    private MediaControllerCompat mediaController = null;

    /**
     * Built in onCreateView and wrapped around the recycler view in onActivityCreated, so it
     * exists before that rewiring runs.
     */
    private SwipeRefreshLayout mRefresh;


    /**
     * The channel type and action ids travel as fragment arguments under the keys CHANNEL_TYPE and
     * ACTION_IDS, so they survive re-creation.
     */
    public static ChannelFragment newInstance( int channelType, String... actionIds ) {
        Bundle bundle = new Bundle();
        bundle.putInt( "CHANNEL_TYPE", channelType );
        bundle.putStringArray( "ACTION_IDS", actionIds );
        ChannelFragment channelFragment = new ChannelFragment();
        channelFragment.setArguments( bundle );

        return channelFragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        super.onCreateView( inflater, container, savedInstanceState );
        // mRootView is set by the superclass call above, so this must come after it.
        mRefresh = new SwipeRefreshLayout( mRootView.getContext() );
        return mRootView;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Log.d( "xxx","savedInstanceState = " + savedInstanceState );

        // On re-creation the activity has no controller yet; executeTimer takes it once it has.
        if ( savedInstanceState != null ){
            return;
        }

        mediaController = MediaControllerCompat.getMediaController( ( Activity ) getContext() );
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        Log.d( TAG, "onActivityCreated" );
        // The fixed left margin of 59 is scaled to the screen width by ScaleUtils.
        int left_margin = ScaleUtils.getInstance().getAdjustXValue( ChannelFragment.this.getContext(), 59 );
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
        params.leftMargin = left_margin;
        // The refresh layout sits below the title widget and fills the rest of the parent.
        params.addRule( RelativeLayout.BELOW, mTitleWidget.getId() );
        mRefresh.setLayoutParams( params );
        // wrap the recycler view in the swipe-to-refresh layout
        ViewGroup group = (ViewGroup) mRecyclerView.getParent();
        // A view can have only one parent, so it is removed before being added to the refresh
        // layout; reversing these steps makes Android throw.
        group.removeView( mRecyclerView );
        mRefresh.addView( mRecyclerView );
        group.addView( mRefresh );

        mRefresh.setOnRefreshListener( this );
    }



    @Override
    protected void request() {

        Log.d( "xxx","request = " + mChannelType );

        // Basic channels ask the media service to refresh after 1000 ms; every other type reads
        // Realm at once.
        if ( Prisatia.CHANNEL_TYPE.BASIC == mChannelType ){
            executeTimer( 1000 );
        }
        else{
            refresh();
        }
        return;

    }

    @Override
    protected void onLocalBroadcastReceive( Context context, Intent intent ) {
        String action = intent.getAction();
        Log.d( TAG, "Receive Action : " + action );
        if ( "REFRESH_CHANNEL_RECENT".equals( action ) ) {
            refresh();
        }
        else if ( "REFRESH_CHANNEL_FAVORITE".equals( action ) ){
        }
    }

    private void refresh() {
        Log.d( "xxx","refresh= " + String.valueOf( mResults ) );

        try {

            // A detached fragment has no activity, so it returns here before casting or touching
            // views.
            if ( getActivity() == null ) return;

            if ( mRealm == null || mRealm.isClosed() ) {
                // The cast assumes the host is MainActivity; a ClassCastException lands in the
                // catch below.
                mRealm = ( ( MainActivity ) getActivity() ).getRealm();
            }

            // A query runs only when there are no results yet or they are not loaded; loaded
            // RealmResults are live and reused.
            if ( null == mResults || !mResults.isLoaded() ){
                Log.d( "xxx","mResults= " + String.valueOf( mResults ) );
                if( null != mResults ){
                    Log.d( "xxx","mResults.isLoaded() = " + mResults.isLoaded() );
                    Log.d( "xxx","mResults.load() = " + mResults.load() );
                }

                mResults = mRealm.where( ChannelItem.class )
                        .findAllSorted( "binding_date", Sort.DESCENDING);
            }

            if ( null != mResults && ( mResults.isEmpty() || ( 0 == mResults.size() ) ) ) {

                // With no rows, the text view shows the no-channel message in place of an empty
                // list.
                mTextView.setText( getContext().getString( R.string.str_no_channel_list ) );
                mTextView.setVisibility( View.VISIBLE );
            }
            else {
                mTextView.setText( "" );
                mTextView.setVisibility( View.GONE );
            }

            // The adapter is created once with autoUpdate on; later calls only force a redraw, or
            // set it on a recreated view.
            if ( null == mAdapter ) {
                mAdapter = new ChannelFragment.ChannelRecyclerViewAdapter( mResults, true );
                mRecyclerView.setAdapter( mAdapter );
            }
            else if ( null == mRecyclerView.getAdapter() ) {
                mRecyclerView.setAdapter( mAdapter );
            }
            else {

                Log.d( "xxx","update" );

                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        mRefresh.setRefreshing( false );
    }

    private void executeTimer( long delay ) {
        // Covers the re-creation case, where onCreate skipped this lookup.
        if ( null == mediaController ) {
            mediaController = MediaControllerCompat.getMediaController( ( Activity ) getContext() );
        }

        // With no controller or transport controls, the refresh request is silently skipped.
        if ( null != mediaController && null != mediaController.getTransportControls() ) {
            Bundle bundle = new Bundle();
            // The channel type and delay in milliseconds go to the service in the action's extras.
            bundle.putInt( "channel_type", mChannelType );
            bundle.putLong( "delay", delay );
            mediaController.getTransportControls().sendCustomAction( "CMD_REFRESH_CHANNEL", bundle );
        }
    }

    @Override
    public void onRefresh() {
        // A swipe asks for the same service refresh, but with no delay.
        executeTimer( 0 );
    }

    private class ChannelRecyclerViewAdapter extends RealmRecyclerViewAdapter<ChannelItem, RecyclerView.ViewHolder> {

        private ArrayList<Long> list = new ArrayList<>();
        /**
         * Bound to the fragment's context when the adapter is constructed.
         */
        private LayoutInflater inflater = LayoutInflater.from( getContext() );

        public ChannelRecyclerViewAdapter ( @Nullable OrderedRealmCollection<ChannelItem> data, boolean autoUpdate ) {
            super( data, autoUpdate );

        }

        @Override
        public int getItemCount() {
            // Counts rows from the fragment's mResults, not the adapter's own data. Recent lists
            // are capped: 25 results give min(25, RECENT_REGISTERED_CHANNEL_COUNT) rows, while
            // other types show all 25.
            return null == mResults ? 0
                    : ( Prisatia.CHANNEL_TYPE.RECENT == mChannelType
                    ? Math.min( mResults.size(), Prisatia.PLAYER_SETTING.RECENT_REGISTERED_CHANNEL_COUNT )
                    : mResults.size() );
        }

        @Override
        public int getItemViewType( int position ) {
            // Every row has the same view type, which is the fragment's channel type.
            return mChannelType;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
            View view = inflater.inflate( R.layout.container_channel_item_view, parent, false );
            return new ChannelFragment.ChannelViewHolder( view );
        }

        @Override
        public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
            AbstractChannelFragment.ChannelViewHolder channelViewHolder = ( AbstractChannelFragment.ChannelViewHolder ) holder;

            channelViewHolder.channelItemView.ui( getData().get( position ) );
            // The row view carries its playlist id under the key_value tag.
            channelViewHolder.channelItemView.setTag( R.id.key_value, getData().get( position ).getPlaylist_id() );
        }

        @Override
        public long getItemId( int position ) {

            // The id is the position, so it stays with the slot and not with the channel.
            return position;
        }
    }
}
