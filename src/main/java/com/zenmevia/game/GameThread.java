package com.zenmevia.game;

import android.app.Activity;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import java.util.Random;

/**
 * Holds the shared game state and frame timing.
 */
public class GameThread extends Thread{
	public Activity ga;

	public Game g;
	public GameView gv;
	
	public int hiScore;
	
	public Random rnd;
	
	public boolean ready;
	public boolean loading;
	public boolean running;

	public int score;
	public int level;
	public int bonus;
	public boolean testMode;
    public long lastUpdate;
    public long updateStartTime;
    public float density;
    public int gameType;
    public int gameFlavor;
    public int licenseStatus;
    public int licenseTries;
    public float tf;

	
	public void setGame(Game g){
		this.g = g;
	}
	/**
	 * Game engine constructor.  
	 * 
	 * @param ga The activity hosting the game.
	 */
	public GameThread(Activity ga){
		this.ga = ga;
	    // Density is kept so touch thresholds elsewhere can be given in dp, as 10 * density
	    // pixels.
	    DisplayMetrics metrics = new DisplayMetrics();
	    ga.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    density = metrics.density;
		running = true;
	}
	
	/**
	 * Want this to be called once your screen is ready (ie. size is known)
	 */
	public void init(){
		rnd = new Random();
		running = true;
	}
	
	public long millis;
	public long waitTime;
	public void tick(){
		millis = SystemClock.uptimeMillis();
		// The first tick has no previous time, so tf stays 1. After that, tf scales movement by
		// real elapsed time, e.g. 60 ms elapsed with a frameDelay of 40 gives tf 1.5.
		if(lastUpdate > 0){
			waitTime = millis - lastUpdate;
			// time factor relative to the nominal frame delay
			tf = (float)waitTime/this.g.frameDelay;
        } else {
        	tf = 1;
        }
		lastUpdate = SystemClock.uptimeMillis();
	}

	@Override
	public void run(){
	}

	public float percent(float num, float maximum){
		// This is float division, so a maximum of zero yields Infinity or NaN rather than an
		// exception.
		return num/maximum;
	}

	public void setGameView(GameView gv){
		this.gv = gv;
	}
	
	public void terminate(){
		this.running = false;
		this.gv = null;
	}
}
