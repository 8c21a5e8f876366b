/*
 * Builds and draws a flat rectangle of cols by rows cells centred on the origin in the xy plane,
 * textured and tinted, through OpenGL ES 1.x client arrays. init lays out the vertex grid, creates
 * the texture from a bitmap or empty at a given size, generates matching texture coordinates and
 * fills direct native-order buffers. resize and setSize rewrite the vertices and copy them into
 * the same buffer, and draw binds these buffers and issues one indexed triangle call. The buffers
 * are sized once in init, so cols and rows must not change afterwards or the copies overflow.
 */
package com.fenrovo.opengl;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Plane {
	public Image image;
	
	public int orientation;
	
	public float width, height;
	public float origWidth, origHeight;
	public float red = 1.0f;
	public float green = 1.0f;
	public float blue = 1.0f;
	public float alpha = 1.0f;
	public Texture texture;
	public int textureWidth, textureHeight;
	
	/**
	 * When true, draw multiplies the colour by alpha before passing it to GL.
	 */
	public boolean pmAlpha; //Premultiplied alpha
	
	private FloatBuffer vertexBuffer;
	public float[] vertices;
	private ShortBuffer indexBuffer;
	private short[] indices;
	public int rows, cols;

	private FloatBuffer normalBuffer;
	public float[] normals;
	
	public int resId;
	
	/**
	 * The bitmap is recycled straight after init, so the Texture constructor has to be finished
	 * with it by then.
	 */
	public Plane(GL10 gl, Image image, OpenGLEngine engine) {		
		this.image = image;
		
		Bitmap bmp = engine.loadBitmap(this.image.resourceId, -2, image.config);
		
		init(gl, bmp, this.image.resourceId, image.width, image.height, 1, 1, image.pmAlpha, true);

		bmp.recycle();		
	}
	
	public Plane(GL10 gl, Bitmap bmp, float width, float height) {
		init(gl, bmp, -1, width, height, 1, 1, true, true);
	}

	public Plane(GL10 gl, Bitmap bmp, float width, float height, int cols, int rows) {
		init(gl, bmp, -1, width, height, cols, rows, true, true);
	}

	public Plane(GL10 gl, Bitmap bmp, int resid, float width, float height, int cols, int rows) {
		init(gl, bmp, resid, width, height, cols, rows, true, true);
	}

	public Plane(GL10 gl, Bitmap bmp, float width, float height, boolean pmalpha) {
		init(gl, bmp, -1, width, height, 1, 1, pmalpha, true);
	}
	
	public Plane(GL10 gl, Bitmap bmp, float width, float height, int cols, int rows, boolean mirroru) {
		init(gl, bmp, -1, width, height, cols, rows, true, mirroru);
	}
	
	public Plane(GL10 gl, Bitmap bmp, int resid, float width, float height, int cols, int rows, boolean mirroru) {
		init(gl, bmp, resid, width, height, cols, rows, true, mirroru);
	}
	
	//Plane with an empty texture of the given size
	public Plane(GL10 gl, int width, int height, float panelwidth, float panelheight) {
		textureWidth = width;
		textureHeight = height;
		
		init(gl, null, -1, panelwidth, panelheight, 1, 1, false, false);
	}
	
	public void init(GL10 gl, Bitmap bmp, int resid, float width, float height, int cols, int rows, boolean _pmAlpha, boolean mirroru) {
		pmAlpha = _pmAlpha;
		
		resId = resid;
		
		this.width = width;
		this.height = height;
		this.cols = cols;
		this.rows = rows;
		
		origWidth = width;
		origHeight = height;
		
		setupVertices();
		
		if (bmp != null) {
			textureWidth = bmp.getWidth();
			textureHeight = bmp.getHeight();
	
			float[] texturecoords = generateTextureCoordinates(mirroru);
			
			texture = new Texture(gl, bmp, pmAlpha);
			
			texture.setTextureCoordinates(texturecoords);		
		} else {
			float[] texturecoords = generateTextureCoordinates(mirroru);
			
			texture = new Texture(gl, textureWidth, textureHeight);
			
			texture.setTextureCoordinates(texturecoords);
		}
				
		// Direct buffers in native order are required for GL client arrays; each float takes 4
		// bytes.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		// Sized like the vertex array, one three-float normal per vertex; it stays empty until
		// copyNormalsToBuffer is called.
		byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		normalBuffer = byteBuffer.asFloatBuffer();
		
		byteBuffer = ByteBuffer.allocateDirect(indices.length * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		indexBuffer = byteBuffer.asShortBuffer();
		indexBuffer.put(indices);
		indexBuffer.position(0);
	}
	

	//Color in ARGB format
	public void setColor(int color) {
		setColor(Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, Color.alpha(color) / 255.0f);
	}
	
	/**
	 * Channels are truncated, so 0.5 becomes 127.
	 */
	public int getColor() {		
		return Color.argb((int)(alpha * 255.0f), (int)(red * 255.0f), (int)(green * 255.0f), (int)(blue * 255.0f));
	}
	
	public void setColor(float _red, float _green, float _blue, float _alpha) {
		red = _red;
		green = _green;
		blue = _blue;
		alpha = _alpha;
	}
	
	/**
	 * Vertices run row by row from the bottom-left corner. For one cell a=0, b=1, c=2 and d=3 give
	 * triangles (0,1,2) and (1,3,2), both counter-clockwise with y up, which matches
	 * glFrontFace(GL_CCW) in draw.
	 */
	public void setupVertices() {
		vertices = new float[(cols+1) * (rows+1) * 3];
		indices = new short[cols*rows*6];
		
		float xoff = -width/2, yoff = -height/2;
		float xoffPart = width/cols, yoffPart = height/rows;
		
		int counter = 0;
		int counter2 = 0;
		short w = (short)(cols+1);
		for (int y = 0; y < rows + 1; y++) {
			for (int x = 0; x < cols + 1; x++) {
				vertices[counter+0] = xoff + (x * xoffPart);
				vertices[counter+1] = yoff + (y * yoffPart);
				vertices[counter+2] = 0;
				counter += 3;
						
				int a = x + (w*y), b = x+1 + (w*y), c = x + (w*(y+1)), d = x+1 + (w*(y+1));
				//Two triangles per grid cell
				if (y < rows && x < cols) {
					indices[counter2+0] = (short)a;
					indices[counter2+1] = (short)b;
					indices[counter2+2] = (short)c;
					indices[counter2+3] = (short)b;
					indices[counter2+4] = (short)d;
					indices[counter2+5] = (short)c;
	
					counter2 += 6;
				}
			}
		}
	}
	
	/**
	 * u and v run 0 to 1 across the width and height. Mirroring gives vertex k the v of vertex
	 * N-1-k, so with one cell the bottom corners get v 1 and the top ones v 0.
	 */
	public float[] generateTextureCoordinates(boolean mirroru) {
		float[] coords = new float[(cols+1)*(rows+1)*2];
		float[] orgcoords = new float[(cols+1)*(rows+1)*2];		

		for (int i = 0; i < vertices.length/3; i++) {
			float x = vertices[(i*3)+0];
			float y = vertices[(i*3)+1];
			
			float tu = (x + (width/2))/width;
			float tv = (y + (height/2))/height;

			coords[(i*2)+0] = tu;
			coords[(i*2)+1] = tv;

			orgcoords[(i*2)+0] = tu;
			orgcoords[(i*2)+1] = tv;
		}

		//Flip the v coordinates
		if (mirroru) {
			for (int i = 1; i < coords.length; i+=2) {
				coords[i] = orgcoords[coords.length-i];
			}
		}
			
		return coords;
	}

	public void resize(float both) {
		resize(both, both);
	}

	/**
	 * Scales in place without updating origWidth and origHeight, so resetSize still returns to the
	 * size from init.
	 */
	public void resize(float byx, float byy) {
		width *= byx; 
		height *= byy;

		for (int i = 0; i < vertices.length; i+=3) {			
			vertices[i+0] *= byx;
			vertices[i+1] *= byy;
		}
		
		copyVerticesToBuffer();
	}
	
	/**
	 * Rebuilds the grid only when the size differs exactly, since applyTranslations calls this
	 * every frame.
	 */
	public void setSize(float newWidth, float newHeight) {
		if (width != newWidth || height != newHeight) {
			width = newWidth;
			height = newHeight;
	
			setupVertices();
			
			copyVerticesToBuffer();
		}
	}
	
	public void resetSize() {
		setSize(origWidth, origHeight);
	}
	
	public void copyVerticesToBuffer() {
		vertexBuffer.position(0);
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
	}
	
	public void copyNormalsToBuffer() {
		normalBuffer.position(0);
		normalBuffer.put(normals);
		normalBuffer.position(0);
	}
	
	/**
	 * With pmAlpha, red 1 and alpha 0.5 are sent as 0.5, 1*..., i.e. (0.5, g*0.5, b*0.5, 0.5).
	 */
	public void draw(GL10 gl) {
		if (pmAlpha)
			gl.glColor4f(red * alpha, green * alpha, blue * alpha, alpha); //Pre-multiplied alpha (need to pre-multiply before drawing)
		else
			gl.glColor4f(red, green, blue, alpha);

		gl.glFrontFace(GL10.GL_CCW);
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

		if (normals != null) {
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
		}
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
	    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);	    
	    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.buffer);
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);

	    // Alpha testing is enabled here and left enabled after the call.
	    gl.glEnable(GL10.GL_ALPHA_TEST);	    
	    
	    gl.glDrawElements(GL10.GL_TRIANGLES, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
	    
	    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    // The normal array is disabled even when it was not enabled.
	    gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
	    
	    gl.glDisable(GL10.GL_TEXTURE_2D);		
	}
}
