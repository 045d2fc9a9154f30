/*
 * Saves a LoginUserModel through PreferencesKeeper and reads it back, checking that the login name
 * survives while the password is not stored in the "user_info" preferences file.
 */
package com.dortezo.hotel.sharedpreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.dortezo.hotel.business.LoginUserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesKeeperTest {

	@Test
	public void loginKeepsUserButNotPassword() {
		Context context = RuntimeEnvironment.getApplication();
		LoginUserModel model = new LoginUserModel();
		model.setUid("1001");
		model.setLoginName("demo");
		model.setPwd("123456");
		model.setLongstate(1);
		PreferencesKeeper.saveUserInfo(context, model);
		assertEquals("demo", PreferencesKeeper.readUserInfo(context).getLoginName());
		// containsValue compares whole values, so the check covers every key in the file but finds
		// the password only where it is stored unchanged as one value.
		assertFalse(context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getAll().containsValue("123456"));
	}
}
