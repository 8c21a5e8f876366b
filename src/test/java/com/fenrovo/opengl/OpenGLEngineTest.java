/*
 * Tests OpenGLEngine's projection and frame time factor, its visibility test and x mapping by
 * depth, weighted random plane choice, drawing of far sprites first, and Panel placement. Each
 * test uses a fresh engine, started with the application and sized on a StubGL that records every
 * GL call. Results are read back from the recorded call arguments.
 */
package com.fenrovo.opengl;

import static org.junit.Assert.*;

import com.fenrovo.redbarn.R;
import com.fenrovo.stubs.StubGL;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class OpenGLEngineTest {
	StubGL stub = new StubGL();

	OpenGLEngine start(int w, int h) {
		OpenGLEngine e = new OpenGLEngine();
		e.start(RuntimeEnvironment.getApplication());
		e.setSize(stub.gl, w, h);
		return e;
	}

	@Test
	public void perspectiveShowsHalfHeightOf0415PerDepth() {
		start(600, 400);
		StubGL.Call frustum = stub.calls("glFrustumf").get(0);
		// top / near of the frustum is the half height seen per unit of depth.
		assertEquals(.415f, (Float) frustum.args[3] / (Float) frustum.args[4], .001f);
	}

	@Test
	public void timeFactorFollowsTheClock() {
		OpenGLEngine e = start(480, 800);
		// The first tick gives 1 and a tick 80 ms later gives 2, so one time unit is 40 ms.
		e.tick();
		assertEquals(1, e.tf, 0);
		ShadowSystemClock.advanceBy(Duration.ofMillis(80));
		e.tick();
		assertEquals(2, e.tf, 1e-4);
	}

	@Test
	public void visibilityAndViewPositionsFollowTheDepth() {
		OpenGLEngine e = start(500, 1000);
		// At depth 10 the view is 4.15 wide: half of it is 2.075 on each side.
		assertEquals(-2.075f, e.getX(0, -10, 0), 1e-4);
		// A share of 1 with a third argument of 1 puts x half a unit inside the right edge: 2.075
		// - 0.5 = 1.575.
		assertEquals(1.575f, e.getX(1, -10, 1), 1e-4);
		// With aspect 0.5 the half width at depth 10 is 2.075: x 2.5 with width 1 starts at 2.0
		// and overlaps, while 2.6 starts at 2.1, past the edge.
		assertTrue(e.isVisible(2.5f, 0, -10, 1, 1));
		assertFalse(e.isVisible(2.6f, 0, -10, 1, 1));
		// A positive z lies behind the camera.
		assertFalse(e.isVisible(0, 0, 1, 1, 1));
		// Heights are the sprites' own: a butterfly high above the ground at depth 4 is in view.
		assertTrue(e.isVisible(0, 2, -4, .5f, .5f));
		// An offset of 3 moves the visible band to about 0.925 to 5.075, so x 5.5, starting at
		// 5.0, is in view.
		e.realOffsetX = 3;
		assertTrue(e.isVisible(5.5f, 0, -10, 1, 1));
	}

	@Test
	public void spritesPickWeightedPlanesAndDrawFarOnesFirst() {
		OpenGLEngine e = start(480, 800);
		Plane spruce = new Plane(stub.gl, new Image(R.drawable.spruce, 2, 2, android.graphics.Bitmap.Config.ARGB_4444), e);
		Plane grass = new Plane(stub.gl, new Image(R.drawable.grass2, 1, 1, android.graphics.Bitmap.Config.ARGB_4444), e);
		assertEquals(32, spruce.textureWidth);
		// The same plane is added three times to one once, a 3:1 weight, so about 300 of 400
		// sprites should pick spruce; 240 to 360 leaves room for chance.
		e.drawables.add(Sprite.class, spruce);
		e.drawables.add(Sprite.class, spruce);
		e.drawables.add(Sprite.class, spruce);
		e.drawables.add(Sprite.class, grass);
		int spruces = 0;
		for (int i = 0; i < 400; i++) {
			Sprite s = new Sprite();
			s.registerEngine(e);
			s.generateRandomPlane();
			// Depths run from -1 to -400, so the first translate of the draw being -400 shows the
			// farthest sprite is drawn first.
			s.z = -1 - i;
			spruces += s.plane == spruce ? 1 : 0;
			e.sprites.add(s);
		}
		assertTrue(spruces > 240 && spruces < 360);
		stub.calls.clear();
		e.draw(stub.gl);
		assertEquals(-400f, (Float) stub.calls("glTranslatef").get(0).args[2], 0);
	}

	@Test
	public void panelsLandWherePanelSays() {
		// At 600x400 the aspect is 1.5 and the view at depth 10 is 12.45 wide, so half of it is
		// 6.225, which is where the panel's x lands.
		OpenGLEngine e = start(600, 400);
		Panel root = new Panel(stub.gl, e, R.drawable.forest, 4.15f, 2f, 1, 0);
		stub.calls.clear();
		root.draw(stub.gl);
		assertEquals(6.225f, (Float) stub.calls("glTranslatef").get(0).args[0], 1e-4);
		assertEquals(-10f, (Float) stub.calls("glTranslatef").get(0).args[2], 0);
		// A 4.15-wide panel is a third of 12.45, so 600 / 3 = 200 pixels; it covers share 0.99 but
		// not 0.5.
		assertEquals(200, root.getPixelWidth());
		assertTrue(root.inside(.99f, 0));
		assertFalse(root.inside(.5f, 0));
	}
}
