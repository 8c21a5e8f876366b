/*
 * Draws a red barn behind the planted flowers. start registers this package's helper and settings,
 * and registerSettings keeps a typed copy of the settings in s. init runs once: it loads the barn
 * plane, sets the sway, horizon and slide values, then builds the barn. setSize rebuilds the barn
 * when the orientation changes. While the barn is off screen, each tick moves it toward the edge
 * the view is scrolling to.
 */
package com.fenrovo.redbarn;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.fenrovo.flowers.Flower;
import com.fenrovo.flowers.FlowerEngine;
import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.OpenGLSettings;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class FinalEngine extends FlowerEngine {
    public FinalSettings s;

    @Override
    public void start(Context context) {
        // The registerSettings override below sets s, which init uses later.
        registerHelper(new FinalHelper(context));
        registerSettings(new FinalSettings(context));
        super.start(context);
    }

    @Override
    public void registerSettings(OpenGLSettings settings) {
        s = (FinalSettings) settings;
        super.registerSettings(settings);
    }

    @Override
    public void init(GL10 gl) {
        // Only the first call does any work, including super.init, so later calls leave the barn
        // and parameters alone.
        if (!initialized) {

            super.init(gl);

            Bitmap b = loadBitmap(R.drawable.redbarn, -2, Bitmap.Config.ARGB_4444);
            drawables.add(Barn.class, new Plane(gl, b, 13f, 6.5f, 1, 1));
            b.recycle();

            s.swayLevel = 10;

            maxHorizonLevel = 0.60f;
            flowerSlideFactor = -0.3f;
            flowerSlideSpeed = 0.024f;

            buildBarn();
        }
    }

    @Override
    public void plantFlowers() {
        super.plantFlowers();
        initFlowerDraw();
        // Counts spruce flowers. The first nine are kept and pushed deeper, and every later one is
        // re-rolled until it is no longer a spruce.
        int i = 0;
        for (Sprite f : sprites) {
            if (f instanceof Flower && f.plane.resId == R.drawable.spruce) {
                i++;
                if (i >= 10) {
                    do {
                        f.generateRandomPlane();
                    }
                    while (f.plane.resId == R.drawable.spruce);
                } else {
                    // With plantMaxDistance 10 and startZ 0, z falls between -2 and -10.
                    f.z = rand.nextFloat() * (-plantMaxDistance * 0.8f) - startZ - plantMaxDistance * 0.2f;
                }
            }
        }
    }

    @Override
    public void setSize(GL10 gl, int width, int height) {
        super.setSize(gl, width, height);
        if (orientationChanged) {
            buildBarn();
        }
    }

    public void buildBarn() {
        // Removing first keeps a single barn when this runs again after an orientation change.
        removeSprites(Barn.class);
        Barn b = new Barn(this);
        b.generateRandomPlane();
        b.x = realOffsetX;
        b.z = -Math.abs(s.maxDistance);
        b.y = getPlantY(b);
        sprites.add(b);
    }

    @Override
    public void customDraw(GL10 gl, Sprite s) {
        gl.glLoadIdentity();
        // Subtracting realOffsetX makes the sprite shift on screen as the view scrolls.
        gl.glTranslatef(s.x - realOffsetX, s.y, s.z);
        s.plane.setColor(fgColor);
        s.plane.draw(gl);
    }

    @Override
    public void doubleTap(float relX, float relY) {
        if (!rearranging) {
            rearrangeFlowers();
        }
    }

    @Override
    public void swipe(float relX, float relY) {
        // The vertical part of a swipe is dropped.
        super.swipe(relX, 0);
    }

    @Override
    public void initFlowerDraw() {
        super.initFlowerDraw();

        // Birds should be only a little above the grass
        birdsMinY = horizonLevel + 0.30f;
    }

    public class Barn extends Sprite {

        public Barn(OpenGLEngine engine) {
            registerEngine(engine);
        }

        @Override
        public void tick() {
            super.tick();

            // Move the barn to the advancing horizon
            if (!isVisible(this) && !travelling) {
                // With z -10, aspect 0.5 and width 13, the barn is placed 2.075 + 6.5 = 8.575
                // units beside realOffsetX, on the side the view is heading to.
                if (realOffsetX < offsetX) {
                    // moving right
                    x = realOffsetX + Math.abs(z) * aspect * .415f + plane.width * 0.5f;
                } else {
                    // moving left
                    x = realOffsetX - Math.abs(z) * aspect * .415f - plane.width * 0.5f;
                }
            }
        }

        @Override
        public void draw(GL10 gl) {
            // y is recomputed on every draw, so the barn stays on the ground as the planting
            // height changes.
            y = getPlantY(this);
            Log.d("redbarn", "y: " + y + ", z: " + z + "x: " + x);
            super.draw(gl);
        }
    }

}
