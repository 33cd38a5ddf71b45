/*
 * Static bitmap helpers. flip mirrors a bitmap through a scale matrix into a new bitmap, and
 * decodeFile loads an asset image at a given width while keeping its aspect ratio.
 */
package com.teltalio.maze.escape.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;

public class ImageHandler {

	public final static int FLIP_VERTICAL = 1;
	public final static int FLIP_HORIZONTAL = 2;
	/**
	 * Returns null for a null source or for a type other than the two constants.
	 */
	public static Bitmap flip(Bitmap src, int type) {
		Bitmap dst=null;
		if (src != null) {
			// create new matrix for transformation
			Matrix matrix = new Matrix();

			// if vertical
			if (type == FLIP_VERTICAL) {
				// y = y * -1
				matrix.preScale(1.0f, -1.0f);
			}
			// if horizonal
			else if (type == FLIP_HORIZONTAL) {
				// x = x * -1
				matrix.preScale(-1.0f, 1.0f);
			}
			// unknown type
			else {
				return dst;
			}

			// return transformed image
			dst =  Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

		} 
		return dst;
	}

	public static Bitmap decodeFile(Context context, String fileName, int targetWidth) {
		Bitmap b = null;
		try {

			//Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			InputStream in = context.getResources().getAssets().open(fileName);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			int scale = 1;
			float ratio = (float) o.outHeight / o.outWidth;
			if (o.outWidth > targetWidth) {
				// Example: a 2000 px wide asset with target 480 gives log(0.24)/log(0.5) ≈ 2.06,
				// rounded to 2, so scale is 4. The decrement below makes it 3, which the decoder
				// rounds down to 2. That gives a 1000 px bitmap, which is then scaled to 480.
				scale = (int)Math.pow(2, Math.round(Math.log(targetWidth / (double) o.outWidth) / Math.log(0.5)));
			}

			//Decode with inSampleSize
			scale--;
			// An image no wider than the target gets scale 1, which drops to 0 here and is clamped
			// back to 1, so it is decoded full size and scaled up.
			if (scale < 1)
				scale = 1;
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = context.getResources().getAssets().open(fileName);
			b = BitmapFactory.decodeStream(in, null, o2);
			in.close();
			b = Bitmap.createScaledBitmap(b, targetWidth, (int) (targetWidth * ratio), true);

		} catch (IOException e) {
		}
		// A missing asset leaves b null.
		return b;
	}


}
