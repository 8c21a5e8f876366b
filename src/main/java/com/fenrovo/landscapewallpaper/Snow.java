/*
 * Simulates a field of snow particles and draws them as OpenGL ES 1.x point sprites, each drifting
 * toward the camera, down and to the right. setParticleCount builds the Point objects with
 * parallel float arrays and native buffers, and tick moves visible points and respawns the rest.
 * draw sets GL state, then sort reads the current modelview matrix, orders points far to near and
 * copies positions, depth-blended colors and sizes into the buffers before one glDrawArrays call.
 * setParticleCount, tick and sort lock on the instance, so the points array is not reordered or
 * replaced mid-update, and draw needs a context that is also a GL11.
 */
package com.fenrovo.landscapewallpaper;

import android.graphics.Color;

import com.fenrovo.opengl.Texture;
import com.zenmevia.game.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Snow {
    public LandscapeEngine host;
    public static final float maxRadius = 20f;

    private FloatBuffer vertexBuffer;
    private FloatBuffer colorBuffer;
    private FloatBuffer sizeBuffer;
    private float[] vertices;
    private float[] colors;
    private float[] sizes;

    /**
     * Base point size, scaled by depth and host.density in transferPointsToBuffers.
     */
    public float size = 15;

    public float x = 0;
    public float y = 0;
    public float z = 1;
    public float xDir = 0.1f;
    public float yDir = 0.13f;
    public float zDir = 0f;
    /**
     * Far limit of the snow volume: points spawn between maxZ and maxZ / 2 (-200 to -100), and
     * depth is normalized against it for color and size.
     */
    public float maxZ = -200f;
    public float maxX = 100;
    public float maxY = 100;
    
    /**
     * Horizontal scroll value: draw translates by offsetX * -5 and isVisible applies the same
     * shift, so 0.5 moves the field 2.5 units left.
     */
    public float offsetX = 0;
    /**
     * Host width-to-height ratio, widening the x spawn and visibility limits to the screen's
     * shape; the division is in float because width is cast first.
     */
    public float xFactor;
    public float groundFactor = 0.4f;
    
    public int mod = 25000;
    
    /**
     * Endpoints of the depth color blend in transferPointsToBuffers.
     */
    public int nearColor;
    public int farColor;

    public Random rand = new Random();

    private float[] dirs;

    public Texture texture = null;

    public boolean pointLock = false;

    /**
     * Per-particle state; compareTo orders by descending realZ, so Arrays.sort puts the farthest
     * point first and drawing goes back to front.
     */
    public class Point implements Comparable<Point> {
        float x;
        float y;
        float z;
        float realZ;
        float angle;
        float speed;
        float radius;
        float red;
        float green;
        float blue;
        float alpha;
        public float xDir;
        public float yDir;
        public float zDir;
        /**
         * Frames left in the fade-in: it starts at 10 on spawn and scales alpha by 1 - fadeIn /
         * 10, so 7 gives 0.3.
         */
        public int fadeIn;
        
        public int compareTo(Point another) {
            if (realZ < another.realZ)
                return 1;
            else if (realZ > another.realZ)
                return -1;
            else
                return 0;
        }
    }

    public Point[] points = new Point[0];

    public Snow(LandscapeEngine h) {
        host = h;
        xFactor = (float) host.width / host.height;
        // Called after xFactor is set because generatePoint scales x by it.
        setParticleCount(1000);
    }

    public void setParticleCount(int c) {
        synchronized (this) {
        // Only a change in count reallocates, so calling with the current count keeps every
        // existing point and buffer.
        if (points == null || points.length != c) {
            points = new Point[c];
            vertices = new float[c * 3];
            dirs = new float[c * 3];
            sizes = new float[c];
            colors = new float[c * 4];
            for (int i = 0; i < c; i++) {
                points[i] = new Point();
                generatePoint(i);
                
                points[i].speed = -0.01f - rand.nextFloat() * 0.005f;
                points[i].angle = rand.nextFloat() * 360f;
                points[i].radius = rand.nextFloat() * maxRadius;
                points[i].red = 1f;
                points[i].green = 1f;
                points[i].blue = 1f;
                points[i].alpha = 1f;
            }

            // GL reads from direct buffers in native byte order, four bytes per float, and these
            // hold zeros until the first sort copies real values in.
            ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
            vbb.order(ByteOrder.nativeOrder());
            vertexBuffer = vbb.asFloatBuffer();
            vertexBuffer.put(vertices);
            vertexBuffer.position(0);

            ByteBuffer sbb = ByteBuffer.allocateDirect(sizes.length * 4);
            sbb.order(ByteOrder.nativeOrder());
            sizeBuffer = sbb.asFloatBuffer();
            sizeBuffer.put(sizes);
            sizeBuffer.position(0);

            ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
            cbb.order(ByteOrder.nativeOrder());
            colorBuffer = cbb.asFloatBuffer();
            colorBuffer.put(colors);
            colorBuffer.position(0);
        }
        }
    }
    
    public void generatePoint(int i) {
        points[i].fadeIn = 10;
        // nextFloat is in [0,1), so z = r * -100 - 100 falls in (-200, -100] with the default
        // maxZ.
        points[i].z = (rand.nextFloat() * maxZ / 2 + maxZ / 2);
        // x and y start in [-1, 1) and are scaled to the view pyramid's half-width 0.42 * -z
        // (times xFactor for x); z = -150 and xFactor 0.5 give x within about ±31.5 and y within
        // ±63.
        points[i].x = ((rand.nextFloat() * 2) - 1);
        points[i].y = ((rand.nextFloat() * 2) - 1);
        points[i].x *= -points[i].z * 0.42f * xFactor;
        points[i].y *= -points[i].z * 0.42f;
        // Drift per step before scaling by host.tf: toward the camera (+z), down (-y) and right
        // (+x).
        points[i].zDir = 0.1f + rand.nextFloat() * 0.1f;
        points[i].yDir = -0.06f - rand.nextFloat() * 0.06f;
        points[i].xDir = 0.03f + rand.nextFloat() * 0.03f;
    }
    
    /**
     * Tests the same 0.42 pyramid used for spawning, with x shifted by the draw translation, and
     * fails once a point reaches z = 0 or leaves any side.
     */
    public boolean isVisible(int i) {
        return points[i].z < 0 && 
                points[i].y < -points[i].z * 0.42f && 
                points[i].y > points[i].z * 0.42f && 
                points[i].x + offsetX * -5 < -points[i].z * 0.42f * xFactor && 
                points[i].x + offsetX * -5 > points[i].z * 0.42f * xFactor;
    }
    
    public void setTexture(Texture t) {
        texture = t;
    }

    public void tick() {
        synchronized (this) {
        for (int i = 0; i < points.length; i++) {
            // A point that fails the test is respawned and not moved this call.
            if (isVisible(i)) {
                if (points[i].fadeIn > 0)
                    points[i].fadeIn--;
                points[i].z += points[i].zDir * host.tf;
                points[i].y += points[i].yDir * host.tf;
                points[i].x += points[i].xDir * host.tf;
            }
            else {
                generatePoint(i);
            }
        }
        }
    }
    
    public void offset(float x) {
        offsetX = x;
    }

    public void draw(GL10 gl) {
        gl.glFrontFace(GL10.GL_CCW);

        // The texture is bound and point sprites enabled only when a texture is set, but the
        // disables after drawing run either way.
        if (texture != null) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.buffer);
            ((GL11) gl).glTexEnvi(GL11.GL_POINT_SPRITE_OES, GL11.GL_COORD_REPLACE_OES, GL11.GL_TRUE);
            gl.glEnable(GL11.GL_POINT_SPRITE_OES);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
        }

        gl.glEnable(GL10.GL_POINT_SMOOTH);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glEnableClientState(GL11.GL_POINT_SIZE_ARRAY_OES);

        ((GL11) gl).glPointSizePointerOES(GL10.GL_FLOAT, 0, sizeBuffer);

        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);

        // The translation comes before sort because sort reads the modelview matrix and must see
        // the scrolled position, and the pop restores it after drawing.
        gl.glPushMatrix();
        gl.glTranslatef(offsetX * -5, 0, 0);
        sort(gl);
        gl.glDrawArrays(GL10.GL_POINTS, 0, vertices.length / 3);
        gl.glDisable(GL10.GL_POINT_SMOOTH);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL11.GL_POINT_SPRITE_OES);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL11.GL_POINT_SIZE_ARRAY_OES);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glPopMatrix();
    }

    /**
     * Reads the column-major modelview, where mat[2], mat[6] and mat[10] form the eye-space z row,
     * negated so realZ grows as a point lies farther ahead of the camera. d1 adds the same amount
     * to every point, so it never changes the order.
     */
    public void sort(GL10 gl) {
        float x0, y0, z0;

        float mat[] = new float[16];
        ((GL11) gl).glGetFloatv(GL11.GL_MODELVIEW_MATRIX, mat, 0);

        x0 = mat[12];
        y0 = mat[13];
        z0 = mat[14];

        float a1 = -mat[2 + 0 * 4];
        float b1 = -mat[2 + 1 * 4];
        float c1 = -mat[2 + 2 * 4];
        float d1 = -x0 * a1 - y0 * b1 - z0 * c1;

        synchronized (this) {
            for (Point p : points) {
                p.realZ = a1 * p.x + b1 * p.y + c1 * p.z + d1;
            }
            // Sorting reorders the points array itself, so an index names a different particle
            // after each draw, while all per-particle state travels inside Point.
            Arrays.sort(points);
            transferPointsToBuffers();
        }
    }

    /**
     * Expects the caller to hold the instance lock, as sort does.
     */
    public void transferPointsToBuffers() {
        for (int i = 0; i < points.length; i++) {
                vertices[i * 3 + 0] = points[i].x;
                vertices[i * 3 + 1] = points[i].y;
                vertices[i * 3 + 2] = points[i].z;

                // With the default maxZ, t = (200 + z) / 200, which is 0 at the far limit, 0.5 at
                // z = -100 and 1 at the camera plane, and it sets the blend between farColor and
                // nearColor.
                int c = Util.colorTransition(farColor, nearColor, 
                        ((-maxZ + points[i].z) / -maxZ));
                float alphaMod = 1;
                if (points[i].fadeIn > 0)
                    alphaMod = 1 - (float) points[i].fadeIn / 10;

                // Alpha is written first because red, green and blue are multiplied by it, giving
                // premultiplied color.
                colors[i * 4 + 3] = (float) Color.alpha(c) / 255 * alphaMod;
                colors[i * 4 + 0] = (float) Color.red(c) / 255 * colors[i * 4 + 3];
                colors[i * 4 + 1] = (float) Color.green(c) / 255 * colors[i * 4 + 3];
                colors[i * 4 + 2] = (float) Color.blue(c) / 255 * colors[i * 4 + 3];
                
                // Size is t squared times size times host.density, floored at 3: z = -100 gives
                // 0.25 * 15 = 3.75 before density, and z = -150 gives 0.94, raised to 3 when
                // density is 1.
                sizes[i] = (-maxZ + points[i].z) / -maxZ;
                sizes[i] *= sizes[i];
                sizes[i] *= size * host.density;
                if (sizes[i] < 3)
                    sizes[i] = 3;
        }

        // Each buffer is rewound before the put so it overwrites from the start, and again after
        // it so GL reads from index 0.
        vertexBuffer.position(0);
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        colorBuffer.position(0);
        colorBuffer.put(colors);
        colorBuffer.position(0);
        sizeBuffer.position(0);
        sizeBuffer.put(sizes);
        sizeBuffer.position(0);
    }
}
