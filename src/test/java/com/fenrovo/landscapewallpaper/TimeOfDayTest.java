/*
 * Drives FinalEngine directly at 480x800 on a StubGL, moving Robolectric's clock before every
 * draw. The recorded GL calls give the sky as the clear colour of the last clear, and the snow as
 * the vertex buffer of the last point draw. The tests set the clock mode in e.s and move
 * lastMidnight to put real time at midnight or noon. They then check the moon sprite, the barn's
 * red tint, time-lapse progress, and snow switched on and off.
 */
package com.fenrovo.landscapewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrovo.glwallpaper.GLWallpaperEngine;
import com.fenrovo.opengl.Sprite;
import com.fenrovo.redbarn.FinalEngine;
import com.fenrovo.stubs.StubGL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.FloatBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class TimeOfDayTest {
    StubGL stub = new StubGL();
    FinalEngine e = new FinalEngine();

    @Before
    public void setUp() {
        e.start(RuntimeEnvironment.getApplication());
        e.setSize(stub.gl, 480, 800);
    }

    void frame(long ms) {
        // The clock moves before the draw, so each frame sees ms elapsed since the previous one.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        e.draw(stub.gl);
    }

    /** The clear colour (r, g, b) set before the last glClear. */
    float[] sky() {
        // Each glClear takes the colour set most recently before it, so a glClearColor after the
        // final clear does not count and the result is the colour the frame was cleared with.
        float[] rgb = null, cleared = null;
        for (StubGL.Call c : stub.calls) {
            if (c.name.equals("glClearColor")) {
                rgb = new float[] {(Float) c.args[0], (Float) c.args[1], (Float) c.args[2]};
            } else if (c.name.equals("glClear")) {
                cleared = rgb;
            }
        }
        assertNotNull("a clear colour before the clear", cleared);
        return cleared;
    }

    float barnRed() {
        // Returns the plane red of the first Barn sprite and fails the test if the engine holds
        // none.
        for (Sprite sp : e.sprites) {
            if (sp instanceof FinalEngine.Barn) {
                return sp.plane.red;
            }
        }
        throw new AssertionError("no barn");
    }

    @Test
    public void staticTimeIsMorningWithoutMoon() {
        // With the clock left at its default, the sky is red-dominant and above 0.6 red; the moon
        // object exists but is not among the drawn sprites.
        frame(40);
        frame(40);
        float[] sky = sky();
        assertTrue("warm morning sky " + Arrays.toString(sky), sky[0] > sky[2] && sky[0] > 0.6f);
        assertTrue(e.moon != null && !e.sprites.contains(e.moon));
    }

    @Test
    public void realTimeNightHasMoonAndDarkerBarnThanNoon() {
        e.s.clock = GLWallpaperEngine.CLOCK_REAL_TIME;
        frame(40);
        // Set after a first real-time frame; the next two frames then read the time as 40 to 80 ms
        // past midnight.
        e.lastMidnight = System.currentTimeMillis();
        frame(40);
        frame(40);
        float[] sky = sky();
        assertTrue("dark blue night sky " + Arrays.toString(sky), sky[2] > sky[0] && sky[2] < 0.4f);
        assertTrue(e.sprites.contains(e.moon));
        float nightRed = barnRed();

        // 12 * 3600000 = 43,200,000 ms back puts the current time at noon.
        e.lastMidnight = System.currentTimeMillis() - 12 * 3600000L;
        frame(40);
        frame(40);
        sky = sky();
        assertTrue("light blue day sky " + Arrays.toString(sky), sky[2] > sky[0] && sky[2] > 0.8f);
        assertFalse(e.sprites.contains(e.moon));
        // The barn is drawn at full red at noon and below 0.5 red at night.
        assertTrue(nightRed < 0.5f && barnRed() == 1f);
    }

    @Test
    public void timeLapseChangesSkyEveryFrameAndWrapsAtMidnight() {
        e.s.clock = GLWallpaperEngine.CLOCK_TIME_LAPSE;
        frame(40);
        float[] last = sky();
        for (int i = 0; i < 3; i++) {
            // Each 1000 ms step must give a different clear colour from the frame before.
            frame(1000);
            assertFalse(Arrays.equals(last, sky()));
            last = sky();
        }
        // A 100000 ms jump must leave timer inside [0, DAY), so the time wraps past midnight
        // instead of growing.
        frame(100000);
        assertTrue(e.timer >= 0 && e.timer < LandscapeEngine.DAY);
    }

    @Test
    public void snowDrawsMovingPointsOnlyWhenOn() {
        e.s.snow = true;
        frame(40);
        // Two frames 40 ms apart must pass different point positions.
        float[] before = snowVertices();
        frame(40);
        assertFalse(Arrays.equals(before, snowVertices()));

        e.s.snow = false;
        frame(40);
        // One frame after snow is switched off comes first; the calls are then cleared, so the
        // assertions see only the following frame, where any glDrawArrays call at all would fail.
        stub.calls.clear();
        frame(40);
        assertNull(e.snow);
        assertEquals(0, stub.count("glDrawArrays"));
    }

    /** The vertex data given with the last glDrawArrays(GL_POINTS) call. */
    float[] snowVertices() {
        // Scans backwards for the last glDrawArrays and requires it to draw GL_POINTS. From there
        // it scans back to the nearest glVertexPointer and copies that buffer from position to
        // limit. duplicate() keeps the recorded buffer's position unchanged; if no pointer
        // precedes that draw, the scan goes on to earlier draws.
        List<StubGL.Call> calls = stub.calls;
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).name.equals("glDrawArrays")) {
                assertEquals(GL10.GL_POINTS, calls.get(i).args[0]);
                for (int j = i; j >= 0; j--) {
                    if (calls.get(j).name.equals("glVertexPointer")) {
                        FloatBuffer b = ((FloatBuffer) calls.get(j).args[3]).duplicate();
                        float[] v = new float[b.remaining()];
                        b.get(v);
                        assertTrue(v.length > 0);
                        return v;
                    }
                }
            }
        }
        throw new AssertionError("no points drawn");
    }
}
