package com.zenmevia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WindowTest {

	private Window window(){
		// 5 lines of 30 px in a 100 px high window: 50 px can scroll
		Window w = new Window(0, 0, 100, 100, new String[]{"a", "b", "c", "d", "e"}, 30);
		w.active = true;
		return w;
	}

	@Test
	public void scrollStaysWithinTheLines(){
		Window w = window();
		w.scroll(-10);
		assertEquals(0, w.getScroll());
		w.scroll(30);
		assertEquals(30, w.getScroll());
		w.scroll(30);
		assertEquals(50, w.getScroll());
	}

	@Test
	public void tapInsideClosesButDragDoesNot(){
		Window w = window();
		w.onActionDown(50, 50);
		w.scroll(20);
		w.stopScrolling();
		w.onActionUp(50, 30);
		assertTrue(w.active);
		w.onActionDown(50, 50);
		w.onActionUp(50, 50);
		assertFalse(w.active);
	}
}
