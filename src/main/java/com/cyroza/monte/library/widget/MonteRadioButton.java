/*
 * Radio button that applies a scaled text size and a Monte font, an optional two-image button that
 * switches on state_checked, and an integer option value. It can also append a suffix string shown
 * at a relative size. All of this is read once in initFromAttributes. optionValue is the only
 * state that can change afterwards, through its getter and setter.
 */
package com.cyroza.monte.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.cyroza.monte.library.Monte;
import com.cyroza.monte.library.R;
import com.cyroza.monte.library.utils.ScaleUtils;

public class MonteRadioButton extends AppCompatRadioButton {

    protected int optionValue = 0;

    public MonteRadioButton(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public MonteRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public MonteRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MonteTextView);
        if (ta != null) {
            // An absent attribute uses the configured default size; an explicit 0 keeps the size
            // from the theme or XML.
            int textPixelSize = ta.getInt(R.styleable.MonteTextView_textPixelSize,
                    Monte.configuration.defaultFontPixelSize);

            if (textPixelSize != 0) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtils.getInstance().getFontSize(getContext(), textPixelSize));
            }

            boolean textBold = ta.getBoolean(R.styleable.MonteTextView_textBold, false);
            if (textBold) {
                setTypeface(Monte.getBoldFont(getContext()));
            } else {
                setTypeface(Monte.getDefaultFont(getContext()));
            }

            ta.recycle();
        }

        ta = getContext().obtainStyledAttributes(attrs, R.styleable.MonteRadioButton);

        if (ta != null) {
            int normalDrawableResId = ta.getResourceId(R.styleable.MonteRadioButton_optionNormalDrawable, 0);
            int selectedDrawableResId = ta.getResourceId(R.styleable.MonteRadioButton_optionSelectedDrawable, 0);

            // Both images are required; with only one, the default radio button drawable stays.
            if (normalDrawableResId != 0 && selectedDrawableResId != 0) {
                Drawable buttonDrawable = ScaleUtils.getInstance().getStateListDrawable(getContext(),
                        normalDrawableResId, selectedDrawableResId, new int[]{android.R.attr.state_checked});
                setButtonDrawable(buttonDrawable);
            }

            // Stored as given, 0 when absent. It plays no part in drawing or checking and is only
            // exposed through getOptionValue and setOptionValue.
            optionValue = ta.getInt(R.styleable.MonteRadioButton_optionValue, 0);

            int res = ta.getResourceId(R.styleable.MonteRadioButton_comment, 0);
            if (res != 0) {
                // Read after the text size above is applied, so the ratio is relative to the final
                // size. For example, 40 px text with a 20 px comment gives a 0.5 span.
                float lastPixelSize = getTextSize();
                float targetPixelSize = ScaleUtils.getInstance().getFontSize(getContext(),
                        ta.getInt(R.styleable.MonteRadioButton_commentPixelSize, 0));

                CharSequence oldText = getText();
                String text = getResources().getString(res);
                StringBuffer sb = new StringBuffer();
                // The old text is flattened to a String, so any spans it carried are dropped. The
                // new span covers only the appended part, from oldText.length() to the end.
                SpannableString ss = new SpannableString(sb.append(oldText).append(text).toString());
                ss.setSpan(new RelativeSizeSpan(targetPixelSize / lastPixelSize),
                        oldText.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(ss);
            }

            ta.recycle();
        }

    }

    public int getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(int optionValue) {
        this.optionValue = optionValue;
    }
}
