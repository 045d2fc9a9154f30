/*
 * Expands and collapses the facility section of the detail fragment on each tap, flipping
 * isFacilityOpened. Opening inflates one row per four services from the response's service list,
 * fills each slot's icon and name, and appends the rows to facilityLayout. Closing removes every
 * child after the first, and the arrow image follows the state.
 */
package com.dortezo.hotel.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.business.HotelDetailV2Response;
import com.dortezo.hotel.util.StringUtil;

import java.util.ArrayList;

class FacilityToggleListener implements View.OnClickListener {
    final HotelDetailActivity.DetailFragment outer;

    FacilityToggleListener(HotelDetailActivity.DetailFragment fragment) {
        this.outer = fragment;
    }

    public void onClick(View v) {
        this.outer.isFacilityOpened = !this.outer.isFacilityOpened;
        if (this.outer.isFacilityOpened) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ArrayList<HotelDetailV2Response.FacilityServiceModel> serviceList = this.outer.response.getServiceList();
            int length = serviceList.size();
            if (length > 0) {
                // four facilities per row
                int viewCount = length % 4 == 0 ? length / 4 : length / 4 + 1;
                int index = 0;

                for (int row = 0; row < viewCount; ++row) {
                    View rowView = this.outer.mInflater.inflate(R.layout.new_facility_layout, null);
                    ImageView[] imgs = new ImageView[4];
                    TextView[] tvs = new TextView[4];

                    for (int column = 0; column < 4; ++column) {
                        // index counts the services placed so far across all rows, so index - 1 is
                        // the service for this slot.
                        ++index;
                        String serviceCode = serviceList.get(index - 1).getServiceCode();
                        // The last two characters of the service code are parsed as an integer,
                        // which is then used as the index into facilityDrawableIds to pick the
                        // icon.
                        int iconCode = StringUtil.parseStringToInteger(serviceCode.substring(serviceCode.length() - 2, serviceCode.length()));
                        imgs[column] = (ImageView) rowView.findViewById(HotelDetailActivity.facilityImgIds[column]);
                        tvs[column] = (TextView) rowView.findViewById(HotelDetailActivity.facilityTxtIds[column]);
                        imgs[column].setImageResource(HotelDetailActivity.facilityDrawableIds[iconCode]);
                        tvs[column].setText(serviceList.get(index - 1).getServiceName());
                        // Stopping once the last service is placed leaves the remaining slots of
                        // the final row as they were inflated; with six services, the second row
                        // fills two slots.
                        if (index == length) {
                            break;
                        }
                    }

                    this.outer.facilityLayout.addView(rowView, lp);
                }
            }

            this.outer.facilityImgArrow.setImageResource(R.drawable.register_service_arrow_down);
        } else {
            int count = this.outer.facilityLayout.getChildCount();
            if (count > 1) {
                this.outer.facilityLayout.removeViews(1, count - 1);
            }

            this.outer.facilityImgArrow.setImageResource(R.drawable.register_service_arrow);
        }

    }
}
