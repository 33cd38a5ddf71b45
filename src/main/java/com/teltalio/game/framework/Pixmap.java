/*
 * Declares a loaded image's size, pixel format and dispose hook.
 */
package com.teltalio.game.framework;

public interface Pixmap {
	public int getWidth();

	public int getHeight();

	public Graphics.PixmapFormat getFormat();

	public void dispose();
}
