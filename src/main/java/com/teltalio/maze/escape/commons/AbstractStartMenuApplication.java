/*
 * Keeps the selected game, its selected level and its highest level in memory. It persists them
 * per game in the SharedPreferences file named by getSettingsId(). Keys join a fixed prefix with
 * the game number, so loadSettings and saveSettings act on the game in selectedGame, which must be
 * set before calling them.
 */
package com.teltalio.maze.escape.commons;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

public abstract class AbstractStartMenuApplication extends Application {

	public static int MAXIMUM_LEVEL=30;

	/**
	 * For game 2 the keys are "game_highest_level_2" and "game_selected_level_2"; a missing key
	 * reads as 0.
	 */
	private static final String GAME_HIGHEST_LEVEL = "game_highest_level_";
	private static final String GAME_SELECTED_LEVEL = "game_selected_level_";
	public static final int START_MAZE_WIDTH = 6;

	public int selectedLevel = 0;
	public int highestLevel= 0;
	public int selectedGame= 0;

	public abstract String getSettingsId();

	public int getHighestLevelByGame(int game) {
		SharedPreferences settings = this.getSharedPreferences(getSettingsId(),
				MODE_PRIVATE);
		return (settings.getInt(GAME_HIGHEST_LEVEL + game, 0));
	}

	public int getSelectedLevelByGame(int game) {
		SharedPreferences settings = this.getSharedPreferences(getSettingsId(),
				MODE_PRIVATE);
		return (settings.getInt(GAME_SELECTED_LEVEL + game, 0));
	}

	public void loadSettings() {
		SharedPreferences settings = this.getSharedPreferences(getSettingsId(),
				MODE_PRIVATE);
		if (settings != null) {		
			selectedLevel = settings.getInt(GAME_SELECTED_LEVEL  + selectedGame, 0);
			highestLevel = settings.getInt(GAME_HIGHEST_LEVEL + selectedGame, 0);			
		}
		// The static maximum is replaced by the level-count resource on each load; the value 30
		// holds only until the first loadSettings.
		MAXIMUM_LEVEL=getAantalLevels();
	}

	private Integer getAantalLevels() {
		return Integer.valueOf(getString(R.string.aantal_levels));
	}

	public void saveSettings() {
		SharedPreferences settings = this.getSharedPreferences(getSettingsId(),
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(GAME_SELECTED_LEVEL  + selectedGame, selectedLevel);
		editor.putInt(GAME_HIGHEST_LEVEL + selectedGame, highestLevel);
		editor.commit();
	}

	/**
	 * Only clears the in-memory level; the stored value changes at the next saveSettings.
	 */
	public void resetGame() {
		selectedLevel = 0;
	}

	/** Called when the application is terminated. */
	@Override
	public void onTerminate() {
		super.onTerminate();
		saveSettings();
		Log.d(AbstractGameActivity.class.getName(), "On Destroy called");
	}
}
