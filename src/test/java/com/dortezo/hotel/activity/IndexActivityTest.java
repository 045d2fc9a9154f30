package com.dortezo.hotel.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	@Test
	public void launcherShowsBannerAndTilesFromServer() throws Exception {
		final Activity home = Start.launch();
		assertTrue(home.getApplication() instanceof DortezoApplication);
		// tile 2 names no hotel in the data: the server fills in the name of hotel 1010
		assertTrue(Start.waitFor(() -> Start.texts(home.getWindow().getDecorView()).contains("金鸡湖国际大酒店")));
		String texts = Start.texts(home.getWindow().getDecorView());
		assertTrue(texts, texts.contains("小桥流水老苏州") && texts.contains("枕水江南"));
		assertTrue(texts, texts.contains("/img/ad1.jpg"));
	}
}
