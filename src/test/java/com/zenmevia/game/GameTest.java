/*
 * Tests game framework pieces together: a GameThread built on a Robolectric activity and given a
 * new Game, its tick time factor, a Sprite stepping through a SpriteTemplate's frames, and a
 * GameView's button taps, window closing and two-finger zoom. Robolectric's clock is only moved by
 * hand, so each timing below is exact.
 */
package com.zenmevia.game;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** A game's thread, view and sprite as a game joins them. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private GameThread gt;

	@Before
	public void start(){
		this.gt = new GameThread(Robolectric.buildActivity(Activity.class).setup().get());
		this.gt.setGame(new Game());
		// GameView ignores touches in the first 500 ms of uptime
		this.advance(1000);
	}

	private void advance(long millis){
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
	}

	private static MotionEvent touch(int action, float x, float y){
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	private static void tap(GameView v, float x, float y){
		v.onTouchEvent(touch(ACTION_DOWN, x, y));
		v.onTouchEvent(touch(ACTION_UP, x, y));
	}

	@Test
	public void tickMeasuresTheFrameAgainstTheFrameDelay(){
		this.gt.tick();
		assertEquals(1, this.gt.tf, 0);
		this.advance(60);
		this.gt.tick();
		// 60 ms after the first tick tf is 1.5, so the frame delay it measures against is 40 ms.
		assertEquals(1.5f, this.gt.tf, 0);
	}

	@Test
	public void spriteStepsThroughItsFramesAndWraps(){
		Sprite s = new Sprite(this.gt);
		s.setForeground(new SpriteTemplate(Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888), 4));
		s.fgCycleTime = 400;
		// 100 ms a frame; at 450 ms the 400 ms cycle wraps to 50
		String frames = "";
		// Sampled at 0, 150, 300, 450 and 600 ms, which fall 0, 150, 300, 50 and 200 ms into the
		// cycle and give frames 0, 1, 3, 0 and 2.
		for(int i = 0; i < 5; i++){
			s.animate();
			frames += s.fgIndex;
			this.advance(150);
		}
		assertEquals("01302", frames);
	}

	@Test
	public void viewFiresButtonsClosesTappedWindowsAndZoomsWithinItself(){
		GameView v = new GameView(this.gt);
		v.layout(0, 0, 320, 480);
		v.surfaceCreated(v.getHolder());
		v.components.add(new Button("Go", 5, 0, 0, 100, 50, 2, 3));
		this.gt.g.gameState = 2;
		this.gt.g.runState = 3;
		// (150, 25) is right of the 100-wide button, so it gives no command. (50, 25) is inside
		// and fires command 5 while gameState 2 and runState 3 match the button's last two
		// arguments. With runState 1 the same tap gives 0.
		tap(v, 150, 25);
		assertEquals(0, v.command);
		tap(v, 50, 25);
		assertEquals(5, v.command);
		this.gt.g.runState = 1;
		tap(v, 50, 25);
		assertEquals(0, v.command);

		Window w = new Window(0, 100, 200, 100, new String[]{"Help"}, 30);
		w.active = true;
		v.windows.add(w);
		// The window spans (0, 100) to (200, 200): the press inside it leaves it active, and the
		// release closes it.
		v.onTouchEvent(touch(ACTION_DOWN, 50, 150));
		assertTrue(w.active);
		v.onTouchEvent(touch(ACTION_UP, 50, 150));
		assertFalse(w.active);

		// two fingers spread apart
		v.onZoom(shadowOf(touch(ACTION_MOVE, 100, 300)).setPointer2(150, 350));
		// The distance between the fingers grows from about 70.7 to 141.4 pixels.
		v.onZoom(shadowOf(touch(ACTION_MOVE, 100, 300)).setPointer2(200, 400));
		assertTrue(v.zoomFactor > 1);
		// After zooming, the viewport must still lie wholly inside the view on both axes.
		assertTrue(v.vpLeft >= 0 && v.vpLeft <= v.width - v.vpWidth);
		assertTrue(v.vpTop >= 0 && v.vpTop <= v.height - v.vpHeight);
	}
}
