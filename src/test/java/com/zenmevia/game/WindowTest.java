package com.zenmevia.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WindowTest {

	private Window window(){
		Window w = new Window(0, 0, 100, 100, new String[]{"a", "b", "c", "d", "e"}, 30);
		w.active = true;
		return w;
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
