package com.cyroza.monte.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyroza.monte.library.Monte;

/**
 * Converts sizes given in design units to screen pixels, using the ratio of the display size to
 * Monte.configuration.baseWidth and baseHeight.
 */
public class ScaleUtils {

    private static final String logTag = "ScaleUtils";

    /**
     * -1 means "not computed yet". The value is filled from the first context passed in and then
     * kept for the process. This class never refreshes it, so it stays the same after a rotation
     * or a display change.
     */
    public static float xScale = -1;
    public static float yScale = -1;
    private static ScaleUtils instance;

    public static ScaleUtils getInstance() {
        if(instance == null) instance = new ScaleUtils();
        return instance;
    }

    /**
     * 현재 가로 비율
     * @param context
     * @return
     */
    public float getXScale(Context context) {
        if (xScale < 0) xScale = context.getResources().getDisplayMetrics().widthPixels / Monte.configuration.baseWidth;
        return xScale;
    }

    /**
     * 현재 세로 비율
     * @param context
     * @return
     */
    public float getYScale(Context context) {
        if (yScale < 0) yScale = context.getResources().getDisplayMetrics().heightPixels / Monte.configuration.baseHeight;
        return yScale;
    }

    /**
     * 가로 길이 출력 값
     * @param context   context
     * @param objValue    가로 길이 원본 값
     * @return          가로 길이 변환 값
     */
    public int getAdjustXValue(Context context, int objValue) {
      // The cast truncates toward zero. At a scale of 1.5, 33 becomes 49, not 50.
      return (int) ((float) objValue * getXScale(context));
    }

    /**
     * 세로 길이 출력 값
     * @param context   context
     * @param objValue    세로 길이 원본 값
     * @return          세로 길이 변환 값
     */
    public int getAdjustYValue(Context context, int objValue) {
      return (int) ((float) objValue * getYScale(context));
    }

    /**
     * 기준 화면비중 작은 값 출력
     * @param context
     * @param objValue
     * @return
     */
    public int getAdjustMinValue(Context context, int objValue) {
       // The smaller ratio keeps the aspect and fits both axes. With x 1.5 and y 1.2, a value of
       // 100 becomes 120.
       return (int)((float) objValue * Math.min(getXScale(context), getYScale(context)));
    }

    /**
     * 기준 화면비중 큰 값 출력
     * @param context
     * @param objValue
     * @return
     */
    public int getAdjustMaxValue(Context context, int objValue) {
      // The larger ratio fills both axes and can overflow one. With x 1.5 and y 1.2, a value of
      // 100 becomes 150.
      return (int)((float) objValue * Math.max(getXScale(context), getYScale(context)));
    }

    /**
     * 기준 화면비중 작은 값 출력
     * @param context
     * @param objValue
     * @return
     */
    public float getAdjustMinValue(Context context, float objValue) {
      // The float overloads keep the fraction. The int overloads above drop it.
      return objValue * Math.min(getXScale(context), getYScale(context));
    }

    /**
     * 기준 화면비중 큰 값 출력
     * @param context
     * @param objValue
     * @return
     */
    public float getAdjustMaxValue(Context context, float objValue) {
        return objValue * Math.max(getXScale(context), getYScale(context));
    }

    /**
     * ImageView 스트레칭
     * @param context
     * @param imageView
     */
    public void viewResizing(Context context, ImageView imageView) {
      viewResizing(context, imageView.getDrawable(), imageView);
    }

    /**
     * ImageButton 크기 조정
     * @param context
     * @param button
     */
    public void viewResizing(Context context, ImageButton button) {
      viewResizing(context, button.getDrawable(), button);
    }

    /**
     * 리소스의 비율로 스트레칭한다. view의 child는 변환하지 않는다.
     * @param context
     * @param view
     */
    public void viewResizing(Context context, ViewGroup view) {
        viewResizing(context, view.getBackground(), view);
    }

    /**
     * 리소스의 비율로 스트레칭한다.
     * @param context
     * @param view
     */
    public void viewResizing(Context context, TextView view) {
        viewResizing(context, view.getBackground(), view);
    }

