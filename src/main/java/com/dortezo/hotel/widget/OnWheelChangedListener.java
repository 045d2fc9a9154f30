/*
 * Callback interface receiving a wheel view with its old and new values.
 */
package com.dortezo.hotel.widget;

public interface OnWheelChangedListener
{
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
