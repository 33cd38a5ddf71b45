package com.teltalio.maze.escape.commons;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * Tints the button while the finger is down and clears the tint on release or cancel. It returns
 * false, so the click listener set beside it still fires.
 */
public class ButtonHighlighterOnTouchListener implements View.OnTouchListener {

	private static final int HIGHLIGHT_COLOUR = 0x88FFEB3B;

	private final ImageButton button;

	public ButtonHighlighterOnTouchListener(ImageButton button) {
		this.button = button;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			button.setColorFilter(HIGHLIGHT_COLOUR, PorterDuff.Mode.SRC_ATOP);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			button.clearColorFilter();
			break;
		}
		return false;
	}
}
