/*
 * Toggles the content fragment's description between four lines and its full line count, using the
 * shared HotelDetailActivity.maxLines as the state, where 4 means collapsed. For example,
 * seven-line text expands to 7 lines with maxLines set to 7 and the button hidden, and the next
 * tap returns it to 4 lines.
 */
package com.dortezo.hotel.activity;

import android.view.View;

class ContentDescToggleListener implements View.OnClickListener {
    final HotelDetailActivity.ContentFragment outer;

    ContentDescToggleListener(HotelDetailActivity.ContentFragment fragment) {
        this.outer = fragment;
    }

    public void onClick(View v) {
        if (HotelDetailActivity.maxLines == 4) {
            int line = this.outer.desc.getLineCount();
            this.outer.desc.setLines(line);
            HotelDetailActivity.maxLines = line;
            this.outer.descBtn.setVisibility(View.GONE);
        } else {
            this.outer.desc.setLines(4);
            HotelDetailActivity.maxLines = 4;
            this.outer.descBtn.setVisibility(View.VISIBLE);
        }

    }
}
