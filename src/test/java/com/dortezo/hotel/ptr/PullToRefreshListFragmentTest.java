/*
 * Hosts a PullToRefreshListFragment subclass in an activity, counts refresh callbacks in
 * PULL_FROM_END mode and feeds in synthetic drags. A refresh must fire once per pull, must not
 * fire again while refreshing or for a drag in the wrong direction, and must fire again after
 * onRefreshComplete. Item clicks must still map to the right adapter row despite the header the
 * list carries.
 */
package com.dortezo.hotel.ptr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListFragmentTest {

	/**
	 * Public and static with the default constructor so the fragment manager can create it; it
	 * records the adapter item of the clicked row.
	 */
	public static class RowsFragment extends PullToRefreshListFragment {
		Object clicked;

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			clicked = l.getAdapter().getItem(position);
		}
	}

	private int refreshes;

	@Test
	public void pullAtEndRefreshesOnceAndHeaderShiftsRows() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RowsFragment f = new RowsFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		PullToRefreshListView ptr = f.getPullToRefreshListView();
		ListView lv = ptr.getRefreshableView();
		assertSame(lv, f.getListView());
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshes++;
			}
		});
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		f.setListShown(true);
		// Idling the main looper lets the transaction, layout and list show take effect before any
		// touch events arrive.
		shadowOf(Looper.getMainLooper()).idle();

		// Moving the finger from 300 up to 100 pulls from the end of the list, which is what this
		// mode listens for.
		drag(ptr, 300, 100);
		assertEquals(1, refreshes);
		drag(ptr, 300, 100); // still refreshing
		drag(ptr, 300, 100);
		assertEquals(1, refreshes);
		// Ends the refreshing state, so the next matching pull counts again.
		ptr.onRefreshComplete();
		drag(ptr, 100, 300); // pulling down is not this mode's end
		assertEquals(1, refreshes);
		drag(ptr, 300, 100);
		assertEquals(2, refreshes);

		// Position 1 holds "a" because position 0 is the header row, and the ListView then wraps
		// the adapter so getItem counts the header.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		assertEquals("a", f.clicked);
	}

	/**
	 * Sends DOWN, a MOVE to the midpoint, a MOVE to the target and UP, 20 ms apart at x 50; for
	 * 300 to 100 that gives y values 300, 200, 100 and 100. Each event is recycled after dispatch.
	 */
	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { fromY, (fromY + toY) / 2, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}
