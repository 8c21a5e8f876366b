/*
 * Checks that the settings screen's preview renderer and the wallpaper engine's renderer both run
 * a FinalEngine. In one frame that engine must clear once, hold exactly one Barn sprite and bind
 * that barn's texture. The preview is taken through its renderer's surface callbacks by hand, on
 * its own StubGL.
 */
package com.fenrovo.redbarnfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrovo.glwallpaper.GLWallpaperView;
import com.fenrovo.glwallpaper.OpenGLRenderer;
import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Sprite;
import com.fenrovo.redbarn.FinalEngine;
import com.fenrovo.stubs.HomeScreen;
import com.fenrovo.stubs.StubGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void settingsPreviewAndWallpaperDrawTheBarn() {
		LWPActivity a = Robolectric.buildActivity(LWPActivity.class).setup().get();
		OpenGLRenderer preview = ((GLWallpaperView) a.findViewById(R.id.preview)).renderer;
		StubGL stub = new StubGL();
		preview.onSurfaceCreated(stub.gl, null);
		preview.onSurfaceChanged(stub.gl, 480, 800);
		// Clears what surface setup recorded, so the checks see only the drawn frame.
		stub.calls.clear();
		preview.onDrawFrame(stub.gl);
		assertDrewBarn(preview.engine, stub);

		HomeScreen home = new HomeScreen(480, 800);
		home.drawFrame(1);
		assertDrewBarn(home.renderer.engine, home.stub);
	}

	void assertDrewBarn(OpenGLEngine e, StubGL stub) {
		assertTrue(e instanceof FinalEngine);
		assertEquals(1, stub.count("glClear"));
		int barns = 0;
		for (Sprite s : e.sprites) {
			if (s instanceof FinalEngine.Barn) {
				barns++;
				// The barn's texture is bound for drawing in this frame.
				boolean bound = false;
				for (StubGL.Call c : stub.calls("glBindTexture")) {
					// args[1] of glBindTexture is the texture name; a bind of the barn's id
					// anywhere in the frame passes.
					bound |= c.args[1].equals(s.plane.texture.textureId);
				}
				assertTrue(bound);
			}
		}
		assertEquals(1, barns);
	}
}
