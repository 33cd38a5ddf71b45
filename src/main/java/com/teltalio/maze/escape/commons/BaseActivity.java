package com.teltalio.maze.escape.commons;

import android.app.Activity;

/**
 * Superclass of the start menu and the game screen. A plain Activity, so window features can still
 * be requested after super.onCreate.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * The process-wide game state is the application object itself.
	 */
	protected AbstractStartMenuApplication getApplicationState() {
		return (AbstractStartMenuApplication) getApplication();
	}
}
