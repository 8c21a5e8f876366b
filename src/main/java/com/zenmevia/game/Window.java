package com.zenmevia.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A box of text lines that GameView shows while active. A drag inside it scrolls the lines; a tap
 * inside it (a press and release with no drag between) closes it.
 */
public class Window {
	public boolean active;

	private int left, top, width, height;
	private String[] lines;
	private int lineHeight;
	private int scrollY;
	private boolean scrolling;
	private boolean dragged;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Window(int left, int top, int width, int height, String[] lines, int lineHeight){
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.lines = lines;
		this.lineHeight = lineHeight;
		this.paint.setTextSize(lineHeight * .7f);
	}

	public int getWindowLeft(){
		return this.left;
	}

	public int getWindowTop(){
		return this.top;
	}

	public int getWindowWidth(){
		return this.width;
	}

	public int getWindowHeight(){
		return this.height;
	}

	private int maxScroll(){
		return Math.max(0, this.lines.length * this.lineHeight - this.height);
	}

	/** Moves the text up by dy pixels (down when negative), held within the lines. */
	public void scroll(int dy){
		if(dy != 0){
			this.dragged = true;
		}
		this.scrolling = true;
		this.scrollY = Math.max(0, Math.min(this.maxScroll(), this.scrollY + dy));
	}

	/** Ends a drag; the scroll bar shows only while dragging. */
	public void stopScrolling(){
		this.scrolling = false;
	}

	public void onActionDown(float x, float y){
		this.dragged = false;
	}

	public void onActionUp(float x, float y){
		if(!this.dragged
			&& x >= this.left && x < this.left + this.width
			&& y >= this.top && y < this.top + this.height){
			this.active = false;
		}
	}

	public void draw(Canvas canvas){
		canvas.save();
		canvas.clipRect(this.left, this.top, this.left + this.width, this.top + this.height);
		this.paint.setColor(Color.argb(220, 0, 0, 64));
		canvas.drawRect(this.left, this.top, this.left + this.width, this.top + this.height, this.paint);
		this.paint.setColor(Color.WHITE);
		for(int i = 0; i < this.lines.length; i++){
			float y = this.top + (i + 1) * this.lineHeight - this.scrollY;
			if(y > this.top && y - this.lineHeight < this.top + this.height){
				canvas.drawText(this.lines[i], this.left + 4, y - this.lineHeight * .25f, this.paint);
			}
		}
		int max = this.maxScroll();
		if(this.scrolling && max > 0){
			float barHeight = (float)this.height * this.height / (this.height + max);
			float barTop = this.top + (this.height - barHeight) * this.scrollY / max;
			canvas.drawRect(this.left + this.width - 4, barTop, this.left + this.width, barTop + barHeight, this.paint);
		}
		canvas.restore();
	}
}
