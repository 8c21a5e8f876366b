/*
 * Robolectric tests that run a FinalEngine against a StubGL and check what it plants and how it
 * moves. start saves the settings a test needs and then starts the engine and sizes it as a
 * portrait view. frames steps the shadow clock by 40 ms before each draw, so every frame after the
 * first is exactly one FRAME_TIME and tf stays 1. all and flowerNames read the sprite list
 * directly, so each assertion sees the scene as the last frame left it.
 */
package com.fenrovo.flowers;

import static org.junit.Assert.*;

import android.content.Context;

import com.fenrovo.opengl.Sprite;
import com.fenrovo.redbarn.FinalEngine;
import com.fenrovo.redbarn.FinalSettings;
import com.fenrovo.stubs.StubGL;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class FieldTest {
	Context app = RuntimeEnvironment.getApplication();
	StubGL stub = new StubGL();

	FinalEngine start(int flowerType, boolean randomOrder) {
		FinalSettings fs = new FinalSettings(app);
		fs.flowerType = flowerType;
		fs.randomFlowerOrder = randomOrder;
		// scrollDelaySlowsTheScroll compares this 0 with 90, which covers less than half the
		// distance in five frames.
		fs.scrollDelay = 0;
		// Saved before the engine exists, so the engine started next reads these values.
		fs.save();
		FinalEngine e = new FinalEngine();
		e.start(app);
		// 480 by 800 gives an aspect of 0.6, which getX and isVisible use for the view's width at
		// each depth.
		e.setSize(stub.gl, 480, 800);
		return e;
	}

	void frames(FinalEngine e, int n) {
		for (int i = 0; i < n; i++) {
			// The first draw still gets tf 1, because lastTick is 0 until a tick has run.
			ShadowSystemClock.advanceBy(Duration.ofMillis(40));
			e.draw(stub.gl);
		}
	}

	<T> List<T> all(FinalEngine e, Class<T> c) {
		List<T> found = new ArrayList<T>();
		for (Sprite s : e.sprites) {
			// Matches the exact class, so sprites of a subclass are not counted.
			if (s.getClass() == c) {
				found.add(c.cast(s));
			}
		}
		return found;
	}

	Set<String> flowerNames(FinalEngine e) {
		Set<String> names = new HashSet<String>();
		for (Flower f : all(e, Flower.class)) {
			// Flowers are told apart by the resource entry name of their plane's image.
			names.add(app.getResources().getResourceEntryName(f.plane.resId));
		}
		return names;
	}

	boolean hasBackdrop(FinalEngine e) {
		// A backdrop that is set but no longer in the sprite list counts as absent.
		return e.backdrop != null && e.sprites.contains(e.backdrop);
	}

	@Test
	public void eachTypePlantsItsField() {
		FinalEngine forest = start(0, false);
		assertEquals(1, all(forest, FinalEngine.Barn.class).size());
		assertEquals(FlowerEngine.BUTTERFLIES, all(forest, Butterfly.class).size());
		assertTrue(all(forest, Plant.class).size() > 0);
		assertTrue(hasBackdrop(forest));
		assertTrue(new HashSet<String>(Arrays.asList("spruce", "geranium", "bluebell1", "stichwort1", "stichwort2"))
				.containsAll(flowerNames(forest)));
		int spruces = 0;
		for (Flower f : all(forest, Flower.class)) {
			if (f.plane.resId == com.fenrovo.redbarn.R.drawable.spruce) {
				spruces++;
				// Spruces stay between depth -2 and -10, with -10 itself excluded.
				assertTrue(f.z <= -2 && f.z > -10);
			}
		}
		assertTrue(spruces <= 9);
		assertEquals(new HashSet<String>(Arrays.asList("cowslip")), flowerNames(start(1, false)));
		assertEquals(new HashSet<String>(Arrays.asList("dandelion")), flowerNames(start(2, false)));
		// Type 3 mixes six flowers and has no backdrop.
		FinalEngine flowers = start(3, false);
		assertEquals(new HashSet<String>(Arrays.asList("stichwort1", "stichwort2", "cowslip", "dandelion", "geranium", "bluebell1")),
				flowerNames(flowers));
		assertFalse(hasBackdrop(flowers));
	}

	@Test
	public void framesFadeInSwayFlyAndDrawTheScene() {
		FinalEngine e = start(0, false);
		Flower f = all(e, Flower.class).get(0);
		Butterfly b = all(e, Butterfly.class).get(0);
		frames(e, 1);
		float fade = f.fade;
		double sway = f.swayX;
		float bx = b.x, bz = b.z;
		stub.calls.clear();
		frames(e, 3);
		assertTrue(f.fade > fade);
		assertNotEquals(sway, f.swayX, 0);
		assertTrue(b.x != bx || b.z != bz);
		// Backdrop, barn and grass are drawn by customDraw, which translates them to their place.
		Set<Integer> textures = new HashSet<Integer>();
		for (StubGL.Call c : stub.calls("glBindTexture")) {
			// glBindTexture takes the target first and the texture name second.
			textures.add((Integer) c.args[1]);
		}
		assertTrue(textures.contains(e.backdrop.plane.texture.textureId));
		assertTrue(textures.contains(all(e, FinalEngine.Barn.class).get(0).plane.texture.textureId));
		assertTrue(textures.contains(b.plane.texture.textureId));
		assertTrue(textures.contains(all(e, Plant.class).get(0).plane.texture.textureId));
	}

	@Test
	public void turningTheViewBuildsTheBarnAgain() {
		FinalEngine e = start(0, false);
		FinalEngine.Barn barn = all(e, FinalEngine.Barn.class).get(0);
		// The same orientation must keep the existing barn object.
		e.setSize(stub.gl, 480, 800);
		assertSame(barn, all(e, FinalEngine.Barn.class).get(0));
		// Going from portrait to landscape must replace the barn with exactly one new one.
		e.setSize(stub.gl, 800, 480);
		assertEquals(1, all(e, FinalEngine.Barn.class).size());
		assertNotSame(barn, all(e, FinalEngine.Barn.class).get(0));
	}

	@Test
	public void aSavedFlowerTypeOrOrderPlantsTheRunningField() {
		FinalEngine e = start(0, false);
		FinalSettings fs = new FinalSettings(app);
		fs.load();
		fs.flowerType = 1;
		fs.save();
		// The running engine is expected to pick up the saved change during a frame, not through a
		// restart.
		frames(e, 1);
		assertEquals(new HashSet<String>(Arrays.asList("cowslip")), flowerNames(e));
		assertFalse(hasBackdrop(e));
		fs.randomFlowerOrder = true;
		fs.save();
		frames(e, 1);
		// Random spots keep no rows.
		for (Flower f : all(e, Flower.class)) {
			assertEquals(0, f.row);
		}
	}

	@Test
	public void flowersLeavingTheViewComeBackOnTheOtherSide() {
		for (boolean random : new boolean[] { false, true }) {
			FinalEngine e = start(3, random);
			frames(e, 1);
			// A drag to the left across fifteen views moves the offset by fifteen, past the barn.
			e.swipe(-480 * 15, 0);
			// 150 frames give the real offset time to catch up with the offset set by the swipe.
			frames(e, 150);
			assertEquals(15, e.realOffsetX, .01);
			assertTrue(e.isVisible(all(e, FinalEngine.Barn.class).get(0)));
			int shown = 0;
			for (Flower f : all(e, Flower.class)) {
				// y is passed as 0 because isVisible tests only the sideways extent.
				if (e.isVisible(f.x, 0, f.z, f.plane.width, f.plane.height)) {
					shown++;
				}
			}
			assertTrue("random " + random + ": " + shown, shown > all(e, Flower.class).size() / 3);
		}
	}

	@Test
	public void scrollDelaySlowsTheScroll() {
		FinalEngine quick = start(0, false);
		FinalEngine slow = start(0, false);
		// Set directly on the engine's settings object, so only the slow engine is affected.
		slow.s.scrollDelay = 90;
		quick.setOffset(1, 0);
		slow.setOffset(1, 0);
		frames(quick, 5);
		frames(slow, 5);
		assertTrue(slow.realOffsetX > 0);
		assertTrue(quick.realOffsetX > slow.realOffsetX * 2);
	}

	@Test
	public void doubleTapMovesThroughTheFieldOnce() {
		FinalEngine e = start(0, false);
		frames(e, 1);
		e.doubleTap(.5f, .5f);
		assertTrue(e.rearranging && e.travelling);
		// A second tap while travelling must leave exactly one front plant.
		e.doubleTap(.5f, .5f);
		int front = 0;
		for (Flower f : all(e, Flower.class)) {
			front += f.frontPlant ? 1 : 0;
		}
		assertEquals(1, front);
		int n = 0;
		// The 500-frame cap stops the loop if rearranging never ends.
		while (e.rearranging && n++ < 500) {
			frames(e, 1);
		}
		assertFalse(e.travelling || e.rearranging);
		assertTrue(all(e, Flower.class).size() > 50);
		for (Flower f : all(e, Flower.class)) {
			assertTrue(f.z < 0);
		}
	}

	@Test
	public void aDragPansSidewaysOnly() {
		FinalEngine e = start(0, false);
		e.swipe(-48, -200);
		// A 48-pixel drag to the left on a 480-pixel-wide view moves the offset by 0.1; the
		// vertical part is ignored.
		assertEquals(.1f, e.offsetX, 1e-4);
		assertEquals(0, e.offsetY, 0);
	}
}
