/*
 * Shows a loading message beside a frame animation set as the image's background. startAnimation
 * only works after onCreateView has created that image, and onDetach stops the animation if it is
 * still running.
 */
package com.dortezo.hotel.widget;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortezo.hotel.R;

public class LoadingFragment extends Fragment {

	private ImageView progressBar;
	/**
	 * Fixed text shown under the animation; no setter changes it.
	 */
	private String loadingString = "正在加载，请稍候...";

	@Override
	public View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle savedInstanceState) {
		View loadingLayout = layoutInflater.inflate(R.layout.loading_layout,
				null);
		TextView loadingText = (TextView) loadingLayout
				.findViewById(R.id.text);
		progressBar = (ImageView) loadingLayout.findViewById(R.id.progress);
		progressBar.setBackgroundResource(R.anim.loading_anim);
		loadingText.setText(loadingString);
		return loadingLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if (progressBar != null) {
			// The cast relies on R.anim.loading_anim, set as the background in onCreateView,
			// inflating to an AnimationDrawable.
			AnimationDrawable anim = (AnimationDrawable) progressBar
					.getBackground();
			if (anim.isRunning()) {
				anim.stop();
			}
		}
	}

	public void startAnimation() {
		if (progressBar != null) {
			AnimationDrawable anim = (AnimationDrawable) progressBar
					.getBackground();
			anim.start();
		}
	}

}
