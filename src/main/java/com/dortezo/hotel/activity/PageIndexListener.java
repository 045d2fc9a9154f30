/*
 * Keeps the view pager fragment's index label in step with the selected page, shown one-based over
 * the list size, so position 0 of five reads "1/5".
 */
package com.dortezo.hotel.activity;

import android.support.v4.view.ViewPager;

class PageIndexListener implements ViewPager.OnPageChangeListener {
    final HotelDetailActivity.ViewPagerFragment outer;

    PageIndexListener(HotelDetailActivity.ViewPagerFragment fragment) {
        this.outer = fragment;
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        this.outer.index.setText((position + 1) + "/" + this.outer.list.size());
    }
}
