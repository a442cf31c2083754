/*
 * Draws one row made of an optional text label followed by an optional icon, wherever a Drawable
 * is accepted. Each constructor stores the context and calls init to fix the row height and left
 * edges from scaled values. initText then sets up the paint and baseline, and initIcon places the
 * icon after the measured text. That order matters because the icon offset uses the text width
 * measured with the configured paint. After construction draw only reads the layout fields.
 */
package com.prisatia.player.fragment.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.prisatia.player.R;

public class TitleDrawable extends Drawable {

    private Context mContext;

    /**
     * Width is MATCH_PARENT, that is -1, which Drawable reads as no intrinsic width; height is the
     * scaled value of 96.
     */
    private int mWidth, mHeight;

    private TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);

    private Drawable icon = null;

    private String text = null;

    private float text_x ;
    private float text_y ;
    private float icon_x ;
    private float icon_y ;

    public TitleDrawable(Context context, int resId, int iconId, int paddingLeft) {

        mContext = context;

        init(paddingLeft);

        // A zero id means no text; text then stays null and draw skips it.
        if (resId != 0) {
            text = mContext.getResources().getString(resId);
            initText();
        }

        if (iconId != 0) {

            icon = ScaleUtils.getInstance().getDrawable(mContext, iconId);
            initIcon();
        }
    }

    public TitleDrawable(Context context, CharSequence title, int paddingLeft) {

        mContext = context;

        init(paddingLeft);

        if (title != null) {

            text = title.toString();
            initText();
        }
    }

    private void init(int paddingLeft) {
        try {
             mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
             mHeight = ScaleUtils.getInstance().getAdjustXValue(mContext, 96);

             text_x = ScaleUtils.getInstance().getAdjustXValue(mContext, paddingLeft);

             // The icon starts 26 scaled units right of the text start, and initIcon later adds
             // the text width.
             icon_x = text_x + ScaleUtils.getInstance().getAdjustXValue(mContext, 26);
        } catch (Exception e) {
            // If scaling throws, the trace is printed and any field not yet set keeps its default
            // of zero.
            e.printStackTrace();
        }
    }

    private void initText() {

        try {

            int color = ContextCompat.getColor(mContext, R.color.textColorPrimary);

            float size = ScaleUtils.getInstance().getFontSize(mContext, mContext.getResources().getInteger(R.integer.font_size_28));

            paint.setTextSize(size);

            paint.setAntiAlias(true);

            paint.setColor(color);

            paint.setStyle(Paint.Style.FILL);

            paint.setTextAlign(Paint.Align.LEFT);

            Typeface typeface = Monte.getDefaultFont(mContext);

            paint.setTypeface(typeface);

            // Centres the text vertically, since ascent is negative: with mHeight 96, ascent -30
            // and descent 8, the baseline is 48 - (-22) / 2 = 59.
            text_y = mHeight / 2 -  (paint.descent() + paint.ascent()) / 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initIcon() {

        try {

            float wide = 0.0f;

            if (text != null) {
                wide = paint.measureText(text);
            }

            icon_x += wide;

            // Integer division; the icon's bounds must already be set, since an empty bounds
            // height gives 0 and puts the icon top at mHeight / 2.
            icon_y = (mHeight - icon.getBounds().height()) / 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制图片
     */
    @Override
    public void draw(@NonNull Canvas canvas) {

        if (text != null) {
            canvas.drawText(text, text_x, text_y, paint);
        }

        if (icon != null) {

            // The icon draws inside its own bounds, so the canvas is shifted to the computed
            // position and restored afterwards for anything drawn later.
            int count = canvas.save();

            canvas.translate(icon_x, icon_y);
            icon.draw(canvas);
            canvas.restoreToCount(count);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    public String getTitle() {
        return text;
    }

    /**
     * Only usable after the first constructor with a nonzero iconId; otherwise icon is null.
     */
    public int getIconHeight() {
        return icon.getBounds().height();
    }

    public int getIconWidth() {
        return icon.getBounds().width();
    }
}
