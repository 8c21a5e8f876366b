package com.zenmevia.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ButtonTest {

	@Test
	public void hitIncludesLeftTopEdgesAndExcludesRightBottom(){
		Button b = new Button("Go", 1, 10, 20, 30, 40, 0, 0);
		assertTrue(b.active(10, 20, 5, 5));
		assertTrue(b.active(39, 59, 5, 5));
		assertFalse(b.active(40, 30, 5, 5));
		assertFalse(b.active(20, 60, 5, 5));
		assertFalse(b.active(9, 30, 5, 5));
	}

	@Test
	public void hitNeedsMatchingStatesAndAnActiveButton(){
		Button b = new Button("Go", 1, 0, 0, 10, 10, 2, 3);
		assertTrue(b.active(5, 5, 2, 3));
		assertFalse(b.active(5, 5, 1, 3));
		assertFalse(b.active(5, 5, 2, 1));
		b.setActive(false);
		assertFalse(b.active(5, 5, 2, 3));
	}
}
