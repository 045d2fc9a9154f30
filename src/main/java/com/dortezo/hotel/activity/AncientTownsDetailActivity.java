/*
 * Shows one town picked elsewhere, using the place id and name that the caller left in pageCache.
 * The name is shown at once, then the loading state is entered and the town info is requested. On
 * success the loading fragment is removed, the brief is set and one TextView per feature is built
 * into the features layout. On failure an error state is shown whose retry repeats the request.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.business.AncientTownFeatureModel;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.GuzhenInfoRequest;
import com.dortezo.hotel.business.GuzhenInfoResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;

/**
 * Shows the town named by pageCache atPlaceId / ancientTownName: its brief and features.
 */
public class AncientTownsDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ancient_town_detail_layout);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.abs_ab_solid_green_holo));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon_at_guide);
		// The name is set before the request, so it stays visible even when loading fails.
		getSupportActionBar().setTitle(pageCache.getAncientTownName());
		((TextView) findViewById(R.id.name)).setText(pageCache.getAncientTownName());
		toLoadingState(R.id.content);
		getDetail();
	}

	private void getDetail() {
		// A new request object is built on every call rather than the shared factory bean, and the
		// place id is read from pageCache at that moment.
		GuzhenInfoRequest request = new GuzhenInfoRequest();
		request.setPlaceId(pageCache.getAtPlaceId());
		AsyncHttpClient.getInstance().excuteRequest(this, request, new ResponseHandler() {

			@Override
			public void onSuccess() {
				GuzhenInfoResponse response = (GuzhenInfoResponse) BusinessFactory
						.getResponseBeanByName("com.dortezo.hotel.business.GuzhenInfoResponse");
				getSupportFragmentManager().beginTransaction().remove(loadingFragment).commit();
				((TextView) findViewById(R.id.info)).setText(response.getBrief());
				LinearLayout features = (LinearLayout) findViewById(R.id.features);
				// Clearing first means a retry that succeeds never leaves duplicate feature rows.
				features.removeAllViews();
				for (AncientTownFeatureModel model : response.getList()) {
					TextView text = new TextView(AncientTownsDetailActivity.this);
					// Each row shows the feature name on its first line and the content below it;
					// a null field prints as "null".
					text.setText(model.getName() + "\n" + model.getContent());
					features.addView(text);
				}
			}

			@Override
			public void onFailed(String message) {
				toErrorState(R.id.content, message, new Runnable() {

					@Override
					public void run() {
						getDetail();
					}
				});
			}

			@Override
			public void onCanceled() {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Cancels any request keyed to this activity before the normal back handling runs.
			AsyncHttpClient.getInstance().cancelRequestTask(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
