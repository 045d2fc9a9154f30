/*
 * Shows a caller-supplied view inside a titleless dialog using the given theme. The constructor
 * only stores the view. onCreate wraps it in a RelativeLayout that it fills, then attaches that
 * wrapper at full size as the dialog's content.
 */
package com.dortezo.hotel.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

public class PopDialog  extends Dialog {
    private RelativeLayout content;
    private View contentView = null;

    public PopDialog(Context context, int theme, View contentView) {
        super(context, theme);
        this.contentView = contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature is requested before addContentView, because Android rejects window features
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new RelativeLayout(getContext());

        setUpContentView();

        addContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setUpContentView(){
        RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        content.addView(contentView, layoutParams);
    }
}
