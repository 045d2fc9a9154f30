/*
 * Drives a WheelView under Robolectric with four items and five visible rows, and records every
 * change event as old>new@current. It checks two things: setCurrentItem notifies only on a real,
 * in-range change, and a short upward drag moves the selection on by exactly one item.
 */
package com.dortezo.hotel.widget;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
	/**
	 * Each entry also records getCurrentItem at call time, so "0>2@2" proves the wheel has already
	 * moved when its listeners run.
	 */
	private final List<String> heard = new ArrayList<String>();
	private WheelView wheel;

	@Before
	public void setUp() {
		wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
		wheel.setVisibleItems(5);
		wheel.setAdapter(new ArrayWheelAdapter(Arrays.asList("1晚", "2晚", "3晚", "4晚")));
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				heard.add(oldValue + ">" + newValue + "@" + w.getCurrentItem());
			}
		});
	}

	@Test
	public void changeReachesListenerOnceWithOldAndNew() {
		// The repeated 2 and the out-of-range 4 (items run 0 to 3) must add nothing to heard.
		wheel.setCurrentItem(2);
		wheel.setCurrentItem(2);
		wheel.setCurrentItem(4);
		assertEquals(Arrays.asList("0>2@2"), heard);
	}

	@Test
	public void dragUpByOneRowSelectsNextItem() {
		// UNSPECIFIED specs let the wheel choose its own height, and a fifth of that height is one
		// row, matching setVisibleItems(5).
		wheel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// The touch starts three rows down; for example, a 250-pixel wheel gives a row of 50 and a
		// starting y of 150.
		float row = wheel.getMeasuredHeight() / 5f, y = 3 * row;
		long t = SystemClock.uptimeMillis();
		touch(t, t, MotionEvent.ACTION_DOWN, y);
		// Six moves, 50 ms apart, each raise the finger a fifth of a row, so the finger ends 1.2
		// rows up (60 px in the example above).
		for (int i = 1; i <= 6; i++) {
			touch(t, t + i * 50, MotionEvent.ACTION_MOVE, y - row * i / 5);
		}
		// The last move and the up repeat the final position 600 ms after the down, so the release
		// adds no further movement.
		touch(t, t + 600, MotionEvent.ACTION_MOVE, y - row * 6 / 5);
		touch(t, t + 600, MotionEvent.ACTION_UP, y - row * 6 / 5);
		// A drag of 1.2 rows must land on the next item only, firing one change from 0 to 1.
		assertEquals(Arrays.asList("0>1@1"), heard);
	}

	private void touch(long down, long time, int action, float y) {
		// x stays at 50 and metaState is 0; recycle returns the event to the pool that
		// MotionEvent.obtain drew it from.
		MotionEvent e = MotionEvent.obtain(down, time, action, 50, y, 0);
		wheel.onTouchEvent(e);
		e.recycle();
	}
}
