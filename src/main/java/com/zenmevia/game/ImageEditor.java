package com.zenmevia.game;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for loaded images.
 */
public class ImageEditor {

	private ImageEditor(){
	}

	/**
	 * Scales bm to w by h. With keepRatio the image keeps its proportions and fits inside w by h
	 * instead. A width or height below 1 leaves bm as it is.
	 */
	public static Bitmap resize(Bitmap bm, int w, int h, boolean keepRatio){
		if(w < 1 || h < 1){
			return bm;
		}
		if(keepRatio){
			float scale = Math.min((float) w / bm.getWidth(), (float) h / bm.getHeight());
			w = Math.max(1, Math.round(bm.getWidth() * scale));
			h = Math.max(1, Math.round(bm.getHeight() * scale));
		}
		return Bitmap.createScaledBitmap(bm, w, h, true);
	}
}
