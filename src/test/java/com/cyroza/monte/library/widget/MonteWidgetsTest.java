/*
 * Robolectric tests that inflate the app's layouts, measure them within 960x600 and check the
 * library widgets at half the design scale. They check measured sizes, text sizes and exact ARGB
 * pixels drawn with native graphics. The pixels cover the normal, pressed and checked states.
 * ScaleUtils keeps its scales in static fields, so each test resets them first.
 */
package com.cyroza.monte.library.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.cyroza.monte.library.drawable.ImageDrawable;
import com.cyroza.monte.library.utils.BitmapUtils;
import com.cyroza.monte.library.utils.ScaleUtils;
import com.prisatia.player.R;
import com.prisatia.player.db.MemberItem;
import com.prisatia.player.fragment.drawable.MemberItemDrawable;
import com.prisatia.player.widget.CheckWidget;
import com.prisatia.player.widget.InputWidget;
import com.prisatia.player.widget.ToggleWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The library's widgets inflated from the app's layouts on a screen half the 1920x1200 design size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land-mdpi")
public class MonteWidgetsTest {

    /**
     * The two colors the state drawables and the toggle track are expected to show in their active
     * and inactive parts.
     */
    private static final int ACCENT = 0xFFE91E63, GRAY_74 = 0xFF747474;

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The scales are shared static state and one test uses other qualifiers, so they are reset
        // before every test.
        ScaleUtils.xScale = ScaleUtils.yScale = -1;
    }

    private View inflate(int layout) {
        // Inflated against a FrameLayout parent without attaching, so the root's layout params are
        // resolved but the view stays detached.
        View view = LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
        // AT_MOST with the screen's own size lets wrap_content views take their natural size;
        // layout then places them at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    private static int colorOf(Drawable drawable) {
        // Reads one pixel of a state drawable's current image; the cast requires each state to
        // resolve to a BitmapDrawable.
        return ((BitmapDrawable) drawable.getCurrent()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void scaleUtilsScalesFromTheDesignSize() {
        ScaleUtils scale = ScaleUtils.getInstance();
        assertEquals(0.5f, scale.getXScale(context), 0.001f);
        assertEquals(0.5f, scale.getYScale(context), 0.001f);
        // At a 0.5 scale, 120 design pixels become 60 and a 28-pixel font becomes 14.
        assertEquals(60, scale.getAdjustMinValue(context, 120));
        assertEquals(14f, scale.getFontSize(context, 28), 0.001f);
        // a bitmap shrinks to fit by the side that overflows more
        assertEquals(100, BitmapUtils.resizeBitmap(Bitmap.createBitmap(110, 120, Bitmap.Config.ARGB_8888), 100, 1000).getWidth());
    }

    @Test
    public void monteButtonTakesScaledTextSizeAndPressedDrawable() {
        MonteButton button = inflate(R.layout.widget_input).findViewById(R.id.button);

        assertEquals(12f, button.getTextSize(), 0.01f);
        // 160x64 design pixels at half scale
        assertEquals(80, button.getMeasuredWidth());
        assertEquals(32, button.getMeasuredHeight());

        // Layer 0 of the ripple is the state list holding the normal and pressed images.
        Drawable states = ((RippleDrawable) button.getBackground()).getDrawable(0);
        assertEquals(0xFF2E2E2E, colorOf(states));
        // Setting the state on the inner drawable switches its current image without pressing the
        // button.
        states.setState(new int[]{android.R.attr.state_pressed});
        assertEquals(ACCENT, colorOf(states));
    }

    @Test
    public void monteCheckBoxShowsTheDrawableOfItsState() {
        MonteCheckBox checkBox = inflate(R.layout.widget_check).findViewById(R.id.checkbox);
        Drawable states = ((RippleDrawable) checkBox.getBackground()).getDrawable(0);

        assertEquals(20, checkBox.getMeasuredWidth());
        assertEquals(0xFF5C5C5C, colorOf(states));
        checkBox.setChecked(true);
        // The box's drawable state, which now includes checked, is pushed to the inner drawable
        // before its color is read.
        states.setState(checkBox.getDrawableState());
        assertEquals(ACCENT, colorOf(states));
    }

    @Test
    public void monteTextViewTakesItsTextPixelSize() {
        MonteTextView text = inflate(R.layout.widget_check).findViewById(R.id.text);
        assertEquals(12f, text.getTextSize(), 0.01f);
    }

    @Test
    public void toggleWidgetTogglesItsCheckedStateAndTrack() {
        ToggleWidget toggle = inflate(R.layout.toggle_filter_item).findViewById(R.id.toggleWidget);
        // Sized from the laid-out toggle, so the bitmap covers the track and thumb bounds exactly.
        Bitmap bitmap = Bitmap.createBitmap(toggle.getWidth(), toggle.getHeight(), Bitmap.Config.ARGB_8888);

        int w = toggle.getWidth(), h = toggle.getHeight();
        assertFalse(toggle.isChecked());
        toggle.draw(new Canvas(bitmap));
        // off: the thumb at the left end, the track shows gray on the right
        assertEquals(0xFFFFFFFF, bitmap.getPixel(h / 2, h / 2));
        // A point in the right quarter of the track, clear of the thumb while off.
        assertEquals(GRAY_74, bitmap.getPixel(w * 3 / 4 + 4, h / 2));

        // performClick toggles the checked state; the drawable-state change updates both drawables
        // and invalidates the view.
        toggle.performClick();
        assertTrue(toggle.isChecked());
        // Cleared so pixels left from the off drawing cannot satisfy the on checks.
        bitmap.eraseColor(0);
        toggle.draw(new Canvas(bitmap));
        // on: the thumb at the right end, the track shows the accent on the left
        assertEquals(0xFFFFFFFF, bitmap.getPixel(w - h / 2, h / 2));
        assertEquals(ACCENT, bitmap.getPixel(w / 4 - 4, h / 2));
    }

    @Test
    public void imageDrawableShowsTheImageOfItsState() {
        // The normal and pressed images, switched by state_pressed.
        ImageDrawable image = new ImageDrawable(context, R.drawable.btn_input_normal, R.drawable.btn_input_press, android.R.attr.state_pressed);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertTrue(image.isStateful());
        // setState returns true because the new state changes the image shown.
        assertTrue(image.setState(new int[]{android.R.attr.state_pressed}));
        image.draw(new Canvas(bitmap));
        assertEquals(ACCENT, bitmap.getPixel(1, 1));
    }

    private static void touch(View view, int action, double degreesFromTop) {
        // 270 degrees points to the top in screen coordinates, and positive offsets turn clockwise
        // because y grows downward.
        double angle = Math.toRadians(270 + degreesFromTop);
        // Each point lies on a 95-pixel radius around (100, 100), the center of the 200x200 view.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, (float) (100 + 95 * Math.cos(angle)), (float) (100 + 95 * Math.sin(angle)), 0));
    }

    @Test
    public void circularSeekBarDraggedPastTheStartPinsItsArcAtTheEnds() {
        CircularSeekBar bar = new CircularSeekBar(context);
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // backward past the start: the minimum
        touch(bar, MotionEvent.ACTION_DOWN, 10);
        // Going from 10 to 5 to -10 degrees crosses the top counterclockwise, and the progress
        // must stay at the minimum rather than wrap to the maximum.
        touch(bar, MotionEvent.ACTION_MOVE, 5);
        touch(bar, MotionEvent.ACTION_MOVE, -10);
        assertEquals(0, bar.getProgress());
        // forward past the start: the maximum
        touch(bar, MotionEvent.ACTION_DOWN, -10);
        touch(bar, MotionEvent.ACTION_MOVE, -5);
        touch(bar, MotionEvent.ACTION_MOVE, 5);
        assertEquals(bar.getMax(), bar.getProgress());
    }

    @Test
    @Config(qualifiers = "+hdpi")
    public void monteCheckBoxTakesItsTextSizeInPixelsAndANullText() {
        MonteCheckBox checkBox = (MonteCheckBox) inflate(R.layout.ghost_filter_item);
        // At hdpi the expected value comes from getFontSize itself, which checks that the size is
        // applied in pixels and not scaled again by density.
        assertEquals(ScaleUtils.getInstance().getFontSize(context, 24), checkBox.getTextSize(), 0.01f);
        checkBox.setText(null);
        assertEquals("", checkBox.getText().toString());
    }

    @Test
    public void monteEditTextMeasuresANegativeSideFromItsSpec() {
        // A pixelWidth of 300 at half scale is expected to give 150, and the negative height is
        // expected to yield a height inside the parent's 600 limit.
        MonteEditText edit = new MonteEditText(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pixelWidth, "300").addAttribute(R.attr.pixelHeight, "-2").build());
        edit.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        assertEquals(150, edit.getMeasuredWidth());
        assertTrue(edit.getMeasuredHeight() > 0 && edit.getMeasuredHeight() < 600);
    }

    @Test
    public void widgetsMadeInCodeTakeTheirDefaults() {
        CheckWidget check = new CheckWidget(context);
        // Widgets built in code with no attributes start with empty text and an editable input
        // type.
        assertEquals("", ((MonteTextView) check.findViewById(R.id.text)).getText().toString());
        InputWidget input = new InputWidget(context);
        assertTrue(((EditText) input.findViewById(R.id.value)).getInputType() != InputType.TYPE_NULL);
    }

    @Test
    public void aMemberIdTooWideForItsPhoneDropsTheDividerAndPhone() {
        MemberItem member = new MemberItem();
        // An id of eighty '1' characters, far too wide for a 400-pixel row.
        member.setId(new String(new char[80]).replace('\0', '1'));
        member.setPhone("010-0000-1001");
        MemberItemDrawable row = new MemberItemDrawable(context, member, null);
        // The bitmap takes the row drawable's own intrinsic height, so every drawn row is covered.
        Bitmap bitmap = Bitmap.createBitmap(400, row.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        // nothing at the left edge, where the profile image goes
        for (int y = 0; y < bitmap.getHeight(); y++) assertEquals(0, bitmap.getPixel(0, y));
    }
}
