package com.zenmevia.game;

/**
 * The state a game shares with GameThread and GameView: the nominal frame delay and the current
 * game and run states that buttons are matched against.
 */
public class Game {
	/** Nominal milliseconds per frame; GameThread.tick measures tf against it. */
	public int frameDelay = 40;
	public int gameState;
	public int runState;
}
