package com.zenmevia.game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A labelled button at a fixed place on the screen. It is shown and hit only in its game state and
 * run state; a state of 0 matches every state.
 */
public class Button {
	public int runState;

	private int gameState;
	private int command;
	private String text;
	private int left, top, width, height;
	private boolean active;
	private boolean highlighted;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Button(String text, int command, int left, int top, int width, int height, int gameState, int runState){
		this.text = text;
		this.command = command;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.gameState = gameState;
		this.runState = runState;
		this.active = true;
		this.paint.setTextAlign(Paint.Align.CENTER);
		this.paint.setTextSize(height / 2f);
	}

	public boolean isActive(){
		return this.active;
	}

	public void setActive(boolean active){
		this.active = active;
	}

	public int getGameState(){
		return this.gameState;
	}

	public int getCommand(){
		return this.command;
	}

	public void setHighlighted(boolean highlighted){
		this.highlighted = highlighted;
	}

	/**
	 * True when the button is active, (x, y) lies on it (left and top edges included, right and
	 * bottom excluded) and both states match.
	 */
	public boolean active(int x, int y, int gameState, int runState){
		return this.active
			&& x >= this.left && x < this.left + this.width
			&& y >= this.top && y < this.top + this.height
			&& (this.gameState == 0 || this.gameState == gameState)
			&& (this.runState == 0 || this.runState == runState);
	}

	public void draw(Canvas canvas){
		this.paint.setColor(this.highlighted ? Color.YELLOW : Color.DKGRAY);
		canvas.drawRect(this.left, this.top, this.left + this.width, this.top + this.height, this.paint);
		this.paint.setColor(this.highlighted ? Color.BLACK : Color.WHITE);
		canvas.drawText(this.text, this.left + this.width / 2f,
			this.top + (this.height - this.paint.ascent() - this.paint.descent()) / 2f, this.paint);
	}
}
