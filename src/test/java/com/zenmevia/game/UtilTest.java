/*
 * colorTransition must return the first colour for a share below 0 and the second above 1.
 * invertedRangePercent must give 1 below the range, 0 above it, and a straight line between, as
 * (20 - 12.5) / (20 - 10) = 0.75.
 */
package com.zenmevia.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** What the wallpaper's own tests do not reach: held shares and invertedRangePercent. */
public class UtilTest {

	@Test
	public void colorTransitionHoldsTheShareAtTheEnds(){
		assertEquals(0x12345678, Util.colorTransition(0x12345678, 0x9abcdef0, -1));
		assertEquals(0x9abcdef0, Util.colorTransition(0x12345678, 0x9abcdef0, 2));
	}

	@Test
	public void invertedRangePercentIsOneBelowZeroAboveLinearBetween(){
		assertEquals(1, Util.invertedRangePercent(5, 10, 20), 0);
		assertEquals(.75f, Util.invertedRangePercent(12.5f, 10, 20), 1e-6);
		assertEquals(0, Util.invertedRangePercent(25, 10, 20), 0);
	}
}
