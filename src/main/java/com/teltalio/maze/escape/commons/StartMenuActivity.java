/*
 * Supplies the start_menu_activity layout and its three game buttons to AbstractStartMenuActivity,
 * which looks the buttons up after setting that layout.
 */
package com.teltalio.maze.escape.commons;

import android.widget.ImageButton;

public class StartMenuActivity extends AbstractStartMenuActivity {

	@Override
	protected int getDropActivityView() {
		return R.layout.start_menu_activity;
	}
	
	@Override
	protected ImageButton getGame1Button() {
		return findViewById(R.id.game1Button);
	}

	@Override
	protected ImageButton getGame2Button() {
		return findViewById(R.id.game2Button);
	}

	@Override
	protected ImageButton getGame3Button() {
		return findViewById(R.id.game3Button);
	}
}
