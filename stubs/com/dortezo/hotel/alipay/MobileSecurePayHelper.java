// Stand-in for the Alipay secure-pay client check: the stand-in payer is always there.
package com.dortezo.hotel.alipay;

import android.content.Context;

public class MobileSecurePayHelper {
	public MobileSecurePayHelper(Context context) {
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