    /**
     * 리소스의 비율로 스트레칭한다.
     * @param context
     * @param view
     */
    public void viewResizing(Context context, View view) {
      // Overloads are picked by the static type, so a reference typed as View lands here.
      // ImageView and ImageButton resize by their image; every other view resizes by its
      // background.
      Drawable drawable = null;
      if(view instanceof ImageView) {
        drawable = ((ImageView) view).getDrawable();
      } else if(view instanceof ImageButton) {
        drawable = ((ImageButton) view).getDrawable();
      } else {
        drawable = view.getBackground();
      }

      viewResizing(context, drawable, view);
    }

    /**
     * 비율로 스트레칭한다.
     * @param context
     * @param view
     */
    public void viewResizing(Context context, Drawable drawable, View view) {
      // A null drawable leaves the view untouched. Only the existing LayoutParams object is
      // written and no layout is requested here, so the new size shows at the next layout pass.
      if (drawable != null) {
          ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
          // A drawable with no intrinsic size reports -1. After scaling and truncation, a scale of
          // 1.5 gives -1, the same value as MATCH_PARENT.
          layoutParams.width = getAdjustMinValue(context, drawable.getIntrinsicWidth());
          layoutParams.height = getAdjustMinValue(context, drawable.getIntrinsicHeight());
      }
    }

