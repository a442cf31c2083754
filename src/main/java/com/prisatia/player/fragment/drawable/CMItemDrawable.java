/*
 * Draws one CM item row: a speaker icon, a formatted time and the item info, ellipsized to fit.
 * Every position and paint is worked out once in the constructor from design units scaled by
 * ScaleUtils, and draw only reads those values. The activated flag chooses between the gray icon
 * with the normal colour and the pink icon with the primary text colour. setActivated only changes
 * the flag and does not call invalidateSelf, so the host must redraw for the change to show.
 */
package com.prisatia.player.fragment.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.utils.MonteUtils;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.prisatia.player.R;
import com.prisatia.player.db.CMItem;
import com.prisatia.player.util.DateFormatUtil;

import java.util.Date;

public class CMItemDrawable extends Drawable {

    private Context mContext;
    private CMItem mCmItem;

    /**
     * Both icons are loaded. Only the normal icon's bounds are used to centre them vertically.
     */
    private Drawable icon_normal;
    private Drawable icon_active;

    /**
     * The two paints get the same size, alignment and font in init; only their colour differs.
     */
    private TextPaint paint_normal = new TextPaint(Paint.ANTI_ALIAS_FLAG|Paint.LINEAR_TEXT_FLAG);
    private TextPaint paint_active = new TextPaint(Paint.ANTI_ALIAS_FLAG|Paint.LINEAR_TEXT_FLAG);

    private int mWidth;
    private int mHeight;

    private float icon_x;
    private float icon_y;
    private float text_time_x;
    private float text_title_x;
    private float text_y;
    private String text_time;
    private String text_title;

    private boolean mActivated = false;

    public CMItemDrawable(Context context, CMItem cmItem, boolean isActivated) {
        mContext = context;
        mCmItem = cmItem;
        mActivated = isActivated;
        init();
    }

    private void init() {

        try {
            // 넓이
            mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The width stays WRAP_CONTENT, so getIntrinsicWidth returns that negative constant
            // rather than pixels. The height is 96 design units scaled to the screen.
            mHeight = ScaleUtils.getInstance().getAdjustYValue(mContext, 96);

            // icon
            icon_normal = ScaleUtils.getInstance().getDrawable(mContext, R.drawable.img_speaker_gray);
            icon_active = ScaleUtils.getInstance().getDrawable(mContext, R.drawable.img_speaker_pink);
            icon_x = ScaleUtils.getInstance().getAdjustXValue(mContext, 68);
            // Centres the icon in integer arithmetic: a 96 px row with a 40 px icon gives
            // (96-40)/2 = 28. This needs the scaled drawable to have its bounds already set.
            icon_y = (mHeight - icon_normal.getBounds().height()) / 2;

            // text
            int channel_item_name_width = ScaleUtils.getInstance().getAdjustXValue(mContext, 780);
            int text_color_normal = ContextCompat.getColor(mContext, R.color.color_74);
            int text_color_active = ContextCompat.getColor(mContext, R.color.textColorPrimary);

            float textSize = ScaleUtils.getInstance().getFontSize(mContext, mContext.getResources().getInteger(R.integer.font_size_base));

            paint_normal.setTextSize(textSize);
            paint_normal.setAntiAlias(true);
            paint_normal.setColor(text_color_normal);
            paint_normal.setStyle(Paint.Style.FILL);
            paint_normal.setTextAlign(Paint.Align.LEFT);
            paint_normal.setTypeface(Monte.getDefaultFont(mContext));

            paint_active.setTextSize(textSize);
            paint_active.setAntiAlias(true);
            paint_active.setColor(text_color_active);
            paint_active.setStyle(Paint.Style.FILL);
            paint_active.setTextAlign(Paint.Align.LEFT);
            paint_active.setTypeface(Monte.getDefaultFont(mContext));

            // The CM timestamp is read as milliseconds since the epoch and formatted with the
            // shared time format.
            text_time = DateFormatUtil.sdf_time.format(new Date(mCmItem.getCm_time_ts()));
            text_time_x = ScaleUtils.getInstance().getAdjustXValue(mContext, 180);

            // Measured with the normal paint. Both paints share the same size, so the cut text
            // fits in either state.
            text_title = MonteUtils.getInstance().stringEllipsize(mCmItem.getCm_info(), paint_normal, channel_item_name_width);
            text_title_x = ScaleUtils.getInstance().getAdjustXValue(mContext, 303);

            // Places the baseline so the text is vertically centred. With height 96, ascent -30
            // and descent 8, the result is 48 - (-22)/2 = 59.
            text_y = mHeight / 2 - (paint_normal.descent() + paint_normal.ascent())/2;
        } catch (Exception e) {
            // A failure here is printed, and every field after the failing step keeps its default
            // value.
            e.printStackTrace();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Both branches use identical positions; only the icon and paint differ.
        if (mActivated) {
            canvas.save();
            // The translate is wrapped in save and restore, so it moves only the icon and leaves
            // the text coordinates untouched.
            canvas.translate(icon_x, icon_y);
            icon_active.draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.drawText(text_time, text_time_x, this.text_y, paint_active);
            canvas.restore();

            canvas.save();
            canvas.drawText(text_title, text_title_x, this.text_y, paint_active);
            canvas.restore();
        } else {
            canvas.save();
            canvas.translate(icon_x, icon_y);
            icon_normal.draw(canvas);
            canvas.restore();

            canvas.save();
            canvas.drawText(text_time, text_time_x, this.text_y, paint_normal);
            canvas.restore();

            canvas.save();
            canvas.drawText(text_title, text_title_x, this.text_y, paint_normal);
            canvas.restore();
        }
    }

    /**
     * Alpha and colour filters are ignored, and the opacity is reported as unknown.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    public int getIntrinsicHeight() {
        return mHeight;
    }

    public int getIntrinsicWidth() {
        return mWidth;
    }

    public void setActivated(boolean activated) {
        // Only stores the flag; the next draw picks it up.
        this.mActivated = activated;
    }

    public String getContentDescription() {
        // Joins the time and the already ellipsized title with a comma.
        return this.text_time + ", " + this.text_title;
    }
}
