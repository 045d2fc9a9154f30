package com.dortezo.hotel.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds a refreshable view; a drag past a threshold at its start or end (as the mode allows) calls
 * the listener, and a label shows until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mLabel;
	private final int mTouchSlop, mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mListener;
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mLabel = new TextView(context);
		mLabel.setText("加载中…");
		mLabel.setGravity(Gravity.CENTER);
		mLabel.setPadding(0, 10, 0, 10);
		mLabel.setVisibility(GONE);
		mRefreshableView = createRefreshableView(context);
		super.addView(mLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mLabel.setVisibility(GONE);
	}

	private boolean pulled(float dy, int min) {
		return mMode == Mode.PULL_FROM_START ? dy > min && isReadyForPullStart()
				: -dy > min && isReadyForPullEnd();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing || mMode == Mode.DISABLED) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && pulled(ev.getY() - mDownY, mTouchSlop);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing || mMode == Mode.DISABLED) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && pulled(ev.getY() - mDownY, mThreshold)) {
			mRefreshing = true;
			removeView(mLabel);
			super.addView(mLabel, mMode == Mode.PULL_FROM_START ? 0 : -1, mLabel.getLayoutParams());
			mLabel.setVisibility(VISIBLE);
			if (mListener != null) {
				mListener.onRefresh(this);
			}
		}
		return true;
	}
}
