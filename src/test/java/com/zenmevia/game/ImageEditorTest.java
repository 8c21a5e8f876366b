package com.zenmevia.game;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditorTest {

	@Test
	public void resizeStretches(){
		Bitmap bm = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		Bitmap stretched = ImageEditor.resize(bm, 30, 30, false);
		assertEquals(30, stretched.getWidth());
		assertEquals(30, stretched.getHeight());
	}
}
