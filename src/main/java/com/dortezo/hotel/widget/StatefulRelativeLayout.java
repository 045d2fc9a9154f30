/*
 * RelativeLayout that shows a cached gray-multiplied copy of its background resource while
 * pressed, and the plain resource at any other time. Both constructors apply the resource id, and
 * initBg caches the pressed copy. Unlike the other stateful widgets, it gives the disabled state
 * no grayscale look.
 */
package com.dortezo.hotel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dortezo.hotel.R;

public class StatefulRelativeLayout extends RelativeLayout {
	private int nBgResId;
    private Drawable pressedBg;
	
	public StatefulRelativeLayout(Context context, int bgResId) {
		super(context);
		nBgResId = bgResId;
		setBackgroundResource(bgResId);
		
		initBg();
	}

	public StatefulRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatefulRelativeLayout);
		// Index 0 is the first attribute in the StatefulRelativeLayout styleable; the default 0
		// means no background.
		nBgResId = a.getResourceId(0, 0);
		setBackgroundResource(nBgResId);
		
		initBg();
	}
	
	private void initBg() {
		// The resource never change, so cache here
		if (nBgResId != 0) {
			pressedBg = getResources().getDrawable(nBgResId);
			pressedBg.mutate();
			pressedBg.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		}
	}

	@Override
	protected void drawableStateChanged()
	{
		
		int[] state = getDrawableState();
		boolean pressed = false;
		for (int s : state) {
			if (s == android.R.attr.state_pressed) {
				// Detect pressed state
				pressed = true;
			}
		}
		
		if (pressed) {
			setBackgroundDrawable(pressedBg);
		} else {
			// Reapplying the resource replaces the pressed copy after release; with an id of 0,
			// this clears the background.
			setBackgroundResource(nBgResId);
		}
	}
}
