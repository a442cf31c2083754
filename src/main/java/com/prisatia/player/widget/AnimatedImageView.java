/*
 * Image view that plays a looping progress animation built in code. init runs from every
 * constructor through the three-argument one and adds one frame per drawable id in the progress
 * array resource, each shown for the progress_duration integer. All frames share one size, scaled
 * through ScaleUtils. The animation only runs between startAnimation and stopAnimation.
 */
package com.prisatia.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.cyroza.monte.library.utils.ScaleUtils;
import com.prisatia.player.R;

public class AnimatedImageView extends AppCompatImageView {
	/**
	 * Built once in init and set as this view's image, so start and stop never find it null.
	 */
	private AnimationDrawable drawableAnimated = null;

    public AnimatedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		init(attrs, defStyle);
    }

    public AnimatedImageView(Context context){
        this(context, null);
    }

    public AnimatedImageView(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }

    private void init(AttributeSet attrs, int defStyle) {
    	
    	final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AnimatedImageView, defStyle, 0);
    	
    	a.getResourceId(R.styleable.AnimatedImageView_animationFrames, 0);

    	a.recycle();

    	// Each entry must be a drawable resource id, since it is passed straight to getDrawable.
    	final int[] progressList = getResources().getIntArray(R.array.progress);
    	drawableAnimated = new AnimationDrawable();
    	final int duration = getResources().getInteger(R.integer.progress_duration);
    	
    	int width, height, scaledWidth, scaledHeight;
    	width = height = scaledWidth = scaledHeight = 0;
    	
    	for(int id : progressList){
    		Drawable drawable = ContextCompat.getDrawable(getContext(), id);

            // Only the first frame is measured; its scaled width and height become the bounds of
            // every later frame too. With an empty array no frame is added and nothing shows.
            if(0 == width){
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();

                // getAdjustMinValue is applied to width and height separately, each from its own
                // intrinsic size.
                scaledWidth = ScaleUtils.getInstance().getAdjustMinValue(getContext(), width);
                scaledHeight = ScaleUtils.getInstance().getAdjustMinValue(getContext(), height);

            }

            drawable.setBounds(0, 0, scaledWidth, scaledHeight);
    		drawableAnimated.addFrame(drawable, duration);
    	}
    	
    	if(drawableAnimated != null)
    		drawableAnimated.setBounds(0, 0, drawableAnimated.getIntrinsicWidth(), drawableAnimated.getIntrinsicHeight());
    	
        setImageDrawable(drawableAnimated);
    }
    
    public void startAnimation(){

    	drawableAnimated.start();
    }
    
    public void stopAnimation(){
    	drawableAnimated.stop();
    }
}
