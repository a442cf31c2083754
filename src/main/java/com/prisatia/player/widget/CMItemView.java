/*
 * Row view for one CM item. create inflates the cm_item layout and must run before ui. ui then
 * draws the item through a ripple-wrapped CMItemDrawable, tints the row when the item is recent,
 * and puts the item's timestamp on the button so a shared click listener can tell which row was
 * pressed.
 */
package com.prisatia.player.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cyroza.monte.library.utils.RippleDrawableUtil;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.cyroza.monte.library.widget.MonteButton;
import com.prisatia.player.R;
import com.prisatia.player.db.CMItem;
import com.prisatia.player.fragment.drawable.CMItemDrawable;

/**
 * CM 아이템 뷰
 */
public class CMItemView extends FrameLayout {

    /**
     * Resolved in create; they hold 0 until then.
     */
    private int bg_color_normal;
    private int bg_color_active;


    private ImageView imageView;
    private MonteButton button;
    private Drawable drawable;

    public CMItemView(@NonNull Context context) {
        this(context, null);
    }

    public CMItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Nothing is inflated here; imageView and button stay null until create is called.
     */
    public CMItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void create() {

        bg_color_normal = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        bg_color_active = ContextCompat.getColor(getContext(), R.color.color_2e);


        View layout = inflate(getContext(), R.layout.cm_item, this);

        imageView = layout.findViewById(R.id.imageChannel);
        imageView.setClickable(true);
        button = layout.findViewById(R.id.button);

    }

    public void ui(CMItem cmItem, OnClickListener onClickListener) {

        // 2초 이내의 값은 활성 효과를 준다.
        long now = System.currentTimeMillis();
        boolean active_cm;

        // Recent means a timestamp newer than two seconds ago, e.g. now 10,000 and timestamp 8,500
        // is above 8,000, so active; 7,900 is not.
        if(cmItem.getCm_time_ts() > now - 1000 * 2) {

            active_cm = true;
        }
        else {
            active_cm = false;
        }


        drawable = new CMItemDrawable(getContext(), cmItem, active_cm);
        // The content description is read here, before the ripple wrap replaces drawable with an
        // object that is no longer a CMItemDrawable.
        CMItemDrawable cmItemDrawable = (CMItemDrawable)drawable;
        setContentDescription(cmItemDrawable.getContentDescription());

        drawable = RippleDrawableUtil.getRippleDrawable(ContextCompat.getColor(getContext(), R.color.colorPrimary), drawable);

        imageView.setImageDrawable(drawable);

        // The active flag drives both the drawable's own look and the row background color.
        setBackgroundColor(active_cm ? bg_color_active : bg_color_normal);

        // One listener may serve many rows; it reads this tag to learn which item's timestamp was
        // pressed.
        button.setTag(R.id.key_value, cmItem.getCm_time_ts());

        button.setOnClickListener(onClickListener);

        // 68 is in ScaleUtils X units and is scaled to the screen before use as pixels.
        int right = ScaleUtils.getInstance().getAdjustXValue(getContext(), 68);
        ((MarginLayoutParams)button.getLayoutParams()).rightMargin = right;

    }

}
