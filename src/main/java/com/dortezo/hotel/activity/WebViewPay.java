/*
 * Opens the URL passed in the "strurl" intent extra in a JavaScript-enabled WebView under a custom
 * action bar that shows only a title. The chrome client fills that title with loading progress and
 * the page title, and the view client keeps clicked links inside the same WebView.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortezo.hotel.R;

public class WebViewPay extends BaseActivity {
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_pay_layout);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(customView,actionBarLp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// Hides every section of the custom action bar view except actionBarTitle.
		progressLayout.setVisibility(View.GONE);
		consultLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);
		actionBarTitle.setText("");
		searchTitleLayout.setVisibility(View.GONE);
		homeLayout.setVisibility(View.GONE);
		WebView wv = (WebView) findViewById(R.id.webview_onlinepay);
		wv.getSettings().setJavaScriptEnabled(true);
		String strurl = getIntent().getStringExtra("strurl");
		wv.loadUrl(strurl);
		wv.setWebChromeClient(new WebChromeClient()
		{
			   @Override
			   public void onProgressChanged(WebView view,int progress)
			   { 
				   // Below 100 a loading text shows; at 100 the page title is followed by a
				   // finished label in parentheses, overwriting any title onReceivedTitle set
				   // meanwhile.
				   if(progress==100)
				   {
					  String title = view.getTitle();
					  actionBarTitle.setText(view.getTitle()+"("+getResources().getString(R.string.loading_finished)+")"); 
				   }
				   else
				   actionBarTitle.setText(R.string.loading_text);
			   }
			@Override
			public void onReceivedTitle(WebView view,
					String title) {
				actionBarTitle.setText(title);
				super.onReceivedTitle(view, title);
			   }
			});
		wv.setWebViewClient(new WebViewClient(){
			/** 
	            *用户点击网页上的链接时, 由当前WebView载入新的URL而不是打开浏览器. 
	            */  
	           @Override  
	           public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	               view.loadUrl(url);  
	                // Returning true marks the link as handled, since loadUrl above already
	                // started it.
	                return true;  
	           }
			
		});
		
	}
	 
 
	 
 
}
