/*
 * Fragment that shows the progress_loading_layout layout with an optional message. setLoadingText
 * must be called before the view is created, because the text is read only in onCreateView.
 */
package com.dortezo.hotel.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortezo.hotel.R;

public class SpinnerLoadingFragment extends Fragment {
	private String loadingText;
	
	public void setLoadingText(String text){
		loadingText = text;
	}

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	View view = inflater.inflate(R.layout.progress_loading_layout, null);
    	
    	TextView text_view = (TextView) view.findViewById(R.id.text);
    	// When no text was set, the layout's own text stays.
    	if(null != loadingText){
    		text_view.setText(loadingText);
    	}
    	
        return view;
    }
}
