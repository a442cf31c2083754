/*
 * Draws a form field title with an optional mandatory marker just to its right. Both sit on one
 * baseline, centred in a row 47 design units tall. All positions are computed once in the
 * constructor from design units scaled by ScaleUtils. draw paints only the strings that were set,
 * so a zero title resource or a false mandatory flag leaves that part blank.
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

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.prisatia.player.R;

public class InputWidgetTitleDrawable extends Drawable {

    private int mWidth;
    private int mHeight;

    private Context mContext;

    private TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG|Paint.LINEAR_TEXT_FLAG);
    private TextPaint mandatoryPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG|Paint.LINEAR_TEXT_FLAG);

    private String text = null;
    private float text_x;
    private float text_y;

    private String textMandatory = null;
    private float textMandatory_x;

    public InputWidgetTitleDrawable(Context context, @StringRes int titleRes, boolean isMandatory) {
        mContext = context;
        // Fixed design units: a row height of 47, a title x of 58 and a 14-unit gap before the
        // marker.
        init(titleRes, isMandatory, 47, 58, 14);
    }

    private void init(@StringRes int titleRes, boolean isMandatory, int parent_height, int title_x, int mandatory_padding_left) {

        // Stays 0 when there is no title, so the marker then starts at text_x, itself 0, plus the
        // gap.
        float textWidth = 0;

        try {
            mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            // The height is scaled with the horizontal adjustment, the same one used for the x
            // offsets.
            mHeight = ScaleUtils.getInstance().getAdjustXValue(mContext, parent_height);

            float title_text_size = ScaleUtils.getInstance().getFontSize(mContext, mContext.getResources().getInteger(R.integer.font_size_20));

            // A resource id of 0 means no title: text stays null and is not drawn.
            if (titleRes != 0) {
                text = mContext.getResources().getString(titleRes);

                int textColor = ContextCompat.getColor(mContext, R.color.color_5c);
                titlePaint.setTextSize(title_text_size);
                titlePaint.setAntiAlias(true);
                titlePaint.setColor(textColor);
                titlePaint.setStyle(Paint.Style.FILL);
                titlePaint.setTextAlign(Paint.Align.LEFT);
                titlePaint.setTypeface(Monte.getDefaultFont(mContext));

                text_x = ScaleUtils.getInstance().getAdjustXValue(mContext, title_x);

                // Centres the baseline in the row: with height 47 and ascent -20, descent 5, the
                // result is 23 - (-15)/2 = 30.5.
                text_y = mHeight / 2 - (titlePaint.descent() + titlePaint.ascent())/2;

                textWidth = titlePaint.measureText(text);
            }

            if (isMandatory) {
                textMandatory = mContext.getResources().getString(R.string.str_mandatory);

                int textColor = ContextCompat.getColor(mContext, R.color.colorAccent);
                mandatoryPaint.setTextSize(title_text_size);
                mandatoryPaint.setAntiAlias(true);
                mandatoryPaint.setColor(textColor);
                mandatoryPaint.setStyle(Paint.Style.FILL);
                mandatoryPaint.setTextAlign(Paint.Align.LEFT);
                mandatoryPaint.setTypeface(Monte.getDefaultFont(mContext));
                // Without a title the marker centres itself the same way.
                if (titleRes == 0) {
                    // Without a title, text_y would otherwise stay 0 and the marker would be drawn
                    // above the row.
                    text_y = mHeight / 2 - (mandatoryPaint.descent() + mandatoryPaint.ascent())/2;
                }

                // The marker's x is title start + title width + gap: scaled values of 58, 120 and
                // 14 put it at 192.
                textMandatory_x = text_x + textWidth + ScaleUtils.getInstance().getAdjustXValue(mContext, mandatory_padding_left);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(Canvas canvas) {

        // Null checks skip whichever part was not set up.
        if (text != null) {
            canvas.drawText(text, this.text_x, this.text_y, titlePaint);
        }
        if (textMandatory != null) {
            canvas.drawText(textMandatory, this.textMandatory_x, this.text_y, mandatoryPaint);
        }
    }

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
        // Returns MATCH_PARENT (-1), the value a Drawable uses to report no intrinsic width.
        return mWidth;
    }

    public String getTitle() {
        // Returns null when the drawable was built without a title.
        return this.text;
    }
}
