/*
 * A RadioGroup that maps the checked child to an integer option value and back, using the value
 * held by each MonteRadioButton child. Reading looks up the checked id and asks that button for
 * its value. Writing walks the children and sets each MonteRadioButton checked only when its value
 * matches.
 */
package com.cyroza.monte.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class MonteRadioGroup extends RadioGroup {

    public MonteRadioGroup(Context context) {
        super(context);
        initAttributes(null);
    }

    public MonteRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {

    }

    public int getOptionValue() {
        int checkId = getCheckedRadioButtonId();
        if (checkId != View.NO_ID) {
            MonteRadioButton button = findViewById(checkId);
            return button.getOptionValue();
        } else {
            // 0 is returned both when nothing is checked and when the checked button's own value
            // is 0, so callers cannot tell these apart.
            return 0;
        }
    }

    public void setOptionValue(int optionValue) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof MonteRadioButton) {
                MonteRadioButton monteRadioButton = (MonteRadioButton) view;
                // A value that no button holds unchecks every MonteRadioButton child, and other
                // kinds of children are left untouched.
                monteRadioButton.setChecked(optionValue == monteRadioButton.getOptionValue());
            }
        }
    }
}
