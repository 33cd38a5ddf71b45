/*
 * Declares a drawing surface. It loads Pixmaps in a chosen pixel format, clears the surface, draws
 * pixels, lines and rectangles with int colours, blits pixmaps and reports its size in pixels.
 */
package com.teltalio.game.framework;

public interface Graphics {
	public static enum PixmapFormat {
		ARGB8888, ARGB4444, RGB565
	}

	public Pixmap newPixmap(String fileName, PixmapFormat format);

	public void clear(int color);

	public void drawPixel(int x, int y, int color);

	public void drawLine(int startX, int startY, int endX, int endY, int color);

	public void drawRect(int x, int y, int width, int height, int color);

	/**
	 * This overload takes a source rectangle (srcX, srcY, srcWidth, srcHeight) as well as the
	 * destination point x, y.
	 */
	public void drawPixmap(Pixmap pixmap, int x, int y, int srcX, int srcY,
			int srcWidth, int srcHeight);

	public void drawPixmap(Pixmap pixmap, int x, int y);

	public int getWidth();

	public int getHeight();

}
