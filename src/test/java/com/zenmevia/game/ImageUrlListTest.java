/*
 * Tests ImageUrlList with two level-1 images and one level-2 image. Each pair of random level-1
 * draws gives both images, and over 50 rounds each comes first at least once. A non-random draw
 * gives the first added, both before and after reset, and a level with no images gives null.
 */
package com.zenmevia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class ImageUrlListTest {

	@Test
	public void handsOutTheLevelsImagesOnceEachAtRandomThenStartsOver(){
		ImageUrl a = new ImageUrl(1, "A", "a");
		ImageUrl c = new ImageUrl(1, "C", "c");
		ImageUrlList l = new ImageUrlList();
		l.add(a);
		l.add(new ImageUrl(2, "B", "b"));
		l.add(c);
		int[] one = {1};
		HashSet<ImageUrl> firsts = new HashSet<ImageUrl>();
		// each round hands out both at random; the next round starts them over
		for(int i = 0; i < 50; i++){
			ImageUrl first = l.getImageUrl(one, true);
			assertNotEquals(first, l.getImageUrl(one, true));
			firsts.add(first);
		}
		assertEquals(new HashSet<ImageUrl>(Arrays.asList(a, c)), firsts);
		assertEquals(a, l.getImageUrl(one, false));
		l.reset();
		assertEquals(a, l.getImageUrl(one, false));
		assertNull(l.getImageUrl(new int[]{9}, true));
	}
}
