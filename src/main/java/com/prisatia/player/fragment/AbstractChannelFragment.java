/*
 * Builds the shared layout for channel-list screens from the CHANNEL_TYPE argument. onCreateView
 * finds the title bar, list and text view. initUI, called by AbstractFragment after the activity
 * is created, picks a five-column grid or a linear layout, sets title text and icons, then sets
 * margins and item spacing per type. For the basic type, the title's second icon shows the last
 * stored error and can send it to the error log. Subclasses fill mResults and supply the adapter;
 * its ChannelViewHolder configures each item view by the channel type read in initUI.
 */
package com.prisatia.player.fragment;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.prisatia.player.R;
import com.prisatia.player.data.Prisatia;
import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.retrofit.log.ErrorLogExecutor;
import com.prisatia.player.widget.ChannelItemView;
import com.prisatia.player.widget.TitleWidget;

import java.util.List;

public abstract class AbstractChannelFragment<T extends List<ChannelItem>> extends AbstractFragment {

    /**
     * Bundle key for the channel type; if the key is absent, getInt returns 0.
     */
    protected static final String CHANNEL_TYPE = "CHANNEL_TYPE";

    protected View mRootView = null;
    protected RecyclerView mRecyclerView = null;
    protected RecyclerView.LayoutManager mLayoutManager = null;
    protected TextView mTextView = null;
    protected TitleWidget mTitleWidget = null;

