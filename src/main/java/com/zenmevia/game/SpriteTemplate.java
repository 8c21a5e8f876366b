package com.zenmevia.game;

import android.graphics.Bitmap;

/**
 * The frames of one sprite image, cut from a strip of equal frames laid side by side.
 */
public class SpriteTemplate {
	/** Size of one frame. */
	public int width;
	public int height;

	private Bitmap[] frames;

	public SpriteTemplate(Bitmap strip, int frameCount){
		this.width = strip.getWidth() / frameCount;
		this.height = strip.getHeight();
		this.frames = new Bitmap[frameCount];
		for(int i = 0; i < frameCount; i++){
			this.frames[i] = frameCount == 1 ? strip : Bitmap.createBitmap(strip, i * this.width, 0, this.width, this.height);
		}
	}

	public int getSize(){
		return this.frames.length;
	}

	public Bitmap getBitmap(int index){
		return this.frames[index];
	}

	/** The first frame, for a sprite that does not animate. */
	public Bitmap getBitmap(){
		return this.frames[0];
	}
}
