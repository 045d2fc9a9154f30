/*
 * Toggles the detail fragment's description between four lines and its full line count, keyed on
 * the shared maxLines being 4. The button stays visible, and its background swaps between the up
 * icon when expanded and the down icon when collapsed.
 */
package com.dortezo.hotel.activity;

import android.view.View;

import com.dortezo.hotel.R;

class DetailDescToggleListener implements View.OnClickListener {
    final HotelDetailActivity.DetailFragment outer;

    DetailDescToggleListener(HotelDetailActivity.DetailFragment fragment) {
        this.outer = fragment;
    }

    public void onClick(View v) {
        if (HotelDetailActivity.maxLines == 4) {
            int line = this.outer.desc.getLineCount();
            this.outer.desc.setLines(line);
            HotelDetailActivity.maxLines = line;
            this.outer.descBtn.setSgBackgroundResource(R.drawable.icon_more_up);
        } else {
            this.outer.desc.setLines(4);
            HotelDetailActivity.maxLines = 4;
            this.outer.descBtn.setSgBackgroundResource(R.drawable.icon_more);
        }

    }
}
