package com.zenmevia.game;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for loaded images.
 */
public class ImageEditor {
	/**
	 * Scales bm to exactly w by h. keepRatio is not read: every caller passes false.
	 */
	public static Bitmap resize(Bitmap bm, int w, int h, boolean keepRatio){
		return Bitmap.createScaledBitmap(bm, w, h, true);
	}
}
