/*
 * Labeled text input view that inflates widget_input and shows a title image, an edit field and an
 * optional button, all configured from XML attributes in initUI. The title text from
 * InputWidgetTitleDrawable becomes the view's content description, and the validation methods put
 * it into a toast built from messageResId. setEnabled switches both the edit field and the box
 * background. Button clicks go to an OnButtonClickListener, which receives this widget.
 */
package com.prisatia.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyroza.monte.library.utils.ScaleUtils;
import com.cyroza.monte.library.widget.MonteButton;
import com.cyroza.monte.library.widget.MonteEditText;
import com.prisatia.player.R;
import com.prisatia.player.fragment.drawable.InputWidgetTitleDrawable;

/**
 *  사용 가능한 속성 :
 *
 *  Input Type : singleLine, password, number,...
 *
 *  MaxEms : 기본 값은 -1. (제한 없음)
 *
 *  MaxLength : 입력 가능한 길이를 몇 문자로 제한 할것인가에 대한 기본 값은 -1. (제한 없음)
 *
 *  Title Icon : 제목 아이콘
 *
 *  강제 입력 여부(Mandatory Input) true인 경우 필수 입력이다.
 */

public class InputWidget extends FrameLayout implements View.OnClickListener {

    private MonteEditText valueEditText;

    private MonteButton buttonView;

    private ImageView titleView;

    /**
     * Read once from inputMandatory in initUI. It is also passed to the title drawable and makes
     * checkValue reject empty text.
     */
    private boolean mandatory = false;

    private boolean enabled = true;

    private View layoutBox;

    /**
     * String resource used as a format, with the content description as its argument, for the
     * empty-value toast. Defaults to msg_input_value_type1.
     */
    private int messageResId;

    public InputWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(attrs);
    }

    public InputWidget(Context context) {
        this(context, null);
    }

    public InputWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initUI(AttributeSet attrs) {
        View view =  inflate(getContext(), R.layout.widget_input, this);

        titleView = view.findViewById(R.id.title);
        valueEditText = view.findViewById(R.id.value);
        buttonView = view.findViewById(R.id.button);
        layoutBox = view.findViewById(R.id.layout_box);

        buttonView.setOnClickListener(this);

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.InputWidget);
        if(ta != null) {
            mandatory = ta.getBoolean(R.styleable.InputWidget_inputMandatory, false);
            enabled = ta.getBoolean(R.styleable.InputWidget_android_enabled, true);
            messageResId = ta.getResourceId(R.styleable.InputWidget_inputMessage, R.string.msg_input_value_type1);

            int titleResId = ta.getResourceId(R.styleable.InputWidget_inputTitle, 0);
            // Falls back to the edit field's current input type, so an omitted android:inputType
            // keeps whatever the inflated layout set.
            int inputTypeValue = ta.getInt(R.styleable.InputWidget_android_inputType, valueEditText.getInputType());
            int maxLengthValue = ta.getInt(R.styleable.InputWidget_android_maxLength, -1);
            int maxEmsValue = ta.getInt(R.styleable.InputWidget_android_maxEms, -1);

            InputWidgetTitleDrawable drawable = new InputWidgetTitleDrawable(getContext(), titleResId, mandatory);
            titleView.setImageDrawable(drawable);

            valueEditText.setInputType(inputTypeValue);
            // Only a positive length installs a filter, so the default -1 and 0 leave input
            // unlimited. The new array replaces any filters already on the field.
            if(maxLengthValue > 0) {
                valueEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLengthValue)});
            }

            if(maxEmsValue > 0) {
                valueEditText.setMaxEms(maxEmsValue);
            }

            // The title text doubles as the content description, which checkValue and isNotEmpty
            // put into their toast messages.
            setContentDescription(drawable.getTitle());

            // 버튼 사용
            boolean useButtonView = ta.getBoolean(R.styleable.InputWidget_inputButtonVisible, false);
            int buttonTextId = ta.getResourceId(R.styleable.InputWidget_inputButtonText, 0);
            int buttonBackgroundId = ta.getResourceId(R.styleable.InputWidget_inputButtonBackground, 0);

            if(useButtonView) {
                buttonView.setVisibility(View.VISIBLE);
            }
            else {
                buttonView.setVisibility(View.GONE);
            }

            // Both the label and the accessibility description come from the same resource. A
            // value of 0 means the attribute was absent, and the layout's own text stays.
            if(buttonTextId != 0) {
                String text = getResources().getString(buttonTextId);
                buttonView.setText(buttonTextId);
                buttonView.setContentDescription(text);
                buttonView.requestLayout();
            }

            if(buttonBackgroundId != 0) {
                buttonView.setBackgroundResource(buttonBackgroundId);
                buttonView.requestLayout();
            }

            ta.recycle();
        }

        // Runs only after the views are bound, because setEnabled touches valueEditText and
        // layoutBox. It applies the android:enabled value read above, which defaults to true.
        setEnabled(enabled);

        // The cast assumes the button's layout params support margins. The right margin is 20
        // scaled through ScaleUtils.
        ViewGroup.MarginLayoutParams buttonLp = (ViewGroup.MarginLayoutParams)buttonView.getLayoutParams();
        buttonLp.rightMargin = ScaleUtils.getInstance().getAdjustXValue(getContext(), 20);
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public String getText() {
        return valueEditText.getText().toString();
    }

    public void setText(String text) {
        valueEditText.setText(text);
    }

    /**
     * 입력 값을 체크 하는 함수.
     * @return 값이 정상이면  true, 비정상이면 false
     */
    public boolean checkValue() {

        // Fails only when the text is empty and the widget is mandatory, so an optional empty
        // field passes. On failure a short toast names the field.
        if(TextUtils.isEmpty(getText()) && isMandatory()) {
            Toast.makeText(getContext(), getResources().getString(messageResId, getContentDescription()), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public boolean isNotEmpty() {

        // Unlike checkValue, empty text fails here whatever the mandatory flag, and shows the same
        // toast.
        if(TextUtils.isEmpty(getText())) {
            Toast.makeText(getContext(), getResources().getString(messageResId, getContentDescription()), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        valueEditText.setEnabled(enabled);
        if(enabled) {
            layoutBox.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_27));
        }
        else {
            layoutBox.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rect_text_box));
        }

        super.setEnabled(enabled);
    }

    private OnButtonClickListener onButtonClickListener = null;

    @Override
    public void onClick(View v) {
        // Passes this widget rather than the clicked button, so one listener can tell several
        // InputWidgets apart. With no listener set, the click is ignored.
        if(onButtonClickListener != null) {
            onButtonClickListener.onClick(this);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        onButtonClickListener = listener;
    }

    public interface OnButtonClickListener {
        void onClick(InputWidget inputView);
    }
}
