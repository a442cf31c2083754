package com.cyroza.monte.library;

@SuppressWarnings("ALL")
public final class R {

    private R() {
    }

    public static final class attr {

        private attr() {
        }

        public static final int backgroundDrawable = 0x7f040043;
        public static final int borderPixelWidth = 0x7f040065;
        public static final int checkedButton = 0x7f040098;
        public static final int checkedDrawable = 0x7f04009a;
        public static final int checkedText = 0x7f0400a1;
        public static final int checkedTextColor = 0x7f0400a2;
        public static final int circleColor = 0x7f0400b9;
        public static final int comment = 0x7f0400fe;
        public static final int commentPixelSize = 0x7f0400ff;
        public static final int innerCircleColor = 0x7f0401f8;
        public static final int interval = 0x7f0401fa;
        public static final int maxValue = 0x7f0402ac;
        public static final int normalColor = 0x7f0402ed;
        public static final int normalDrawable = 0x7f0402ee;
        public static final int normalText = 0x7f0402ef;
        public static final int normalTextColor = 0x7f0402f0;
        public static final int optionNormalDrawable = 0x7f0402f9;
        public static final int optionSelectedDrawable = 0x7f0402fa;
        public static final int optionValue = 0x7f0402fb;
        public static final int pixelHeight = 0x7f040317;
        public static final int pixelWidth = 0x7f040318;
        public static final int pressedColor = 0x7f040328;
        public static final int pressedDrawable = 0x7f040329;
        public static final int progressColor = 0x7f04032d;
        public static final int ripplePressedColor = 0x7f04033f;
        public static final int selectedDrawable = 0x7f040352;
        public static final int selectedPressedDrawable = 0x7f040353;
        public static final int selectedText = 0x7f040354;
        public static final int selectedTextColor = 0x7f040355;
        public static final int textBold = 0x7f0403ec;
        public static final int textPixelSize = 0x7f0403f9;
        public static final int touchEnabled = 0x7f04042c;
        public static final int uncheckedButton = 0x7f040441;
        public static final int uncheckedDrawable = 0x7f040442;
        public static final int uncheckedText = 0x7f040443;
        public static final int uncheckedTextColor = 0x7f040444;
    }

    public static final class color {

        private color() {
        }

        public static final int ripple_pressed_color = 0x7f06026e;
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 0x7f11001c;
        public static final int error_unexpected = 0x7f11003d;
    }

    public static final class styleable {
        public static final int CircularSeekBar_backgroundDrawable = 0;
        public static final int CircularSeekBar_borderPixelWidth = 1;
        public static final int CircularSeekBar_circleColor = 2;
        public static final int CircularSeekBar_innerCircleColor = 3;
        public static final int CircularSeekBar_interval = 4;
        public static final int CircularSeekBar_maxValue = 5;
        public static final int CircularSeekBar_progressColor = 6;
        public static final int CircularSeekBar_touchEnabled = 7;
        public static final int[] CircularSeekBar = {
                0x7f040043, 0x7f040065, 0x7f0400b9, 0x7f0401f8,
                0x7f0401fa, 0x7f0402ac, 0x7f04032d, 0x7f04042c
        };
        public static final int MonteButton_normalColor = 0;
        public static final int MonteButton_normalDrawable = 1;
        public static final int MonteButton_normalText = 2;
        public static final int MonteButton_normalTextColor = 3;
        public static final int MonteButton_pressedColor = 4;
        public static final int MonteButton_pressedDrawable = 5;
        public static final int MonteButton_ripplePressedColor = 6;
        public static final int MonteButton_selectedDrawable = 7;
        public static final int MonteButton_selectedPressedDrawable = 8;
        public static final int MonteButton_selectedText = 9;
        public static final int MonteButton_selectedTextColor = 10;
        public static final int[] MonteButton = {
                0x7f0402ed, 0x7f0402ee, 0x7f0402ef, 0x7f0402f0,
                0x7f040328, 0x7f040329, 0x7f04033f, 0x7f040352,
                0x7f040353, 0x7f040354, 0x7f040355
        };
        public static final int MonteCheckBox_checkedButton = 0;
        public static final int MonteCheckBox_checkedDrawable = 1;
        public static final int MonteCheckBox_checkedText = 2;
        public static final int MonteCheckBox_checkedTextColor = 3;
        public static final int MonteCheckBox_uncheckedButton = 4;
        public static final int MonteCheckBox_uncheckedDrawable = 5;
        public static final int MonteCheckBox_uncheckedText = 6;
        public static final int MonteCheckBox_uncheckedTextColor = 7;
        public static final int[] MonteCheckBox = {
                0x7f040098, 0x7f04009a, 0x7f0400a1, 0x7f0400a2,
                0x7f040441, 0x7f040442, 0x7f040443, 0x7f040444
        };

        public static final int MonteRadioButton_comment = 0;
        public static final int MonteRadioButton_commentPixelSize = 1;
        public static final int MonteRadioButton_optionNormalDrawable = 2;
        public static final int MonteRadioButton_optionSelectedDrawable = 3;
        public static final int MonteRadioButton_optionValue = 4;
        public static final int[] MonteRadioButton = {
                0x7f0400fe, 0x7f0400ff, 0x7f0402f9, 0x7f0402fa,
                0x7f0402fb
        };
        public static final int MonteTextView_textBold = 0;
        public static final int MonteTextView_textPixelSize = 1;
        public static final int[] MonteTextView = {
                0x7f0403ec, 0x7f0403f9
        };
        public static final int MonteView_pixelHeight = 0;
        public static final int MonteView_pixelWidth = 1;
        public static final int[] MonteView = {
                0x7f040317, 0x7f040318
        };

        private styleable() {
        }
    }
}
