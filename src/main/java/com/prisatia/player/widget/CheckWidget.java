/*
 * Checkbox with a label and an optional link line, inflated from widget_check and set up from XML
 * attributes. Changes to the inner checkbox pass through onCheckedChanged, which relays them to
 * this widget's own listener. When a checked label is given, the label text also switches between
 * the normal and checked strings.
 */
package com.prisatia.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyroza.monte.library.widget.MonteCheckBox;
import com.cyroza.monte.library.widget.MonteTextView;
import com.prisatia.player.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckWidget extends FrameLayout implements CompoundButton.OnCheckedChangeListener {

    /**
     * Reports the CheckWidget itself, not the inner checkbox, so callers can tell widgets apart.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckWidget buttonView, boolean isChecked);
    }

    private MonteCheckBox checkView = null;
    private MonteTextView textView = null;
    private TextView linkView = null;

    private OnCheckedChangeListener onCheckedChangeListener = null;
    /**
     * Resource ids for the normal and checked labels; 0 means the attribute was not set.
     */
    private int textResId;
    private int checkedTextResId;


    public CheckWidget(Context context) {
        this(context, null);
    }

    public CheckWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initUI(attrs);

    }

    private void initUI(AttributeSet attrs) {

        View layout = inflate(getContext(), R.layout.widget_check, this);

        checkView = layout.findViewById(R.id.checkbox);
        textView = layout.findViewById(R.id.text);
        linkView = layout.findViewById(R.id.link);

        // Registered before the initial setChecked below, so a checked default already runs the
        // label switch in onCheckedChanged; the outside listener is still null at that point.
        checkView.setOnCheckedChangeListener(this);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CheckWidget);

        if(a != null) {

            textResId = a.getResourceId(R.styleable.CheckWidget_checkLabel, 0);

            int linkResId = a.getResourceId(R.styleable.CheckWidget_checkLink, 0);

            // Falls back to textColorPrimary; the same color goes to the label, the link text and
            // the link highlight.
            int textColor = a.getColor(R.styleable.CheckWidget_android_textColor, ContextCompat.getColor(getContext(), R.color.textColorPrimary));
            boolean checked = a.getBoolean(R.styleable.CheckWidget_android_checked, false);

            checkedTextResId = a.getResourceId(R.styleable.CheckWidget_checkLabelChecked, 0);
            if(textResId != 0)
                textView.setText(textResId);
            textView.setTextColor(textColor);

            // The link line shows only when checkLink is set; Linkify makes web addresses in it
            // clickable, and LinkMovementMethod lets those links take taps.
            if(linkResId != 0) {
                linkView.setText(linkResId);
                linkView.setVisibility(VISIBLE);
                linkView.setTextColor(textColor);
                linkView.setLinkTextColor(textColor);
                linkView.setMovementMethod(LinkMovementMethod.getInstance());
                Linkify.addLinks(linkView, Linkify.WEB_URLS);

            }
            else
                linkView.setVisibility(GONE);

            checkView.setChecked(checked);

            if(checked && checkedTextResId != 0)
                textView.setText(checkedTextResId);

            // Taken once from the label shown at this point; later label switches do not update
            // it.
            setContentDescription(textView.getText());

            a.recycle();

        }

    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    /**
     * Makes the link view's whole current text a link to url. The text itself is compiled as the
     * pattern, so characters with regex meaning are read as regex. The filter returns an empty
     * string, so the link target is url alone.
     */
    public void setLinkUrl(final String url) {

        Linkify.TransformFilter transformFilter = new Linkify.TransformFilter() {
            public final String transformUrl(final Matcher match, String url) {
                return "";
            }
        };

        Pattern pattern = Pattern.compile(linkView.getText().toString());
        Linkify.addLinks(linkView, pattern, url, null, transformFilter);
    }

    public boolean isChecked() {
        return checkView.isChecked();
    }

    /**
     * Goes through the inner checkbox, so a real change fires onCheckedChanged, the outside
     * listener and the label switch.
     */
    public void setChecked(boolean value) {
        checkView.setChecked(value);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if(onCheckedChangeListener != null)
            onCheckedChangeListener.onCheckedChanged(this, isChecked);

        // Only when a checked label exists: unchecked shows the normal label, checked shows the
        // checked one.
        if(checkedTextResId != 0) {
            textView.setText(!isChecked ? textResId : checkedTextResId);
        }

    }
}
