package com.teltalio.maze.escape.commons;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * Concrete game view that the game_activity layout holds as anim_view. The sounds are fetched
 * during the super constructor, so they use the context only.
 */
public class GameView extends AbstractGameView {

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public MediaPlayer getCompletedSound() {
		return MediaPlayer.create(getContext(), R.raw.completed);
	}

	@Override
	public MediaPlayer getFailedSound() {
		return MediaPlayer.create(getContext(), R.raw.failed);
	}

	@Override
	public MediaPlayer getPinSound() {
		return MediaPlayer.create(getContext(), R.raw.pin);
	}
}
