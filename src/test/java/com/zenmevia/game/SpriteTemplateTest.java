package com.zenmevia.game;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteTemplateTest {

	@Test
	public void cutsTheStripIntoEqualFrames(){
		Bitmap strip = Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888);
		strip.setPixel(32, 0, Color.RED);
		strip.setPixel(63, 15, Color.BLUE);
		SpriteTemplate t = new SpriteTemplate(strip, 4);
		assertEquals(4, t.getSize());
		assertEquals(16, t.getBitmap(2).getWidth());
		assertEquals(Color.RED, t.getBitmap(2).getPixel(0, 0));
		assertEquals(Color.BLUE, t.getBitmap(3).getPixel(15, 15));
		assertEquals(0, t.getBitmap().getPixel(0, 0));
	}
}
