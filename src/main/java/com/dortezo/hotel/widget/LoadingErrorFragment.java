/*
 * Shows an error message with a retry button; setError must be called before the view is created,
 * because the text is read only in onCreateView, and a retry tap is forwarded to the
 * OnRetryListener if one is set.
 */
package com.dortezo.hotel.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortezo.hotel.R;

public class LoadingErrorFragment extends Fragment {

	public interface OnRetryListener {
		public void onRetry();
	}
	
	private String error;
	private OnRetryListener onRetryListener;
	
	public void setOnRetryListener(OnRetryListener listener) {
		this.onRetryListener = listener;
	}
	
	public void setError(String error) {
		this.error = error;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.loading_error_layout, null, true);
		TextView tv = (TextView)view.findViewById(R.id.text);
		tv.setText(error);
		View retryBtn = view.findViewById(R.id.retry);
		retryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a retry tap does nothing.
				if (onRetryListener != null) {
					onRetryListener.onRetry();
				}
			}
		});
		return view;
	}
	
}
