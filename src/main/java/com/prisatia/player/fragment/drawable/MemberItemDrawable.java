/*
 * Renders one member row as a single Drawable. The row has a square profile image; beside it are a
 * line holding the item's id, a line with the member's name and info, and, when space allows, a
 * thin divider and phone number after the id. The constructor attaches the supplied
 * Drawable.Callback before init, so the invalidateSelf calls made when Glide loads finish have a
 * target. init always loads a bundled profile logo and, when the member has an image, also a
 * circle-cropped copy of it; each result is bounded to the icon square, and draw prefers the
 * member image. Strings, positions and the divider rectangle are computed once in init and only
 * read by draw.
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

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.utils.MonteUtils;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.prisatia.player.R;
import com.prisatia.player.db.MemberItem;
import com.prisatia.player.glide.GlideApp;

import java.lang.ref.WeakReference;

public class MemberItemDrawable extends Drawable {

    private Context mContext;
    private MemberItem mMemberItem;
    private WeakReference<Drawable.Callback> mCallback = null;

    private int mWidth, mHeight;
    private Drawable defaultDrawable = null;
    private Drawable imageDrawable = null;

    private TextPaint paint_24, paint_20, paint_18, paint_gray;
    private float mNameX, mNameY;
    private float mMemberInfoY;
    private float mServiceY;
    private float mPhoneX, mPhoneY;
    private float mDividerX;
    /**
     * Stays null when the divider and phone are dropped; draw treats a non-null rectangle as the
     * signal to paint both.
     */
    private Rect mDivider = null;

    private String mName, mMemberInfo, mService;
    private String mPhone;

    private int iconSize = 0;

    public MemberItemDrawable(Context context, MemberItem item, Drawable.Callback callback) {
        paint_24 = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint_20 = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint_18 = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        paint_gray = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

        this.mContext = context;
        this.mMemberItem = item;

        mCallback = new WeakReference<>(callback);
        Callback drawableCallback = mCallback.get();

        // The callback is attached before init starts the image loads, so their invalidateSelf
        // calls can reach it.
        setCallback(drawableCallback);
        init();
    }

    private void init() {
        try {

            iconSize = ScaleUtils.getInstance().getAdjustXValue(mContext, 100);
            int paddingStart = ScaleUtils.getInstance().getAdjustXValue(mContext, 20);
            // Intrinsic width is the MATCH_PARENT constant (-1). The height is the icon plus a
            // scaled 6.
            mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            mHeight = iconSize + ScaleUtils.getInstance().getAdjustYValue(mContext, 6);

            mNameX = iconSize + paddingStart;

            int color_primary = ContextCompat.getColor(mContext, R.color.textColorPrimary);
            int color_content = ContextCompat.getColor(mContext, R.color.color_74);

            float textSize_24 = ScaleUtils.getInstance().getFontSize(mContext, mContext.getResources().getInteger(R.integer.font_size_base));
            float textSize_20 = ScaleUtils.getInstance().getFontSize(mContext, mContext.getResources().getInteger(R.integer.font_size_20));
            float textSize_18 = ScaleUtils.getInstance().getFontSize(mContext, mContext.getResources().getInteger(R.integer.font_size_18));

            paint_24.setTextSize(textSize_24);
            paint_24.setAntiAlias(true);
            paint_24.setColor(color_primary);
            paint_24.setStyle(Paint.Style.FILL);
            paint_24.setTextAlign(Paint.Align.LEFT);
            paint_24.setTypeface(Monte.getDefaultFont(mContext));

            paint_20.setTextSize(textSize_20);
            paint_20.setAntiAlias(true);
            paint_20.setColor(color_primary);
            paint_20.setStyle(Paint.Style.FILL);
            paint_20.setTextAlign(Paint.Align.LEFT);
            paint_20.setTypeface(Monte.getDefaultFont(mContext));

            paint_18.setTextSize(textSize_18);
            paint_18.setAntiAlias(true);
            paint_18.setColor(color_primary);
            paint_18.setStyle(Paint.Style.FILL);
            paint_18.setTextAlign(Paint.Align.LEFT);
            paint_18.setTypeface(Monte.getDefaultFont(mContext));

            paint_gray.setTextSize(textSize_18);
            paint_gray.setAntiAlias(true);
            paint_gray.setColor(color_content);
            paint_gray.setStyle(Paint.Style.FILL);
            paint_gray.setTextAlign(Paint.Align.LEFT);
            paint_gray.setTypeface(Monte.getDefaultFont(mContext));

            // Each baseline is a scaled offset minus that paint's descent, so the bottom of the
            // line's descenders lands on the offset: 30, 63 and 92 from the top for the three left
            // lines and 28 for the phone. These vertical offsets are scaled with getAdjustXValue,
            // like the horizontal ones.
            mNameY = ScaleUtils.getInstance().getAdjustXValue(mContext, 30) - paint_24.descent();
            mMemberInfoY = ScaleUtils.getInstance().getAdjustXValue(mContext, 63) - paint_20.descent();
            mServiceY = ScaleUtils.getInstance().getAdjustXValue(mContext, 92) - paint_18.descent();
            mPhoneY = ScaleUtils.getInstance().getAdjustXValue(mContext, 28) - paint_gray.descent();

            int maxNameWidth = ScaleUtils.getInstance().getAdjustXValue(mContext, 340);

            GlideApp.with(mContext)
                    .asDrawable()
                    .load(R.drawable.img_profile_logo)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            defaultDrawable = resource;
                            // Bounds are set and a redraw requested only while no member image is
                            // present. If the member image arrives first, the logo is still stored
                            // but draw keeps showing the image.
                            if (imageDrawable == null && defaultDrawable != null) {
                                defaultDrawable.setBounds(0, 0, iconSize, iconSize);
                                invalidateSelf();
                            }
                        }
                    });

            if(mMemberItem.getMember_image() != null) {
                GlideApp.with(mContext)
                        .asDrawable()
                        .load(mMemberItem.getMember_image())
                        .apply(new RequestOptions().circleCrop())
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

            // Only the id line is ellipsized here. The phone is ellipsized later against whatever
            // width is left, and the member info string is used at full length.
            mName = MonteUtils.getInstance().stringEllipsize(mMemberItem.getId(), paint_24, maxNameWidth);
            mPhone = mMemberItem.getPhone();
            mMemberInfo = mMemberItem.getName() + "  " + mMemberItem.getMember_info();
            mService = mMemberItem.getService_ready_start() + " ~ " + mMemberItem.getService_ready_end();

            float nameTextWidth = paint_24.measureText(mName);
            float dividerPadding = paddingStart;

            // Example with every scaled value equal to its input: icon 100, padding 20, so the
            // limit is 100 + 20 + 340 = 460. A 200-wide name gives a divider at 340 and the phone
            // at 360. A 330-wide name gives a divider at 470, past the limit, so mDividerX becomes
            // 0 while mPhoneX keeps its default 0.
            mDividerX = mNameX + nameTextWidth + dividerPadding;

            // Drop the divider and phone text when they would overflow the name area
            if (mDividerX > iconSize + paddingStart + maxNameWidth) mDividerX = 0;
            else mPhoneX = mDividerX + dividerPadding;

            // If the divider was dropped or mPhoneX falls past the limit, both the divider and the
            // phone are dropped.
            if(mDividerX == 0 || mPhoneX > iconSize + paddingStart + maxNameWidth) {
                mPhoneX = 0;
                mDividerX = 0;
            } else {

                // The phone's width budget is the space from mPhoneX up to the limit; in the
                // example above that is 460 - 360 = 100.
                int contextMaxWidth = (int) (iconSize + paddingStart + maxNameWidth - mPhoneX);
                mPhone = MonteUtils.getInstance().stringEllipsize(mPhone, paint_gray, contextMaxWidth);

                Rect textRect = new Rect();
                paint_gray.getTextBounds(mPhone, 0, mPhone.length(), textRect);
                // The divider takes the phone text's bounds height, so it spans from the phone
                // baseline up by that height.
                int textHeight = textRect.height();

                int lineLeft = (int) mDividerX;
                // Makes the divider one pixel wide, starting at mDividerX.
                int lineRight = (int) (mDividerX + 1);
                int lineTop = (int) (mPhoneY - textHeight);
                int lineBottom = (int) mPhoneY;

                mDivider = new Rect(lineLeft, lineTop, lineRight, lineBottom);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        // A loaded member image takes precedence over the logo. Text is drawn afterwards so it
        // sits on top.
        if (imageDrawable != null) imageDrawable.draw(canvas);
        else if (defaultDrawable != null) defaultDrawable.draw(canvas);

        canvas.drawText(mName, mNameX, mNameY, paint_24);
        canvas.drawText(mMemberInfo, mNameX, mMemberInfoY, paint_20);

        // The phone is drawn only together with the divider, since both depend on the width check
        // in init.
        if (mDivider != null) {
            canvas.drawRect(mDivider, paint_gray);
            canvas.drawText(mPhone, mPhoneX, mPhoneY, paint_gray);
        }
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
        // resource. No bounds are set and no redraw is requested here.
        imageDrawable = resource.mutate();
    }
}
