/*
 * Drives the LWPService wallpaper engine through HomeScreen, which moves Robolectric's clock 40 ms
 * per frame and records each visible frame's GL calls in a StubGL. The tests check three things:
 * the time factor after the wallpaper was hidden, double-tap timing, and which flowers slide down
 * under a finger. The helpers turn a flower's world position back into screen shares, using a half
 * height of 0.415 per unit of depth.
 */
package com.fenrovo.glwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.fenrovo.flowers.Flower;
import com.fenrovo.opengl.Sprite;
import com.fenrovo.redbarn.FinalEngine;
import com.fenrovo.stubs.HomeScreen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {
	HomeScreen home = new HomeScreen(480, 800);
	FinalEngine e = (FinalEngine) home.renderer.engine;

	@Test
	public void shownAgainGoesOnWithoutAJump() {
		home.drawFrame(1);
		home.visibility(false);
		home.drawFrame(5);
		home.visibility(true);
		home.drawFrame(1);
		// One frame's time, not the 240 ms spent hidden.
		assertEquals(1, e.tf, 0.001);
	}

	@Test
	public void secondPressWithin300msIsADoubleTap() {
		home.drawFrame(1);
		// These down and up events carry the same uptime, which HomeScreen.touch reads from the
		// shadow clock; 400 ms then separates the next press from this one.
		home.touch(MotionEvent.ACTION_DOWN, 240, 400);
		home.touch(MotionEvent.ACTION_UP, 240, 400);
		ShadowSystemClock.advanceBy(Duration.ofMillis(400));
		home.touch(MotionEvent.ACTION_DOWN, 240, 400);
		home.touch(MotionEvent.ACTION_UP, 240, 400);
		assertFalse(e.rearranging);
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		// This press comes 100 ms after the last release, so the double tap is detected on
		// ACTION_DOWN itself, before any release.
		home.touch(MotionEvent.ACTION_DOWN, 240, 400);
		assertTrue(e.rearranging);
	}

	// A flower's x as a share of the view width, and half its plane's width as one.
	float share(Flower f) {
		// The full view width at depth -z is 2 * 0.415 * -z * aspect, so a flower a quarter of
		// that width right of realOffsetX gives 0.5 + 0.25 = 0.75.
		return .5f + (f.x - e.realOffsetX) / (2 * -f.z * .415f * e.aspect);
	}

	float halfWidth(Flower f) {
		// Half the plane's width divided by the full view width at the flower's depth.
		return f.plane.width / (4 * -f.z * .415f * e.aspect);
	}

	float drawnY(Flower f) {
		// Clears the recorded calls and draws only this flower, then takes the y argument of its
		// first glTranslatef as the height it was drawn at this frame.
		home.stub.calls.clear();
		f.draw(home.stub.gl);
		return (Float) home.stub.calls("glTranslatef").get(0).args[1];
	}

	@Test
	public void aFingerLowersTheFlowersUnderItTillItLifts() {
		home.drawFrame(1);
		List<Flower> flowers = new ArrayList<Flower>();
		Flower near = null, other = null;
		for (Sprite s : e.sprites) {
			if (s instanceof Flower) {
				Flower f = (Flower) s;
				flowers.add(f);
				// near is the closest flower (largest z, as z is negative) between shares 0.1 and
				// 0.3. other is a flower between 0.8 and 0.95 whose half width is under 0.4, so a
				// finger at near's share, at least 0.5 away, cannot cover it.
				if (share(f) > .1f && share(f) < .3f && (near == null || f.z > near.z)) {
					near = f;
				} else if (share(f) > .8f && share(f) < .95f && halfWidth(f) < .4f) {
					other = f;
				}
			}
		}
		// Both values are taken before the touch, as the unlowered reference.
		float rel = share(near), y = drawnY(near);
		home.touch(MotionEvent.ACTION_DOWN, rel * 480, 400);
		home.drawFrame(42);
		assertEquals(1, near.slide, 0);
		// After 42 frames, 1.68 s, near is drawn 0.3 plus half its plane's height below where it
		// was.
		assertEquals(y - .3f - near.plane.height * .5f, drawnY(near), 1e-4);
		assertEquals(0, other.slide, 0);
		for (Flower f : flowers) {
			// Each flower slides exactly when the finger's share lies within its half width of the
			// flower's centre share.
			assertEquals(Math.abs(share(f) - rel) < halfWidth(f) ? 1 : 0, f.slide, 0);
		}
		home.touch(MotionEvent.ACTION_MOVE, share(other) * 480, 400);
		home.drawFrame(42);
		assertEquals(1, other.slide, 0);
		home.touch(MotionEvent.ACTION_UP, share(other) * 480, 400);
		home.drawFrame(42);
		for (Flower f : flowers) {
			assertEquals(0, f.slide, 0);
		}
	}
}
