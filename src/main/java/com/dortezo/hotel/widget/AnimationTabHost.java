package com.dortezo.hotel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

/**
 * With the open animation on, a new tab's content slides in from the side of its index.
 */
public class AnimationTabHost extends TabHost {
	private boolean openAnimation;

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOpenAnimation(boolean openAnimation) {
		this.openAnimation = openAnimation;
	}

	@Override
	public void setCurrentTab(int index) {
		int old = getCurrentTab();
		super.setCurrentTab(index);
		if (openAnimation && old >= 0 && index != old && getCurrentView() != null) {
			Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, index > old ? 1f : -1f,
					Animation.RELATIVE_TO_PARENT, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
			a.setDuration(300);
			getCurrentView().startAnimation(a);
		}
	}
}
