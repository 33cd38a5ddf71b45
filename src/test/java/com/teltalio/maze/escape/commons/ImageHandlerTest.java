/*
 * Checks the image helpers with native graphics: decodeFile scales an asset to a given width,
 * keeping its aspect ratio, and gives null for a missing asset. flip mirrors a bitmap, and gives
 * null for an unknown mode or a null bitmap.
 */
package com.teltalio.maze.escape.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageHandlerTest {

	@Test
	public void decodeScalesAnAssetToTheWidthKeepingItsRatioAndGivesNullForAMissingOne() {
		Context context = RuntimeEnvironment.getApplication();
		Bitmap button = ImageHandler.decodeFile(context, "stop.png", 50);
		assertEquals(50, button.getWidth());
		// At 50 pixels wide the stop asset comes out 30 high, so its width-to-height ratio is 5 to
		// 3.
		assertEquals(30, button.getHeight());
		assertNull(ImageHandler.decodeFile(context, "missing.png", 50));
	}

	@Test
	public void flipMirrorsHorizontallyOrVerticallyAndGivesNullOtherwise() {
		Bitmap src = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.WHITE);
		// One red corner pixel on white shows where each flip moves (0, 0): a horizontal flip
		// moves it to (1, 0) and a vertical flip to (0, 1).
		src.setPixel(0, 0, Color.RED);
		assertEquals(Color.RED, ImageHandler.flip(src, ImageHandler.FLIP_HORIZONTAL).getPixel(1, 0));
		assertEquals(Color.RED, ImageHandler.flip(src, ImageHandler.FLIP_VERTICAL).getPixel(0, 1));
		assertNull(ImageHandler.flip(src, 0));
		assertNull(ImageHandler.flip(null, ImageHandler.FLIP_HORIZONTAL));
	}
}
