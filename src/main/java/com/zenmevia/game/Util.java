package com.zenmevia.game;

/**
 * Small numeric helpers shared by the game and the wallpaper.
 */
public class Util {
	/**
	 * Blends two ARGB colours channel by channel. A share of 0 gives from, 1 gives to, and a share
	 * outside 0..1 is held at the nearer end.
	 */
	public static int colorTransition(int from, int to, float share){
		if(share < 0){
			share = 0;
		} else if(share > 1){
			share = 1;
		}
		int color = 0;
		for(int shift = 0; shift < 32; shift += 8){
			int a = (from >>> shift) & 0xff;
			int b = (to >>> shift) & 0xff;
			color |= (Math.round(a + (b - a) * share) & 0xff) << shift;
		}
		return color;
	}

	/**
	 * Gives 1 at or below min, 0 at or above max, and falls linearly in between.
	 */
	public static float invertedRangePercent(float v, float min, float max){
		if(v <= min){
			return 1;
		}
		if(v >= max){
			return 0;
		}
		return (max - v) / (max - min);
	}
}
