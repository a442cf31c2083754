/*
 * Renders one channel row as a single Drawable. The row has a square icon on the left and two
 * ellipsized text lines, the title and the mood, to its right. The constructor prepares both
 * paints and calls init. init sizes the icon, starts one asynchronous Glide load and precomputes
 * the strings and baselines; the load uses the cover route when the item has one and a bundled
 * logo otherwise. When the load finishes, its callback stores the result, bounds it to the icon
 * square and calls invalidateSelf so draw runs again, painting the icon before the text.
 */
package com.prisatia.player.fragment.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.ViewGroup;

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
import com.prisatia.player.db.ChannelItem;
import com.prisatia.player.glide.GlideApp;

public class ListTypeChannelItemDrawable extends Drawable {
    private Context mContext;
    private ChannelItem mChannelItem;

    private int mWidth, mHeight;
    private Drawable defaultDrawable = null;
    private Drawable imageDrawable = null;

    private TextPaint paintTitle, paintSub;
    private float mTitle_x, mTitle_y;
    private float mSub_x, mSub_y;

    private String mTitle, mSub;
    private int iconSize;

    public ListTypeChannelItemDrawable(Context context, ChannelItem item) {
        paintTitle = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paintSub = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

        this.mContext = context;
        this.mChannelItem = item;
        init();
    }

    private void init() {
        try {

            // Icon edge in pixels, scaled from a base of 114. It is also the drawable's height and
            // the start of the text's left offset.
            iconSize = ScaleUtils.getInstance().getAdjustXValue(mContext, 114);
            // Intrinsic width is the WRAP_CONTENT constant (-2), not a measured pixel count; only
            // the height is a real size.
            mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            mHeight = iconSize;

            // Only one of the two loads below runs. When a cover route exists, the bundled logo is
            // never requested, and no icon is drawn until the cover arrives.
            if(mChannelItem.getCover_route() != null) {

                GlideApp.with(mContext)
                        .asDrawable()
                        .load(mChannelItem.getCover_route())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                imageDrawable = resource;
                                if (imageDrawable != null) {
                                    // Bounds must be set here because draw never sets them, and a
                                    // Drawable starts with empty bounds.
                                    imageDrawable.setBounds(0, 0, iconSize, iconSize);
                                    invalidateSelf();
                                }
                            }
                        });
            } else {

                GlideApp.with(mContext)
                        .asDrawable()
                        .load(R.drawable.img_list_channel_logo)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                defaultDrawable = resource;
                                // Bounds are set and a redraw requested only while no image is
                                // present, so the logo never takes the place of an image already
                                // set.
                                if (imageDrawable == null && defaultDrawable != null) {
                                    defaultDrawable.setBounds(0, 0, iconSize, iconSize);
                                    invalidateSelf();
                                }
                            }
                        });
            }

            // Both text lines are ellipsized against this one scaled width of 780.
            int maxTextWidth = ScaleUtils.getInstance().getAdjustXValue(mContext, 780);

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

            Rect textRect = new Rect();
            // Measures the already ellipsized title. Its bounds height plus the scaled 27 becomes
            // the title baseline, so taller glyphs push the line lower.
            paintTitle.getTextBounds(mTitle, 0, mTitle.length(), textRect);

            mTitle_x = iconSize + ScaleUtils.getInstance().getAdjustXValue(mContext, 40);
            mTitle_y = textRect.height() + ScaleUtils.getInstance().getAdjustYValue(mContext, 27);

            mSub_x = mTitle_x;
            // The sub baseline is measured up from the bottom of the icon-high row, so both lines
            // stay within the icon's height.
            mSub_y = mHeight - ScaleUtils.getInstance().getAdjustYValue(mContext, 27);

        } catch (Exception e) {
            // An exception stops init at that step and is only printed; fields not yet assigned
            // keep their defaults.
            e.printStackTrace();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        // A loaded image takes precedence over the fallback logo. Text is drawn after the icon so
        // it paints on top.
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

    /**
     * Uses resource.mutate() so changes to this drawable's state are not shared with others from
     * the same resource. Bounds are not set and no redraw is requested here, so the drawable's
     * current bounds are used as they are.
     */
    public void setImageDrawable(Drawable resource) {
        imageDrawable = resource.mutate();
    }
}
