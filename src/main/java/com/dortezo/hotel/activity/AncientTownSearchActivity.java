/*
 * Searches towns on the client side. Each tap on search clears the old results, shows the loading
 * state and fetches request bean 20. On success, every returned town whose name contains the
 * trimmed keyword is appended both to matches and to the adapter in the same order, so a list
 * position indexes matches directly. Tapping a result writes the town's merchant id and name into
 * pageCache, where the detail screen reads them. Back cancels the pending request.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dortezo.hotel.R;
import com.dortezo.hotel.business.AncientTownInfoModel;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.TuiJianGuzhenResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;

import java.util.ArrayList;

/**
 * Lists the recommended towns whose name holds the keyword; the server has no town search.
 */
public class AncientTownSearchActivity extends BaseActivity {

	private EditText keyword;
	private ArrayAdapter<String> adapter;
	/**
	 * This list runs parallel to the adapter's strings, entry for entry; the search click clears
	 * both together to keep that pairing.
	 */
	private ArrayList<AncientTownInfoModel> matches = new ArrayList<AncientTownInfoModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ancient_town_search_layout);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.abs_ab_solid_green_holo));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon_at_guide);
		getSupportActionBar().setTitle(R.string.ancient_town_search);
		keyword = (EditText) findViewById(R.id.keyword);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AncientTownInfoModel model = matches.get(position);
				pageCache.setAtPlaceId(model.getMerchantId());
				pageCache.setAncientTownName(model.getName());
				launchActivity(AncientTownSearchActivity.this, AncientTownsDetailActivity.class);
			}
		});
		findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				matches.clear();
				adapter.clear();
				// Puts the loading fragment into the content area; onSuccess removes it again
				// before filling the list.
				toLoadingState(R.id.content);
				search();
			}
		});
	}

	private void search() {
		// Bean 20 is the shared instance memoised by BusinessFactory. The result is not passed to
		// the handler; onSuccess looks it up in the response cache by class name instead.
		AsyncHttpClient.getInstance().excuteRequest(this, BusinessFactory.getRequestBeanById(20), new ResponseHandler() {

			@Override
			public void onSuccess() {
				TuiJianGuzhenResponse response = (TuiJianGuzhenResponse) BusinessFactory
						.getResponseBeanByName("com.dortezo.hotel.business.TuiJianGuzhenResponse");
				getSupportFragmentManager().beginTransaction().remove(loadingFragment).commit();
				// The keyword is read when the reply arrives, not when the button was tapped. With
				// an empty keyword, contains("") is true, so every town with a name is listed.
				String key = keyword.getText().toString().trim();
				for (AncientTownInfoModel model : response.getList()) {
					// Towns with a null name are skipped, because calling contains on them would
					// throw.
					if (model.getName() != null && model.getName().contains(key)) {
						matches.add(model);
						adapter.add(model.getName());
					}
				}
				if (matches.isEmpty()) {
					Toast.makeText(AncientTownSearchActivity.this, R.string.ancient_town_no_match, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailed(String message) {
				// The retry reruns search only; nothing was added on failure, so the lists are
				// still empty.
				toErrorState(R.id.content, message, new Runnable() {

					@Override
					public void run() {
						search();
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
			// Cancels any request started with this activity as its key before the normal back
			// handling runs.
			AsyncHttpClient.getInstance().cancelRequestTask(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
