/*
 * Renders one channel tile as a single Drawable. The tile has a square cover at the top and two
 * ellipsized text lines, the title and the mood, stacked beneath it. init sizes everything with
 * getAdjustMinValue and always loads a bundled channel logo as the fallback. It also loads the
 * cover when the item has a route, and each Glide callback bounds its result to the icon square
 * and calls invalidateSelf. The channel type given to the constructor only changes how wide the
 * text may run before it is ellipsized. draw paints the cover if it has arrived, else the logo,
 * then both text lines.
 */
package com.prisatia.player.fragment.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.utils.MonteUtils;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.prisatia.player.R;
import com.prisatia.player.data.Prisatia;
import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.glide.GlideApp;

public class ThumbTypeChannelItemDrawable extends Drawable {
    private Context mContext;
    private ChannelItem mChannelItem;
    /**
     * Compared with Prisatia.CHANNEL_TYPE values in init to choose the text width.
     */
    private int mChannelType;

    private int mWidth, mHeight;
    private Drawable defaultDrawable = null;
    private Drawable imageDrawable = null;

    private TextPaint paintTitle, paintSub;
    private float mTitle_x, mTitle_y;
    private float mSub_x, mSub_y;

    private String mTitle, mSub;
    private int iconSize;
    private int radius;

    public ThumbTypeChannelItemDrawable(Context context, ChannelItem item, int channelType) {
        paintTitle = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paintSub = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

        this.mContext = context;
        this.mChannelItem = item;
        this.mChannelType = channelType;

        init();
    }

    private void init() {
        try {

            // Gap kept between the sub line's descenders and the bottom edge; it is also added to
            // the tile height.
            int textMargin = ScaleUtils.getInstance().getAdjustMinValue(mContext, 2);
            int intRadius = mContext.getResources().getInteger(R.integer.thumbnail_radius_thumb_type);

            iconSize = ScaleUtils.getInstance().getAdjustMinValue(mContext, 226);
            radius = ScaleUtils.getInstance().getAdjustMinValue(mContext, intRadius);

            mWidth = iconSize;
            // The tile is one icon wide and a scaled 310 plus the margin tall. At scale 1 that
            // leaves 312 - 226 = 86 below the square for the two text lines.
            mHeight = ScaleUtils.getInstance().getAdjustMinValue(mContext, 310) + textMargin;

            // The fallback logo is requested even when a cover exists, so something can show while
            // the cover is still loading.
            GlideApp.with(mContext)
                    .asDrawable()
                    .load(R.drawable.img_music_channel_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            defaultDrawable = resource;
                            // Bounds are set and a redraw requested only while no cover is
                            // present. A cover that arrived first keeps priority, and draw chooses
                            // it anyway.
                            if (imageDrawable == null && defaultDrawable != null) {
                                defaultDrawable.setBounds(0, 0, iconSize, iconSize);
                                invalidateSelf();
                            }
                        }
                    });

            if(mChannelItem.getCover_route() != null) {
                GlideApp.with(mContext)
                        .asDrawable()
                        .load(mChannelItem.getCover_route())
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                imageDrawable = resource;
                                if (imageDrawable != null) {
                                    imageDrawable.setBounds(0, 0, iconSize, iconSize);
                                    invalidateSelf();
                                }
                            }
                        });
            }

            int maxTextWidth = iconSize;
            // Text normally runs the full tile width. For REGISTERED and RECENT it is narrowed to
            // a scaled 140; at scale 1 that is 140 instead of 226.
            if(mChannelType == Prisatia.CHANNEL_TYPE.REGISTERED || mChannelType == Prisatia.CHANNEL_TYPE.RECENT) {
                maxTextWidth = ScaleUtils.getInstance().getAdjustMinValue(mContext, 140);
            }

            int titleTextColor = ContextCompat.getColor(mContext, R.color.textColorPrimary);
            float titleTextSize = ScaleUtils.getInstance().getFontSize(mContext, mContext.getResources().getInteger(R.integer.font_size_28));

            paintTitle.setTextSize(titleTextSize);
            paintTitle.setAntiAlias(true);
            paintTitle.setColor(titleTextColor);
            paintTitle.setStyle(Paint.Style.FILL);
            paintTitle.setTextAlign(Paint.Align.LEFT);

            paintTitle.setTypeface(Monte.getDefaultFont(mContext));

            int subTextColor = ContextCompat.getColor(mContext, R.color.color_74);
            float subTextSize = ScaleUtils.getInstance().getFontSize(mContext, mContext.getResources().getInteger(R.integer.font_size_20));

            paintSub.setTextSize(subTextSize);
            paintSub.setAntiAlias(true);
            paintSub.setColor(subTextColor);
            paintSub.setStyle(Paint.Style.FILL);
            paintSub.setTextAlign(Paint.Align.LEFT);

            paintSub.setTypeface(Monte.getDefaultFont(mContext));

            mTitle = MonteUtils.getInstance().stringEllipsize(mChannelItem.getTitle(), paintTitle, maxTextWidth);
            mSub = MonteUtils.getInstance().stringEllipsize(mChannelItem.getMood(), paintSub, maxTextWidth);

            mTitle_x = 0;
            // Adding the ascent's magnitude puts the top of the title glyphs at a scaled 252. At
            // scale 1 that is 26 below the 226 icon.
            mTitle_y = Math.abs(paintTitle.ascent()) + ScaleUtils.getInstance().getAdjustMinValue(mContext, 252);

            mSub_x = 0;
            // Puts the bottom of the sub line's descenders textMargin above the bottom edge. At
            // scale 1 with a descent of 5, that is 312 - 2 - 5 = 305.
            mSub_y = mHeight - textMargin - Math.abs(paintSub.descent());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        // The cover takes precedence over the logo, and both text lines are drawn after it.
        if (imageDrawable != null) imageDrawable.draw(canvas);
        else if (defaultDrawable != null) defaultDrawable.draw(canvas);

        canvas.drawText(mTitle, mTitle_x, mTitle_y, paintTitle);
        canvas.drawText(mSub, mSub_x, mSub_y, paintSub);
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    public void setImageDrawable(Drawable resource) {
        // Uses resource.mutate() so changes to its state are not shared with others from the same
        // resource. Neither bounds nor a redraw are handled here.
        imageDrawable = resource.mutate();
    }
}