    /**
     * 최대 비율로 스트레칭한다.
     * @param context
     * @param view
     */
    public void viewMaxResizing(Context context, View view) {
      Drawable drawable = null;
      if(view instanceof ImageView) {
        drawable = ((ImageView) view).getDrawable();
      } else if(view instanceof ImageButton) {
        drawable = ((ImageButton) view).getDrawable();
      } else {
        drawable = view.getBackground();
      }

      if (drawable != null) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getAdjustMaxValue(context, drawable.getIntrinsicWidth());
        layoutParams.height = getAdjustMaxValue(context, drawable.getIntrinsicHeight());
      }
    }

    /**
     * 리소스 가로 길이를 최대 비율로 변환한 값
     * @param context
     * @param view
     * @return
     */
    public int getWidth(Context context, View view) {
        Drawable drawable = null;
        if(view instanceof ImageView) {
          drawable = ((ImageView) view).getDrawable();
        } else if(view instanceof ImageButton) {
          drawable = ((ImageButton) view).getDrawable();
        } else {
          drawable = view.getBackground();
        }
      // There is no null check here. A view with neither an image nor a background throws
      // NullPointerException.
      return getAdjustMaxValue(context, drawable.getIntrinsicWidth());
    }

    /**
     * The measure spec of a side with a fixed size: a negative side is measured from its own spec,
     * any other keeps its fixed size exactly.
     */
    public int getFixedMeasureSpec(int fixedSize, int measureSpec) {
        return fixedSize < 0 ? measureSpec : View.MeasureSpec.makeMeasureSpec(fixedSize, View.MeasureSpec.EXACTLY);
    }

    /**
     * stateSets : stateResources 각각에 대응하는 상태 배열 / 평상시 상태는 normal 리소스로 추가된다.
     * @param context
     * @param normal
     * @param stateResources
     * @param stateSets ex) { { android.R.attr.state_pressed }, { android.R.attr.state_checked }, { android.R.attr.state_enabled },  { android.R.attr.state_focused }, { android.R.attr.state_selected } }
     * @return
     */
    public Drawable getStateListDrawable(Context context, int normal, int[] stateResources, int[][] stateSets) {
      // stateResources[i] pairs with stateSets[i], so stateSets must be at least as long. Every
      // state drawable takes the scaled size of the normal drawable.
      final int len = stateResources.length;

      StateListDrawable stateDrawable = new StateListDrawable();
      // mutate() detaches this instance's constant state, so changes made to it do not reach other
      // drawables loaded from the same resource.
      Drawable normalDrawable = ContextCompat.getDrawable(context, normal).mutate();

      final int width = getInstance().getAdjustMinValue(context, normalDrawable.getIntrinsicWidth());
      final int height = getInstance().getAdjustMinValue(context, normalDrawable.getIntrinsicHeight());

      normalDrawable.setBounds(0, 0, width, height);

      for (int i = 0; i < len; i++) {
          Drawable drawable = ContextCompat.getDrawable(context, stateResources[i]).mutate();
        drawable.setBounds(0, 0, width, height);
        stateDrawable.addState(stateSets[i], drawable);
      }

      // StateListDrawable uses the first state set that matches, and an empty set matches every
      // state. The normal drawable must therefore be added last, or it would hide every other
      // state.
      stateDrawable.addState(new int[] {}, normalDrawable);
      stateDrawable.setBounds(0, 0, width, height);

      return stateDrawable;
    }

    /**
     * state에 따른 Drawable 객체 생성
     * @param context
     * @param normal
     * @param pressed
     * @param attrs
     * @return
     */
    public Drawable getStateListDrawable(Context context, int normal, int pressed, int... attrs) {
        Drawable normalDrawable = ContextCompat.getDrawable(context, normal).mutate();
        Drawable pressedDrawable = ContextCompat.getDrawable(context, pressed).mutate();

        final int width = getInstance().getAdjustMinValue(context, normalDrawable.getIntrinsicWidth());
        final int height = getInstance().getAdjustMinValue(context, normalDrawable.getIntrinsicHeight());

        normalDrawable.setBounds(0, 0, width, height);
        pressedDrawable.setBounds(0, 0, width, height);

        StateListDrawable stateDrawable = new StateListDrawable();
        // attrs is the state set for the pressed image. Called with no attrs, the set is empty, so
        // the pressed image matches first in every state and normal is never shown.
        stateDrawable.addState(attrs, pressedDrawable);
        stateDrawable.addState(new int[]{}, normalDrawable);
        stateDrawable.setBounds(0, 0, width, height);

        return stateDrawable;
    }

    /**
     * state에 따른 Drawable 객체 생성
     * @param context
     * @param normal
     * @param pressed
     * @param attrs
     * @return
     */
    public Drawable getStateListColorDrawable(Context context, int normal, int pressed, int... attrs) {
      // normal and pressed are color values, not resource ids. No bounds or scaling are applied.
      ColorDrawable normalDrawable = new ColorDrawable(normal);
      ColorDrawable pressedDrawable = new ColorDrawable(pressed);
      StateListDrawable stateDrawable= new StateListDrawable();

      stateDrawable.addState(attrs, pressedDrawable);
      stateDrawable.addState(new int[]{}, normalDrawable);


      return stateDrawable;
    }

    /**
     * BitmapDrawable을 생성
     * @param context
     * @param resId
     * @return
     */
    public BitmapDrawable getScaledDrawable(Context context, int resId) {
      // The cast throws ClassCastException when the resource is not a BitmapDrawable. The returned
      // drawable wraps a new, resized bitmap.
      BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(context, resId).mutate();
      final int width = getInstance().getAdjustMinValue(context, drawable.getIntrinsicWidth());
      final int height = getInstance().getAdjustMinValue(context, drawable.getIntrinsicHeight());

      Bitmap bitmap = BitmapUtils.resizeBitmap(drawable.getBitmap(), width, height);

      return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Drawable을 생성
     * @param context
     * @param resId
     * @return
     */
    public Drawable getDrawable(Context context, int resId) {
      // Only the bounds are scaled; the intrinsic size stays as loaded. CircularSeekBar reads
      // these bounds to get its size.
      Drawable drawable = ContextCompat.getDrawable(context, resId).mutate();
      drawable.setBounds(0,0, getInstance().getAdjustMinValue(context, drawable.getIntrinsicWidth()), getInstance().getAdjustMinValue(context, drawable.getIntrinsicHeight()));

      return drawable;
    }

    /**
     * Drawable을 생성
     * @param context
     * @param resId
     * @return
     */
    public Drawable getDrawable(Context context, int resId, int width, int height) {
      // width and height are used as given, without scaling.
      Drawable drawable = ContextCompat.getDrawable(context, resId).mutate();
      drawable.setBounds(0,0, width, height);

      return drawable;
    }

    /**
     * 서체를 변환한다.
     * @param context
     * @param textSize
     * @return
     */
    public float getFontSize(Context context, float textSize) {
        // The int cast drops the fraction before the result is returned as a float. With 15 at a
        // scale of 1.5, the result is 22.0.
        return (int) (textSize * Math.min(getYScale(context), getXScale(context)));
    }
}
