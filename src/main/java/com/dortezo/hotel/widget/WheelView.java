/*
 * Draws a vertical list of adapter strings centred on the current index and turns touch gestures
 * into index changes. The GestureDetector built in the constructor feeds onScroll and onFling,
 * which both go through moveBy to setCurrentItem, the one place that changes currentItem, redraws
 * and calls the listeners. offset holds the part of a drag that has not yet added up to a whole
 * row and shifts the drawn text; onTouchEvent sets it back to zero when the gesture ends.
 */
package com.dortezo.hotel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of adapter texts with the current item in the middle row. A drag moves one item
 * per row height, a fling several; listeners hear each real change once.
 */
public class WheelView extends View {
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint();
	private final int itemHeight;
	private final GestureDetector gestureDetector;
	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private float offset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().scaledDensity;
		textPaint.setTextSize(18 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setColor(0x3300A0E0);
		// Rows are twice the text size: at 18sp and a scaled density of 2 the text is 36px and
		// each row 72px.
		itemHeight = (int) (textPaint.getTextSize() * 2);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true here makes the detector go on to report scroll and fling for this
				// gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				offset -= dy;
				// Half a row of drag rounds to one step: with itemHeight 72 and offset 40, steps
				// is 1, offset becomes -32 and the wheel moves to the previous item, so the text
				// on screen stays where it was.
				int steps = Math.round(offset / itemHeight);
				if (steps != 0) {
					offset -= steps * itemHeight;
					moveBy(-steps);
				}
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// A fling moves a quarter of its velocity per row height: vy -1440 px/s with 72px
				// rows gives 5 items forward, which moveBy then clamps.
				moveBy(Math.round(-vy / 4 / itemHeight));
				return true;
			}
		});
	}

	private void moveBy(int items) {
		if (adapter != null && adapter.getItemsCount() > 0) {
			// Clamping stops a long drag or fling at the first or last item; setCurrentItem would
			// otherwise ignore the out-of-range index and not move at all.
			setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + items)));
		}
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Skipping the current index means listeners only hear real changes.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = adapter == null ? 0 : (int) (textPaint.getTextSize() * adapter.getMaximumLength());
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		canvas.drawRect(0, center - itemHeight / 2f, getWidth(), center + itemHeight / 2f, centerPaint);
		if (adapter == null) {
			return;
		}
		float baseline = center + offset - (textPaint.ascent() + textPaint.descent()) / 2;
		// One extra row above and below the visible ones means text sliding in during a drag is
		// already drawn; with 5 visible items i runs from -3 to 3.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text != null) {
				textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(text, getWidth() / 2f, baseline + i * itemHeight, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			offset = 0;
			invalidate();
		}
		return true;
	}
}
