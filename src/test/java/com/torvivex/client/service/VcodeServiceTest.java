/*
 * Covers VcodeService fetching captcha data and its image, and the placeholder used when the image
 * fails to load.
 */
package com.torvivex.client.service;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.torvivex.client.ServerTestBase;
import com.torvivex.client.activity3329.R;

import java.util.Arrays;

import org.junit.Test;

public class VcodeServiceTest extends ServerTestBase {

	@Test
	public void captchaDataThenTheImageScaledToTheSetWidth() {
		new VcodeService(app).getData(handler);
		// The messages arrive in this order. The fourth holds the bitmap, scaled to the
		// vcode_img_w width with a height of 40 percent of it. For example, a width of 200 gives a
		// height of 80.
		assertEquals(Arrays.asList(4100, 16, 4, 6), handler.whats(4));
		Bitmap image = (Bitmap) handler.got.get(3).obj;
		int width = app.getResources().getDimensionPixelSize(R.dimen.vcode_img_w);
		assertEquals(width, image.getWidth());
		assertEquals(width * 40 / 100, image.getHeight());
	}

	@Test
	public void placeholderWhenTheImageFails() {
		// An image URL with an unknown hash gives message 6, carrying a placeholder 100 pixels
		// wide.
		new VcodeService(app).getVcodeImageData(handler, "http://localhost:18080/forum/seccodeimg?sechash=none", "");
		Bitmap image = (Bitmap) handler.await(6).obj;
		assertEquals(100, image.getWidth());
	}
}
