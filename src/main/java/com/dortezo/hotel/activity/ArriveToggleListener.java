/*
 * Expands and collapses the "how to arrive" section of the detail fragment on each tap, flipping
 * the fragment's isArriveOpened flag. Opening builds one name view and one description view per
 * traffic entry from the fragment's response and appends them to arriveLayout. Closing removes
 * every child after the first, so the first child stays and reopening rebuilds the entries without
 * duplicating them. The arrow image follows the open or closed state.
 */
package com.dortezo.hotel.activity;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.business.HotelDetailV2Response;

import java.util.Iterator;

class ArriveToggleListener implements View.OnClickListener {
    final HotelDetailActivity.DetailFragment outer;

    ArriveToggleListener(HotelDetailActivity.DetailFragment fragment) {
        this.outer = fragment;
    }

    public void onClick(View v) {
        this.outer.isArriveOpened = !this.outer.isArriveOpened;
        if (this.outer.isArriveOpened) {
            // With an empty traffic list nothing is added, and only the arrow changes.
            if (this.outer.response.getTrafficList().size() > 0) {
                // One params object per role is reused for every appended view, so every name gets
                // the same margins and every description gets the same margins.
                LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams arriveParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // This gives 15dp side margins, 10dp above each name and 5dp above its
                // description.
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0F, this.outer.getActivity().getResources().getDisplayMetrics());
                int nameMarginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, this.outer.getActivity().getResources().getDisplayMetrics());
                int arriveMarginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, this.outer.getActivity().getResources().getDisplayMetrics());
                nameParams.setMargins(margin, nameMarginTop, margin, 0);
                arriveParams.setMargins(margin, arriveMarginTop, margin, 0);
                Iterator iterator = this.outer.response.getTrafficList().iterator();

                while (iterator.hasNext()) {
                    HotelDetailV2Response.TrafficModel model = (HotelDetailV2Response.TrafficModel) iterator.next();
                    TextView nameView = new TextView(this.outer.getActivity());
                    nameView.setTextColor(this.outer.getActivity().getResources().getColor(R.color.howtoarrive_title_color));
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                    nameView.setText(model.getTrafficName());
                    TextView arriveView = new TextView(this.outer.getActivity());
                    arriveView.setTextColor(this.outer.getActivity().getResources().getColor(R.color.howtoarrive_content_color));
                    arriveView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    arriveView.setText(model.getHowArrive());
                    // Each entry appends its name and then its description, so below the first
                    // child the layout alternates name and description; two entries add four
                    // views.
                    this.outer.arriveLayout.addView(nameView, nameParams);
                    this.outer.arriveLayout.addView(arriveView, arriveParams);
                }
            }

            this.outer.arriveImgArrow.setImageResource(R.drawable.register_service_arrow_down);
        } else {
            // Removing from index 1 keeps the first child; with one child or none there is nothing
            // to remove.
            int count = this.outer.arriveLayout.getChildCount();
            if (count > 1) {
                this.outer.arriveLayout.removeViews(1, count - 1);
            }

            this.outer.arriveImgArrow.setImageResource(R.drawable.register_service_arrow);
        }

    }
}
