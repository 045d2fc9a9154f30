/*
 * Shows the static service-terms layout under the shared custom action bar, hiding the inherited
 * progress, consult, favorite, search and home areas and setting the title to
 * new_dortezo_service_txt.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;
import android.view.View;

import com.dortezo.hotel.R;

/**
 * 服务细则
 */
public class ServiceArticleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_article_layout);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_background));
	    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	    getSupportActionBar().setDisplayShowHomeEnabled(false);
	    getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(customView, actionBarLp);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        
        progressLayout.setVisibility(View.GONE);
        consultLayout.setVisibility(View.GONE);
        favoriteLayout.setVisibility(View.GONE);
        actionBarTitle.setText(R.string.new_dortezo_service_txt);
        searchTitleLayout.setVisibility(View.GONE);
        // Unlike RedFeeActivity, this screen also hides homeLayout.
        homeLayout.setVisibility(View.GONE);
        
    }
}
