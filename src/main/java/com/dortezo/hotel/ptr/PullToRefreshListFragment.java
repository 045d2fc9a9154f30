package com.dortezo.hotel.ptr;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ListFragment whose list is the inner ListView of a PullToRefreshListView.
 */
public class PullToRefreshListFragment extends ListFragment {
	private PullToRefreshListView mPullToRefreshListView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		View lv = layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) lv.getParent();
		int index = parent.indexOfChild(lv);
		parent.removeViewAt(index);
		mPullToRefreshListView = new PullToRefreshListView(getActivity());
		parent.addView(mPullToRefreshListView, index, lv.getLayoutParams());
		return layout;
	}

	public PullToRefreshListView getPullToRefreshListView() {
		return mPullToRefreshListView;
	}
}
