/*
 * Button whose background follows its drawable state. While pressed it shows a cached,
 * gray-multiplied copy of the background resource; while disabled, a fresh desaturated copy;
 * otherwise a fresh unfiltered copy. Both constructors store the resource id and then call
 * initPressedBg, which builds the cached copy and the grayscale filter that drawableStateChanged
 * later uses. With a resource id of 0 nothing is cached, and pressing sets a null background.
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
import android.widget.Button;

import com.dortezo.hotel.R;

public class StatefulButton extends Button {
	public static final int STATE_PRESSED = android.R.attr.state_pressed;

    private int nBgResId;
    private Drawable pressedBg;
    private ColorMatrixColorFilter disableFilter;
	
	public StatefulButton(Context context, int bgResId) {
		super(context);
		this.nBgResId = bgResId;
		setBackgroundResource(nBgResId);
		
		initPressedBg();
	}

	public StatefulButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatefulButton);
		// Index 0 is the first attribute in the StatefulButton styleable; the default 0 means no
		// background.
		this.nBgResId = a.getResourceId(0, 0);
		a.recycle();
		setBackgroundResource(nBgResId);
		
		initPressedBg();
	}
	
	private void initPressedBg(){
		// The resource never change, so cache here
		if (nBgResId != 0) {
			pressedBg = getResources().getDrawable(nBgResId);
			pressedBg.mutate();
			pressedBg.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		}
		
		// Saturation 0 turns the matrix into a grayscale filter, which is used for the disabled
		// look.
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		disableFilter = new ColorMatrixColorFilter(cm);
	}

	@Override
	protected void drawableStateChanged() {
		
		int[] state = getDrawableState();
		boolean pressed = false;
		for (int s : state) {
			if (s == STATE_PRESSED) {
				// Detect pressed state
				pressed = true;
			}
		}
		
		// Show image in grayscale when disabled
		if (pressed) {
			setBackgroundDrawable(pressedBg);
		} else {
			if (nBgResId != 0) {
				// The drawable is loaded and mutated each time, so setting or clearing its filter
				// never touches the cached pressed copy or other users of the same resource.
				Drawable drawable = getResources().getDrawable(nBgResId);
				
				if (drawable != null) {
					drawable.mutate();
					if (!this.isEnabled()) {
						drawable.setColorFilter(disableFilter);
					} else {
						drawable.setColorFilter(null);
					}
					setBackgroundDrawable(drawable);	
				}
			}
		}

	}

}
