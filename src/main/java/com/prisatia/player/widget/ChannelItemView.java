/*
 * Row or tile for one channel. create(type) picks a list or thumbnail layout, sets up the side
 * button and click handling for that type, and must run before ui. ui binds a ChannelItem by
 * drawing it through a ripple-wrapped drawable and setting an accessibility label. Taps are turned
 * into local broadcasts ("PLAYER", "BINDING" or "UNBINDING") carrying the item's playlist_id.
 */
package com.prisatia.player.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyroza.monte.library.utils.RippleDrawableUtil;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.cyroza.monte.library.widget.MonteButton;
import com.prisatia.player.R;
import com.prisatia.player.data.Prisatia;
import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.fragment.drawable.ListTypeChannelItemDrawable;
import com.prisatia.player.fragment.drawable.ThumbTypeChannelItemDrawable;

/**
 * 채널 아이템 뷰
 */
public class ChannelItemView extends FrameLayout {

    /**
     * Last ripple-wrapped drawable shown in imageChannelInfo; rebuilt on every ui call.
     */
    private Drawable drawable;
    private ImageView imageChannelInfo;
    private MonteButton button;

    /**
     * Set once in create; it decides the layout, the button's role, whether the whole view reacts
     * to taps, and which drawable ui builds.
     */
    private int mChannelType;
    private ChannelItem mChannelItem;

    private long last_playlist_id;

    public ChannelItemView(Context context) {
        this(context, null);
    }

    public ChannelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Makes the whole view take taps, which the row click listener set in create relies on for
        // the types that get one.
        setClickable(true);

    }

    public void create(int channelType) {

        mChannelType = channelType;

        // 채널 타입 6, 4 는 리스트형, 그 외는 썸네일형
        int layoutId = R.layout.thumb_type_channel_item;
        if (mChannelType == Prisatia.CHANNEL_TYPE.ALL || mChannelType == Prisatia.CHANNEL_TYPE.SMART)
            layoutId = R.layout.list_type_channel_item;

        View layout = inflate(getContext(), layoutId, this);

        imageChannelInfo = layout.findViewById(R.id.imageChannel);
        button = layout.findViewById(R.id.button);

        if(mChannelType == Prisatia.CHANNEL_TYPE.ALL || mChannelType == Prisatia.CHANNEL_TYPE.SMART) {
            // List rows use scaled X units: 59 of start padding, 18 above and below, and a 68
            // right margin for the button.
            int paddingStart = ScaleUtils.getInstance().getAdjustXValue(getContext(), 59);

            int right = ScaleUtils.getInstance().getAdjustXValue(getContext(), 68);
            int padding = ScaleUtils.getInstance().getAdjustXValue(getContext(), 18);

            imageChannelInfo.setPadding(paddingStart, padding ,0, padding);

            ((MarginLayoutParams)button.getLayoutParams()).setMargins(0, 0, right, 0);
        }
        else {
            int margin = ScaleUtils.getInstance().getAdjustMinValue(getContext(), 8);
            // The thumbnail padding is in raw pixels, unlike the scaled button margin just above.
            imageChannelInfo.setPadding(5, 5, 5, 0);
            ((MarginLayoutParams)button.getLayoutParams()).setMargins(margin, margin, margin, margin);
        }

        // Registered channels get a delete button whose tap sends UNBINDING for this item's
        // playlist.
        if (mChannelType == Prisatia.CHANNEL_TYPE.REGISTERED) {

            button.setVisibility(View.VISIBLE);
            Drawable drawable = ScaleUtils.getInstance().getStateListDrawable(getContext(),
                    R.drawable.btn_delete_normal, R.drawable.btn_delete_press, new int[]{android.R.attr.state_pressed});

            drawable = RippleDrawableUtil.getRippleDrawable(ContextCompat.getColor(getContext(), R.color.colorPrimary), drawable);

            button.setBackground(drawable);
            button.setContentDescription(getContext().getString(R.string.str_delete));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selected state works as a one-second lock: the first tap marks the button
                    // selected and sends once, and taps are ignored until the delayed task clears
                    // it 1000 ms later.
                    if(!v.isSelected()) {
                        v.setSelected(true);
                        unbinding();

                        // Posted on the main looper, so the selection is cleared on the UI thread.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (button != null)
                                        button.setSelected(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);
                    }
                }
            });
        }

        else if (mChannelType == Prisatia.CHANNEL_TYPE.ALL || mChannelType == Prisatia.CHANNEL_TYPE.SMART) {
            button.setVisibility(View.VISIBLE);
            Drawable drawable = ScaleUtils.getInstance().getStateListDrawable(getContext(),
                    R.drawable.btn_download_normal, R.drawable.btn_download_press, new int[]{android.R.attr.state_pressed});

            drawable = RippleDrawableUtil.getRippleDrawable(ContextCompat.getColor(getContext(), R.color.colorPrimary), drawable);

            button.setBackground(drawable);
            button.setContentDescription(getContext().getString(R.string.str_registration));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!v.isSelected()) {
                        v.setSelected(true);
                        binding();

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    if (button != null) {
                                        button.setSelected(false);

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);
                    }
                }
            });

        }
        else
            button.setVisibility(GONE);

        // Only these three types play on a row tap; list and smart rows react only through their
        // button.
        if (mChannelType == Prisatia.CHANNEL_TYPE.BASIC || mChannelType == Prisatia.CHANNEL_TYPE.REGISTERED || mChannelType == Prisatia.CHANNEL_TYPE.FAVORITE) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playlist();
                }
            });
        }

    }

    /**
     * Needs create first, since it uses mChannelType and imageChannelInfo; it can be called again
     * to rebind the view to a different item.
     */
    public void ui(ChannelItem channelItem) {

        mChannelItem = channelItem;

        if (mChannelType == Prisatia.CHANNEL_TYPE.ALL || mChannelType == Prisatia.CHANNEL_TYPE.SMART)
            drawable = new ListTypeChannelItemDrawable(getContext(), mChannelItem);
        else
            drawable = new ThumbTypeChannelItemDrawable(getContext(), mChannelItem, mChannelType);

        drawable = RippleDrawableUtil.getRippleDrawable(ContextCompat.getColor(getContext(), R.color.colorPrimary), drawable);

        imageChannelInfo.setImageDrawable(drawable);

        // Label is the title, plus the mood in parentheses when one exists, e.g. a title and a
        // mood give "Title (Mood)".
        String contentDescription = mChannelItem.getTitle();

        if(!TextUtils.isEmpty(mChannelItem.getMood())){
            contentDescription += " (" + mChannelItem.getMood() + ")";
        }

        setContentDescription(contentDescription);
    }

    public ChannelItem getChannelItem() {
        return mChannelItem;
    }

    /**
     * Sends the PLAYER action through LocalBroadcastManager, so only receivers inside this app get
     * it.
     */
    private void playlist() {

        // Any failure, including a null mChannelItem when ui was never called, is printed and
        // swallowed, so no broadcast is sent.
        try {

            Intent intent = new Intent("PLAYER");
            intent.putExtra("playlist_id", mChannelItem.getPlaylist_id());
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern as playlist, with the BINDING action.
     */
    private void binding() {

        try {

            Intent intent = new Intent("BINDING");
            intent.putExtra("playlist_id", mChannelItem.getPlaylist_id());
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern again, with the UNBINDING action.
     */
    private void unbinding() {

        try {

            Intent intent = new Intent("UNBINDING");
            intent.putExtra("playlist_id", mChannelItem.getPlaylist_id());
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

}
