package com.fenrovo.glwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.fenrovo.redbarn.FinalEngine;
import com.fenrovo.stubs.HomeScreen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {
	HomeScreen home = new HomeScreen(480, 800);
	FinalEngine e = (FinalEngine) this.home.renderer.engine;

	@Test
	public void offsetsAreEasedToward() {
		this.home.drawFrame(1);
		this.home.offsets(1, 0);
		assertEquals(1, this.e.offsetX, 0);
		this.home.drawFrame(1);
		float first = this.e.realOffsetX;
		assertTrue(first > 0 && first < 1);
		this.home.drawFrame(20);
		assertTrue(this.e.realOffsetX > first && this.e.realOffsetX <= 1);
	}

	@Test
	public void hiddenStandsStillAndGoesOnWithoutAJump() {
		this.home.drawFrame(1);
		long millis = this.e.millis;
		this.home.engine.onVisibilityChanged(false);
		assertTrue(this.e.paused);
		this.home.drawFrame(5);
		assertEquals(millis, this.e.millis);
		this.home.engine.onVisibilityChanged(true);
		this.home.drawFrame(1);
		assertTrue(this.e.millis > millis);
		// One frame's time, not the 240 ms spent hidden.
		assertEquals(1, this.e.tf, 0.001);
	}

	@Test
	public void secondPressWithin300msIsADoubleTap() {
		this.home.drawFrame(1);
		this.home.touch(MotionEvent.ACTION_DOWN, 240, 400);
		this.home.touch(MotionEvent.ACTION_UP, 240, 400);
		ShadowSystemClock.advanceBy(Duration.ofMillis(400));
		this.home.touch(MotionEvent.ACTION_DOWN, 240, 400);
		this.home.touch(MotionEvent.ACTION_UP, 240, 400);
		assertFalse(this.e.rearranging);
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		this.home.touch(MotionEvent.ACTION_DOWN, 240, 400);
		assertTrue(this.e.rearranging);
	}

	@Test
	public void destroyEndsTheGLThread() throws Exception {
		Thread glThread = ReflectionHelpers.getField(this.home.engine.view, "mGLThread");
		assertTrue(glThread.isAlive());
		this.home.engine.onDestroy();
		glThread.join(1000);
		assertFalse(glThread.isAlive());
	}
}
