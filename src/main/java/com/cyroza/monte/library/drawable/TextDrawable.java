/*
 * Draws one line of text with a prepared Paint and reports the measured text width and the font's
 * ascent-to-descent height as its intrinsic size. Every constructor ends in the last one, which
 * chooses the bold or the default typeface from Monte, measures the text and works out the
 * baseline. The constructors that take a resource id first resolve the string through the context.
 * The text and the sizes are fixed at construction.
 */
package com.cyroza.monte.library.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.cyroza.monte.library.Monte;

public class TextDrawable extends Drawable {

    private String text;
    private Paint paint;
    private int textWidth, textHeight;
    private float baseline;

    public TextDrawable(Context context, int textId, int textColor, float textSize) {
        this(context, context.getString(textId), textColor, textSize, false);
    }

    public TextDrawable(Context context, int textId, int textColor, float textSize, boolean isBold) {
        this(context, context.getString(textId), textColor, textSize, isBold);
    }

    public TextDrawable(Context context, String text, int textColor, float textSize) {
        this(context, text, textColor, textSize, false);
    }

    public TextDrawable(Context context, String text, int textColor, float textSize, boolean isBold) {
        this(context, text, textColor, textSize, isBold, Align.LEFT);
    }

    public TextDrawable(Context context, int textId, int textColor, float textSize, boolean isBold, Align textAlign) {
        this(context, context.getString(textId), textColor, textSize, isBold, textAlign);
    }

    public TextDrawable(Context context, String text, int textColor, float textSize, boolean isBold, Align textAlign) {
        this.text = text;

        paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        // Fake bold is always off, so boldness comes only from the typeface chosen below.
        paint.setFakeBoldText(false);
        paint.setStyle(Style.FILL);
        paint.setTextAlign(textAlign);

        if(isBold){
            paint.setTypeface(Monte.getBoldFont(context));
        } else {
            paint.setTypeface(Monte.getDefaultFont(context));
        }

        // Both sizes are cut down to int, so the reported size can be up to a pixel smaller than
        // the exact measurement.
        textWidth = (int) paint.measureText(text);
        textHeight = (int) (paint.descent() - paint.ascent());
        // Centres the glyphs vertically in a box textHeight tall. With ascent -30 and descent 10,
        // textHeight is 40 and (descent + ascent) / 2 is -10, so the baseline is 20 + 10 = 30.
        // textHeight / 2 is integer division, so a height of 41 also starts from 20.
        baseline = textHeight / 2 - ((paint.descent() + paint.ascent()) / 2.0F);
    }

    @Override
    public void draw(Canvas canvas) {
        // x is always 0. With CENTER or RIGHT alignment the paint places the text around or before
        // that x, so part of it falls left of the origin.
        canvas.drawText(text, 0, baseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getIntrinsicWidth() {
        return textWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return textHeight;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
