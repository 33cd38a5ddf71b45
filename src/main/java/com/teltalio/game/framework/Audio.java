/*
 * Declares the factory methods that turn a file name into a Music or Sound object.
 */
package com.teltalio.game.framework;

public interface Audio {
	public Music newMusic(String filename);

	public Sound newSound(String filename);
}
