/*
 * Declares controls for a music track: play, pause and stop, looping and volume setters, state
 * queries, and dispose to release it.
 */
package com.teltalio.game.framework;

public interface Music {
	public void play();

	public void stop();

	public void pause();

	public void setLooping(boolean looping);

	public void setVolume(float volume);

	public boolean isPlaying();

	public boolean isStopped();

	public boolean isLooping();

	public void dispose();
}
