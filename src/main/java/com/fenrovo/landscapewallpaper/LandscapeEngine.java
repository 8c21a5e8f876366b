package com.fenrovo.landscapewallpaper;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.fenrovo.glwallpaper.GLWallpaperEngine;
import com.fenrovo.opengl.Image;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Sprite;
import com.zenmevia.game.Util;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A landscape lit by the time of day: the sky it clears to, the tint of the foreground, the moon
 * at night, drifting clouds and optional snow.
 */
public class LandscapeEngine extends GLWallpaperEngine {
    public static final long DAY = 24 * 60 * 60 * 1000;
    public static final long MORNING = 7 * 60 * 60 * 1000;
    // Time lapse runs the timer this many times faster than the clock.
    public static final float TIME_LAPSE = 1000;
    // Share of the scroll offset the sky moves by.
    public static final float SKY_PARALLAX = 0.5f;

    // Hours of the day and the colours at them; colours in between are blended.
    public static final float[] HOURS = {0, 5, 6.5f, 8, 18, 19.5f, 21, 24};
    public static final int[] SKY = {0xff0b1433, 0xff0b1433, 0xffe9a672, 0xff8cc4ec,
            0xff8cc4ec, 0xffe9a672, 0xff0b1433, 0xff0b1433};
    public static final int[] FG = {0xff303850, 0xff303850, 0xffe0c0a8, Color.WHITE,
            Color.WHITE, 0xffe0c0a8, 0xff303850, 0xff303850};
    public static final int[] SNOW = {0xff5a6480, 0xff5a6480, 0xfff0e0d0, Color.WHITE,
            Color.WHITE, 0xfff0e0d0, 0xff5a6480, 0xff5a6480};

    public int fgColor = Color.WHITE;
    public int skyColor = SKY[0];

    public SkySprite moon;
    public ArrayList<SkySprite> clouds = new ArrayList<SkySprite>();
    public Snow snow;

    /**
     * Moon and clouds: drawn against the camera with a small parallax and no foreground tint.
     * A cloud layer drifts at speed and is drawn twice, one width apart, so it wraps around.
     */
    public class SkySprite extends Sprite {
        public float speed;

        public SkySprite(Plane plane, float x, float y, float z, float speed) {
            registerEngine(LandscapeEngine.this);
            this.plane = plane;
            this.x = x;
            this.y = y;
            this.z = z;
            this.speed = speed;
        }

        @Override
        public void tick() {
            if (speed != 0) {
                x = (x + speed * tf) % plane.width;
            }
        }

        @Override
        public void draw(GL10 gl) {
            drawAt(gl, x);
            if (speed != 0) {
                drawAt(gl, x - plane.width);
            }
        }

        public void drawAt(GL10 gl, float atX) {
            gl.glPushMatrix();
            gl.glTranslatef(atX - realOffsetX * SKY_PARALLAX, y, z);
            plane.draw(gl);
            gl.glPopMatrix();
        }
    }

    @Override
    public void start(Context context) {
        super.start(context);
        setClock();
    }

    @Override
    public void init(GL10 gl) {
        super.init(gl);
        Image m = h.getMoonImage(0);
        if (m != null) {
            moon = new SkySprite(new Plane(gl, m, this), 15, 35, -150, 0);
        }
        Image[] images = h.getCloudImages(0);
        for (int i = 0; i < images.length; i++) {
            Plane p = new Plane(gl, images[i], this);
            SkySprite c = new SkySprite(p, rand.nextFloat() * p.width, 0, -140 + i * 15, 0.01f * (i + 1));
            clouds.add(c);
            sprites.add(c);
        }
        light();
    }

    @Override
    public void setSize(GL10 gl, int w, int h) {
        super.setSize(gl, w, h);
        initSnow();
    }

    public void initSnow() {
        snow = s.snow ? new Snow(this) : null;
    }

    @Override
    public void checkChangedSettings(GL10 gl) {
        super.checkChangedSettings(gl);
        if (clock != s.clock) {
            setClock();
        }
        if (s.snow != (snow != null)) {
            initSnow();
        }
    }

    public void setClock() {
        clock = s.clock;
        Log.d("landscape", "clock: " + clock);
        if (clock == CLOCK_STATIC_TIME) {
            timer = MORNING;
        } else if (clock == CLOCK_REAL_TIME) {
            setLastMidnight();
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (clock == CLOCK_REAL_TIME) {
            timer = (System.currentTimeMillis() - lastMidnight) % DAY;
        } else if (clock == CLOCK_TIME_LAPSE) {
            timer = (timer + (long) (tf * FRAME_TIME * TIME_LAPSE)) % DAY;
        }
        light();
        if (snow != null) {
            snow.offset(realOffsetX);
            snow.tick();
        }
    }

    /**
     * Sets the colours and the moon from timer.
     */
    public void light() {
        float hour = (float) timer / (60 * 60 * 1000);
        skyColor = colorAt(SKY, hour);
        fgColor = colorAt(FG, hour);
        for (SkySprite c : clouds) {
            c.plane.setColor(fgColor);
        }
        boolean night = hour < 6 || hour >= 20;
        if (moon != null && night != sprites.contains(moon)) {
            if (night) {
                sprites.add(moon);
            } else {
                sprites.remove(moon);
            }
        }
        if (snow != null) {
            snow.nearColor = colorAt(SNOW, hour);
            snow.farColor = Util.colorTransition(skyColor, snow.nearColor, 0.5f);
        }
    }

    public static int colorAt(int[] colors, float hour) {
        int i = 0;
        while (i < HOURS.length - 2 && hour >= HOURS[i + 1]) {
            i++;
        }
        return Util.colorTransition(colors[i], colors[i + 1],
                (hour - HOURS[i]) / (HOURS[i + 1] - HOURS[i]));
    }

    @Override
    public void draw(GL10 gl) {
        gl.glClearColor(Color.red(skyColor) / 255f, Color.green(skyColor) / 255f,
                Color.blue(skyColor) / 255f, 1);
        super.draw(gl);
        if (snow != null) {
            // The scene's sprites may leave their own translation on the matrix.
            gl.glLoadIdentity();
            snow.draw(gl);
        }
    }
}
