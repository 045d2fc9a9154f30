package com.dortezo.hotel.business;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class UpdateUserRequest extends XmlRequest {
	private String userCode;
	private String name;
	private String mobile;
	private String email;
	private String pic;

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	// PNG, Base64 without line breaks; null clears the picture.
	public void setPic(Bitmap bitmap) {
		pic = null;
		if (bitmap != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			pic = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		}
	}

	@Override
	public String getRequestByString() {
		return build("0012", "", "UserCode", userCode, "Name", name, "Mobile", mobile, "Email", email, "Pic", pic);
	}
}
