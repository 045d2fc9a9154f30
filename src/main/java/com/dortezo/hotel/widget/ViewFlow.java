package com.dortezo.hotel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows the adapter's view at the selected position; a horizontal swipe or the auto-flow timer
 * moves to the neighbour.
 */
public class ViewFlow extends FrameLayout {
	private final Handler handler = new Handler();
	private final int touchSlop;
	private Adapter adapter;
	private CircleFlowIndicator indicator;
	private int sideBuffer, position;
	private long timeSpan = 3000;
	private float downX;

	private final Runnable autoFlow = new Runnable() {
		public void run() {
			setSelection(position + 1);
			handler.postDelayed(this, timeSpan);
		}
	};

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			setSelection(position);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		setSelection(0);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setViewFlow(this);
	}

	public void setmSideBuffer(int sideBuffer) {
		this.sideBuffer = sideBuffer;
	}

	public int getSideBuffer() {
		return sideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public int getSelectedItemPosition() {
		return position;
	}

	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		this.position = position;
		View old = getChildCount() > 0 ? getChildAt(0) : null;
		View v = adapter.getView(position, old, this);
		if (v != old) {
			removeAllViews();
			addView(v);
		}
		if (indicator != null) {
			indicator.invalidate();
		}
	}

	public void startAutoFlowTimer() {
		handler.removeCallbacks(autoFlow);
		handler.postDelayed(autoFlow, timeSpan);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(autoFlow);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop) {
				setSelection(position + (dx < 0 ? 1 : -1));
			}
		}
		return true;
	}
}
