package com.zenmevia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class ImageUrlListTest {
	private final ImageUrl a1 = new ImageUrl(1, "A", "a"), b2 = new ImageUrl(2, "B", "b"),
		c1 = new ImageUrl(1, "C", "c"), d3 = new ImageUrl(3, "D", "d");

	private ImageUrlList list(){
		ImageUrlList l = new ImageUrlList();
		l.add(a1); l.add(b2); l.add(c1); l.add(d3);
		return l;
	}

	@Test
	public void inTurnHandsOutTheLevelsImagesInOrderThenStartsOver(){
		ImageUrlList l = list();
		int[] one = {1};
		assertEquals(a1, l.getImageUrl(one, false));
		assertEquals(c1, l.getImageUrl(one, false));
		assertEquals(a1, l.getImageUrl(one, false));
	}

	@Test
	public void randomHandsOutEachImageOfTheLevelsOnceBeforeRepeating(){
		ImageUrlList l = list();
		HashSet<ImageUrl> seen = new HashSet<ImageUrl>();
		for(int i = 0; i < 3; i++){
			seen.add(l.getImageUrl(new int[]{1, 3}, true));
		}
		assertEquals(new HashSet<ImageUrl>(Arrays.asList(a1, c1, d3)), seen);
	}

	@Test
	public void handedOutImagesAreSkippedForAnyLevelUntilReset(){
		ImageUrlList l = list();
		l.getImageUrl(new int[]{1}, false);
		assertEquals(b2, l.getImageUrl(null, false));
		l.reset();
		assertEquals(a1, l.getImageUrl(new int[]{1}, false));
	}

	@Test
	public void noImageOfTheLevelsGivesNull(){
		assertNull(list().getImageUrl(new int[]{9}, false));
	}
}
