package com.zenmevia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorTest {

	@Test
	public void resizeStretchesOrKeepsTheRatio(){
		Bitmap bm = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		Bitmap stretched = ImageEditor.resize(bm, 30, 30, false);
		assertEquals(30, stretched.getWidth());
		assertEquals(30, stretched.getHeight());
		Bitmap kept = ImageEditor.resize(bm, 30, 30, true);
		assertEquals(30, kept.getWidth());
		assertEquals(15, kept.getHeight());
		assertSame(bm, ImageEditor.resize(bm, 0, 30, false));
	}
}
