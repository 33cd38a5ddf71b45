/*
 * Declares the services a game hands to its screens: audio, file access, graphics and input, plus
 * getting and setting the current Screen.
 */
package com.teltalio.game.framework;

public interface Game {
	public Audio getAudio();

	public FileIO getFileIO();

	public Graphics getGraphics();

	public Input getInput();

	public void setScreen(Screen screen);

	public Screen getCurrentScreen();

	public Screen getStartScreen();
}
