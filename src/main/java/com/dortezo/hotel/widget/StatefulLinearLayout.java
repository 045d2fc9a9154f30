/*
 * LinearLayout whose background follows drawable state: a cached gray-multiplied copy when
 * pressed, a fresh desaturated copy when disabled, and a fresh plain copy otherwise. Both
 * constructors set only the resource id; initPressedBg then applies it as the background and
 * prepares the pressed copy and the grayscale filter.
 */
package com.dortezo.hotel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dortezo.hotel.R;

public class StatefulLinearLayout extends LinearLayout {
    private int bgResId;
    private Drawable pressedBg;
    private ColorMatrixColorFilter disableFilter;
	
	public StatefulLinearLayout(Context context, int bgResId) {
		super(context);
		this.bgResId = bgResId;
		initPressedBg();
		
	}

	public StatefulLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatefulLinearLayout);
		// Index 0 is the first attribute in the StatefulLinearLayout styleable; the default 0
		// leaves the layout without a background.
		this.bgResId = a.getResourceId(0, 0);
		
		initPressedBg();
	}
	
	private void initPressedBg(){
		// Applying the background here covers both constructors; an id of 0 clears the background.
		setBackgroundResource(bgResId);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		disableFilter = new ColorMatrixColorFilter(cm);
		if(0 != bgResId){
			pressedBg = getResources().getDrawable(bgResId);
			pressedBg.mutate();
			pressedBg.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		}
	}

	@Override
    protected void drawableStateChanged()
    {
		int[] drawableState = getDrawableState();     
        boolean pressed = false;
        for (int state : drawableState)           
        {
             if (state == android.R.attr.state_pressed)
             {
            	 pressed = true;
             }
        }
        
        // With an id of 0, pressedBg stays null, so pressing clears the background.
        if(pressed){
        	setBackgroundDrawable(pressedBg);
        }else{
        	if(0 != bgResId){
	        	Drawable back = null;
	    		// If loading fails, the stack trace is printed and back stays null, so the current
	    		// background is kept.
	    		try {
					back = getResources().getDrawable(bgResId);
				} catch (Exception e) {
					e.printStackTrace();
				}

	    		if(back != null){
					// Mutating keeps the filter change away from the cached pressed copy and other
					// users of the resource.
					back.mutate();
					if (!this.isEnabled()) {
						back.setColorFilter(disableFilter);
					} else {
						back.setColorFilter(null);
					}
					setBackgroundDrawable(back);
	    		}
        	}
        }
    }
}