    /**
     * Assigned in initUI; setPadding and every ChannelViewHolder read it afterwards, so it must be
     * set before holders are created.
     */
    protected int mChannelType = 0;
    protected T mResults = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_channel, container, false);

        mTitleWidget = mRootView.findViewById(R.id.titleWidget);
        mRecyclerView = mRootView.findViewById(R.id.recyclerViewChannel);
        mTextView = mRootView.findViewById(R.id.textView);

        mRecyclerView.requestLayout();

        return mRootView;
    }


    @Override
    protected void initUI() {
        mChannelType = getArguments().getInt(CHANNEL_TYPE);

        // The smart_tab preference decides whether the registered list is shown: 1 shows it, any
        // other value hides the list and its title.
        int smart_tab = Monte.configuration.sharedPreferences.getInt("smart_tab", 0);
        switch(mChannelType) {
            case Prisatia.CHANNEL_TYPE.BASIC:
                if(smart_tab == 0) {
                    mLayoutManager = new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false);
                } else {
                    mLayoutManager = new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false);
                }
                mTitleWidget.setData(R.string.title_basic_channel, R.drawable.img_slide_width, R.drawable.img_notice);
                mTitleWidget.setIconRes2OnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All three values are read on each tap, so the dialog always reflects the
                        // error most recently stored in preferences.
                        String recent_time = Monte.getSharedPreferences().getString("occur_error_recent_time", "");
                        int err_code = Monte.getSharedPreferences().getInt("err_code", 0);
                        String err_msg = Monte.getSharedPreferences().getString("err_msg", "");

                        // the thousands digit of the error code gives the error category
                        String title = "Prisatia Player Occurred Error";
                        // Example: err_code 2105 gives 2, a network title; 4010 gives 4, a
                        // rendering title; 0 or 3500 keep the general title.
                        switch (err_code/1000) {
                            case 2:
                                title = "Network Occurred Error";
                                break;
                            case 4:
                                title = "Rendering Occurred Error";
                                break;
                        }

                        // If any of time, code or message is missing, the case counts as no error
                        // history, and only a toast appears with no report option.
                        if(recent_time.isEmpty() || err_code == 0 || err_msg.isEmpty()) {
                            Toast.makeText(getContext(), "Rhymeduck에 문제 발생 이력이 없습니다.", Toast.LENGTH_SHORT).show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.PrisatiaDialogTheme);
                            builder.setTitle(title)
                                    .setMessage("발생 시각 : "+recent_time+"\n오류코드 : "+err_code)
                                    .setCancelable(true)
                                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // For err_code 2105 the token is
                                            // "PLAYER_OCCURRED_ERROR(2105)". The memo joins the
                                            // time and message with "__" and turns each newline
                                            // into "__", so the report stays on one line.
                                            String user_token = "PLAYER_OCCURRED_ERROR"+"("+err_code+")";
                                            String user_memo = recent_time+"__"+err_msg.replace("\n", "__");
                                            ErrorLogExecutor errorLogExecutor = new ErrorLogExecutor(getContext());
                                            errorLogExecutor.call(user_token, user_memo, ErrorLogExecutor.FLAG.NETWORK_OR_RENDER);
                                        }
                                    });
                            builder.create().show();
                        }
                    }
                });
                break;

            case Prisatia.CHANNEL_TYPE.REGISTERED:
                mLayoutManager = new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false);

                if(smart_tab == 1) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mTitleWidget.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    mTitleWidget.setVisibility(View.GONE);
                }

                // Registered, recent, search, all and favorite titles get a single icon; only the
                // basic title has the second, clickable icon.
                mTitleWidget.setData(R.string.title_registered_channel, R.drawable.img_scroll_down);
                break;

            case Prisatia.CHANNEL_TYPE.RECENT:
                mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
                mTitleWidget.setData(R.string.title_recent_channel, R.drawable.img_slide_width);
                break;

            case Prisatia.CHANNEL_TYPE.SMART: // search results
                mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                mTitleWidget.setData(R.string.title_search_channel, R.drawable.img_scroll_down);
                break;

            case Prisatia.CHANNEL_TYPE.ALL:
                mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                mTitleWidget.setData(R.string.title_all_channel, R.drawable.img_scroll_down);
                break;

            case Prisatia.CHANNEL_TYPE.FAVORITE:
                mLayoutManager = new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false);
                mTitleWidget.setData(R.string.title_favorite_channel, R.drawable.img_slide_width);
                break;
        }

        // setPadding relies on mChannelType assigned above, and the layout manager is attached
        // only after margins and decorations are set.
        setPadding();
        mRecyclerView.setLayoutManager(mLayoutManager);
    }


    private void setPadding() {
        // The design values 59 and 30 are converted by ScaleUtils into screen-adjusted horizontal
        // sizes.
        int padding_left = ScaleUtils.getInstance().getAdjustXValue(getContext(), 59);
        int padding_right = ScaleUtils.getInstance().getAdjustXValue(getContext(), 30);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mRecyclerView.getLayoutParams();

        // BASIC has no case here, so its list keeps the margins from the layout file and gets no
        // item decoration.
        switch (mChannelType) {
            case Prisatia.CHANNEL_TYPE.RECENT:
            case Prisatia.CHANNEL_TYPE.FAVORITE:
                lp.setMargins(padding_left, 0,0,0);
                mRecyclerView.addItemDecoration(new ThumbtypeItemDecoration());
                break;

            case Prisatia.CHANNEL_TYPE.REGISTERED:
                lp.setMargins(padding_left, 0, padding_right, 0);
                mRecyclerView.addItemDecoration(new ThumbtypeItemDecoration());
                break;

            case Prisatia.CHANNEL_TYPE.SMART:
            case Prisatia.CHANNEL_TYPE.ALL:
                lp.setMargins(0,0,0,0);
                break;
        }
    }


    /**
     * Adds a fixed gap to the right of and below every item. Both sizes are scaled on the x axis
     * and computed once, when the decoration is constructed.
     */
    protected class ThumbtypeItemDecoration extends RecyclerView.ItemDecoration {
        int padding_right = ScaleUtils.getInstance().getAdjustXValue(getContext(), 29);
        int padding_bottom = ScaleUtils.getInstance().getAdjustXValue(getContext(), 44);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, padding_right, padding_bottom);
        }
    }



    protected class ChannelViewHolder extends RecyclerView.ViewHolder {
        public ChannelItemView channelItemView;
        public ChannelViewHolder(View itemView) {
            super(itemView);
            channelItemView = itemView.findViewById(R.id.citemView);
            // Each item view is configured with the current channel type, so holders created
            // before initUI would see type 0.
            channelItemView.create(mChannelType);
        }
    }

}
