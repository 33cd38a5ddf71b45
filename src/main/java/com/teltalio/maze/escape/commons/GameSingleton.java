package com.teltalio.maze.escape.commons;

import android.graphics.Point;
import android.view.WindowManager;

/**
 * Screen facts shared by the activities.
 */
public class GameSingleton {

	/**
	 * The display's width in pixels.
	 */
	public static int getScreenWidth(WindowManager windowManager) {
		return getScreenSize(windowManager).x;
	}

	/**
	 * The display's height in pixels.
	 */
	public static int getScreenHeigth(WindowManager windowManager) {
		return getScreenSize(windowManager).y;
	}

	private static Point getScreenSize(WindowManager windowManager) {
		Point size = new Point();
		windowManager.getDefaultDisplay().getSize(size);
		return size;
	}
}
