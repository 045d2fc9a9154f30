/*
 * Shows the about screen under a custom action bar, with the app label and version name read from
 * the package manager.
 */
package com.dortezo.hotel.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortezo.hotel.R;

/**
 * 关于我们
 */
public class AboutusActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_background));
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(customView, actionBarLp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// These bar parts come from BaseActivity's shared custom view; hiding them leaves only the
		// title on this screen.
		progressLayout.setVisibility(View.GONE);
		consultLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);
		searchTitleLayout.setVisibility(View.GONE);
		actionBarTitle.setText(R.string.about_us);

		// If the lookup of the app's own package throws, the stack trace is printed and the
		// version view keeps the text from its layout.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.version)).setText(info.applicationInfo.loadLabel(pm) + " " + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
