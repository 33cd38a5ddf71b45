/*
 * Binds the abstract hooks of AbstractGameActivity to the game_activity layout. View getters look
 * up ids in that layout, string getters read resources, and getDropActivityClass names
 * StartMenuActivity. The lookups use findViewById, so they return null if called before the layout
 * is set or if the layout lacks the id.
 */
package com.teltalio.maze.escape.commons;

import android.widget.ImageButton;
import android.widget.TextView;

public class GameActivity extends AbstractGameActivity {

	@Override
	protected GameView getGameView() {
		// The generic findViewById casts to the declared return type, so a view of another type
		// under this id throws ClassCastException.
		return findViewById(R.id.anim_view);
	}

	@Override
	protected int getGameActivityView() {
		return R.layout.game_activity;
	}

	@Override
	protected ImageButton getRefreshButton() {
		return findViewById(R.id.refreshButton);
	}

	@Override
	protected ImageButton getNextButton() {
		return findViewById(R.id.next_level);
	}

	@Override
	protected ImageButton getPrevButton() {
		return findViewById(R.id.prev_level);
	}

	@Override
	protected ImageButton getStopButton() {
		return findViewById(R.id.stopButton);
	}

	@Override
	protected TextView getLevelTextView() {
		return findViewById(R.id.level_text);
	}

	@Override
	protected String getLevelCompletedString() {
		return  getString(R.string.level_completed);
	}

	@Override
	protected String getLevelFailedString() {
		return getString(R.string.level_failed);
	}

	@Override
	protected String getPressNextButtonString() {
		return getString(R.string.press_next);
	}

	@Override
	protected String getPressRetryButtonString() {
		return getString(R.string.press_retry);
	}

	@Override
	protected String getRetryLevelString() {
		return getString(R.string.retry_level);
	}

	@Override
	protected String getYesString() {
		return getString(R.string.yes);
	}

	@Override
	protected String getNoString() {
		return getString(R.string.no);
	}

	@Override
	protected String getNextLevelString() {
		return getString(R.string.next_level);
	}

	@Override
	protected String getGameCompletedString() {
		return getString(R.string.game_completed);
	}

	@Override
	protected String getRestartGameString() {
		return getString(R.string.restart_game);
	}

	/**
	 * Raw Class type, so callers get no compile-time check on which activity it names.
	 */
	@Override
	protected Class getDropActivityClass() {
		return StartMenuActivity.class;
	}
}
