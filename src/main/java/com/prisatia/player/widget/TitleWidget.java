/*
 * Title bar that renders its heading as a TitleDrawable in an ImageView, optionally with a small
 * right-hand icon, and exposes the heading as the content description. initUI reads the left
 * padding first and then builds the content from titleRes, titleIcon and titleRightIcon. Last,
 * android:text replaces that content when present. Every setData and setText call removes all
 * children and rebuilds, so only the latest call's content remains.
 */
package com.prisatia.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.cyroza.monte.library.utils.ScaleUtils;
import com.prisatia.player.R;
import com.prisatia.player.fragment.drawable.TitleDrawable;

public class TitleWidget extends FrameLayout {

    private ImageView imageView;
    private ImageView imageView2;

    /**
     * Value passed to TitleDrawable as its left padding when titlePaddingLeft is not set.
     */
    private final int DEFAULT_PADDING_LEFT_PX = 58;

    private int paddingLeft = DEFAULT_PADDING_LEFT_PX;

    public TitleWidget(Context context) {
        this(context, null);
    }

    public TitleWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(attrs);
    }

    private void initUI(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TitleWidget);
        if(ta != null) {

            // 제목 그림이 만들어지기 전에 왼쪽 여백을 읽어 둔다
            paddingLeft = ta.getInt(R.styleable.TitleWidget_titlePaddingLeft, DEFAULT_PADDING_LEFT_PX);

            int headerResId = ta.getResourceId(R.styleable.TitleWidget_titleRes, 0);
            int iconResId = ta.getResourceId(R.styleable.TitleWidget_titleIcon, 0);
            int iconRes2Id = ta.getResourceId(R.styleable.TitleWidget_titleRightIcon, 0);

            setData(headerResId, iconResId, iconRes2Id);

            setBackgroundColor(ta.getColor(R.styleable.TitleWidget_titleBackgroundColor, ContextCompat.getColor(getContext(), R.color.colorPrimary)));
            CharSequence title = ta.getText(R.styleable.TitleWidget_android_text);
            // A text title replaces the drawable built by setData above, including any right icon,
            // because setText also clears all children.
            if(title != null) {
                setText(title);
            }
            ta.recycle();
        }
    }

    public void setData(int headerResId, int iconResId) {
        // The two-argument form builds the same title without a right icon.
        removeAllViews();
        imageView = new ImageView(getContext());
        addView(imageView);

        TitleDrawable titleDrawable = new TitleDrawable(getContext(), headerResId, iconResId, paddingLeft);
        imageView.setImageDrawable(titleDrawable);
        setContentDescription(titleDrawable.getTitle());
    }

    public void setData(int headerResId, int iconResId, int iconRes2Id) {
        removeAllViews();
        imageView = new ImageView(getContext());
        addView(imageView);

        TitleDrawable titleDrawable = new TitleDrawable(getContext(), headerResId, iconResId, paddingLeft);
        imageView.setImageDrawable(titleDrawable);
        setContentDescription(titleDrawable.getTitle());

        if(iconRes2Id != 0) {
            // The cast requires a bitmap resource. The icon is rescaled to a square one third of
            // 96 scaled through ScaleUtils, using integer division; a scaled 96, for example,
            // gives 32 px.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(iconRes2Id);

            Bitmap bitmap = bitmapDrawable.getBitmap();

            int iconSize = ScaleUtils.getInstance().getAdjustXValue(getContext(), 96) / 3;

            BitmapDrawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true));

            // The icon sits vertically centered at the right edge with a scaled margin of 26. It
            // is drawn over the title image because it is added after it.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = ScaleUtils.getInstance().getAdjustXValue(getContext(), 26);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            imageView2 = new ImageView(getContext());
            imageView2.setImageDrawable(drawable);
            imageView2.setLayoutParams(params);
            addView(imageView2);
        }
    }

    public void setText(CharSequence text) {
        removeAllViews();
        imageView = new ImageView(getContext());
        addView(imageView);

        TitleDrawable titleDrawable = new TitleDrawable(getContext(), text, paddingLeft);
        imageView.setImageDrawable(titleDrawable);
        setContentDescription(titleDrawable.getTitle());
    }

    public void setIconRes2OnClickListener(View.OnClickListener onClickListener) {
        // imageView2 is assigned only when setData received a nonzero right icon id.
        imageView2.setOnClickListener(onClickListener);
    }
}
