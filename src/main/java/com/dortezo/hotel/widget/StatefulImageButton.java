/*
 * Image button whose background follows its drawable state: a cached gray-multiplied copy when
 * pressed, a fresh desaturated copy when disabled, and a fresh plain copy otherwise. The resource
 * id comes from a constructor argument or from XML, and initPressedBg builds the pressed copy and
 * the grayscale filter from it. setLett and setRight switch between two icons, rebuild the pressed
 * copy and refresh the state, so the change shows at once.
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
import android.widget.ImageButton;

import com.dortezo.hotel.R;

public class StatefulImageButton extends ImageButton {
	public static final int STATE_PRESSED = android.R.attr.state_pressed;

    private int nBgResId;
    private Drawable pressedBg;
    private ColorMatrixColorFilter disableFilter;
	
	public StatefulImageButton(Context context, int bgResId) {
		super(context);
		this.nBgResId = bgResId;
		setBackgroundResource(nBgResId);
		
		initPressedBg();
	}

	public StatefulImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatefulImageButton);
		// Index 0 is the first attribute in the StatefulImageButton styleable; the default 0 means
		// no background.
		this.nBgResId = a.getResourceId(0, 0);
		setBackgroundResource(nBgResId);
		
		initPressedBg();
	}
	
	/**
	 * Only the id is stored here. The pressed copy keeps the earlier resource until initPressedBg
	 * runs again, and the new id appears at the next state change.
	 */
	public void setSgBackgroundResource(int resId) {
		nBgResId = resId;
	}

	/**
	 * refreshDrawableState triggers drawableStateChanged, which applies the new icon right away
	 * instead of waiting for the next touch.
	 */
	public void setLett() { nBgResId = R.drawable.icon_more; initPressedBg(); refreshDrawableState(); }

	public void setRight() { nBgResId = R.drawable.icon_more_up; initPressedBg(); refreshDrawableState(); }
	
	private void initPressedBg() {
		// The resource never change, so cache here
		if (nBgResId != 0) {
			pressedBg = getResources().getDrawable(nBgResId);
			pressedBg.mutate();
			pressedBg.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		}
		
		// Saturation 0 makes the matrix grayscale; it is rebuilt on each initPressedBg call.
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		disableFilter = new ColorMatrixColorFilter(cm);

	}


	@Override
	protected void drawableStateChanged()
	{
		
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
				// The drawable is mutated before filtering, so the filter stays off the cached
				// pressed copy and other users of the resource.
				Drawable drawable = getResources().getDrawable(nBgResId);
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
