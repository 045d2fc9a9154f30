/*
 * Loads file URLs through ImageManager's loader into an ImageView tagged by ImageTagFactory, then
 * polls the main looper until the drawable changes. A real PNG must arrive as a BitmapDrawable of
 * its own width, and a missing file must show the error image.
 */
package com.dortezo.hotel.imagedownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ImageView load(String url) throws Exception {
		// The white placeholder shows first and the black error image on failure, which is why the
		// failure test expects the color 0xFF000000.
		ImageTagFactory factory = ImageTagFactory.newInstance(0, 0, android.R.color.white);
		factory.setErrorImageId(android.R.color.black);
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		Object tag = factory.build(url);
		view.setTag(tag);
		new ImageManager(RuntimeEnvironment.getApplication()).getLoader().load(view);
		Drawable first = view.getDrawable();
		// Polls up to 300 times at 10 ms, about three seconds, idling the main looper so the
		// posted result can run; the loop stops as soon as the placeholder is replaced.
		for (int i = 0; i < 300 && view.getDrawable() == first; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Loading must leave the view's tag as the same object the test set.
		assertSame(tag, view.getTag());
		return view;
	}

	@Test
	public void bitmapFromUrlLandsInView() throws Exception {
		File png = tmp.newFile("a.png");
		// A 7 by 5 image makes a width of 7 show that the decoded file, not the placeholder,
		// reached the view.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		Drawable d = load(png.toURI().toString()).getDrawable();
		assertTrue(d instanceof BitmapDrawable);
		assertEquals(7, ((BitmapDrawable) d).getBitmap().getWidth());
	}

	@Test
	public void badUrlShowsErrorImage() throws Exception {
		Drawable d = load(new File(tmp.getRoot(), "missing.png").toURI().toString()).getDrawable();
		assertEquals(0xFF000000, ((ColorDrawable) d).getColor());
	}
}
