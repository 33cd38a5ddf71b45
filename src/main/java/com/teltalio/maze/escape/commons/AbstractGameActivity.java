/*
 * Base Android activity for a level-based game screen. onCreate builds a fullscreen window, loads
 * the shared settings, copies numeric resources into the game view, and sizes and wires four
 * control buttons. A java.util.Timer calls update() on a background thread. Its period shrinks as
 * the selected level rises. When update() sees that a level has completed or failed, it pauses the
 * view, stops the timer and posts the dialog or toast to the UI thread. selectedLevel and
 * highestLevel live in the shared application state and are saved after every change. Subclasses
 * supply the layout, views and strings through the abstract getters.
 */
package com.teltalio.maze.escape.commons;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractGameActivity extends BaseActivity {

	/**
	 * Base timer period in milliseconds, the unit Timer.schedule uses. startUpdateTimer divides it
	 * by a level-dependent scale.
	 */
	private static final int DEFAULT_UPDATE_PERIOD = 100;
	public static final float MIN_CELL_SIZE = 25f;

	/**
	 * A cancelled java.util.Timer cannot schedule again, so startUpdateTimer builds a new one each
	 * time and this field holds the latest one.
	 */
	private Timer updateTimer;
	private AdView adView;
	private ImageButton stopButton;
	private ImageButton nextButton;
	private ImageButton prevButton;
	private ImageButton refreshButton;
	private TextView levelTextView;
	private AbstractGameView gameView;

	/**
	 * Square size used to decode button bitmaps and dialog icons: one seventh of the screen width,
	 * capped at 120.
	 */
	private int buttonWidth;
	/**
	 * Set in onCreate from a string resource. When true, the completion dialogs get a level icon
	 * and a per-level title.
	 */
	private boolean levelMessagesEnabled = false;
	private long updatePeriod;

	private void updateLevelText() {
		// selectedLevel is zero-based and is shown one-based, so 0 displays as " Level 1 ".
		levelTextView.setText(" Level " + (getApplicationState().selectedLevel + 1) + " ");
	}

	/**
	 * The timer is stopped first so the game stops ticking while the drop activity, launched with
	 * request code 0, is in front.
	 */
	private void handleStop() {
		stopUpdateTimer();
		startActivityForResult(new Intent(this, getDropActivityClass()), 0);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires requestWindowFeature to run before setContentView, so this order must
		// be kept.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Settings are loaded before any read of selectedLevel or selectedGame below, so the view
		// starts on the saved level.
		getApplicationState().loadSettings();
		Log.d(AbstractGameActivity.class.getName(), "On Create called with selected level " + getApplicationState().selectedLevel);

		setContentView(getGameActivityView());

		// getGameView is called only after setContentView, so an implementation can look the view
		// up in the inflated layout.
		gameView = getGameView();

		gameView.setLevel(getApplicationState().selectedLevel);
		gameView.gameType = getApplicationState().selectedGame;

		// Integer.valueOf throws NumberFormatException if any of these four resources is not a
		// plain integer string.
		gameView.setAantalCollectables(Integer.valueOf(getString(R.string.aantal_collectables)));
		gameView.setAantalOpponents(Integer.valueOf(getString(R.string.aantal_opponents)));
		gameView.setShowLockImageForCollectables(Integer.valueOf(getString(R.string.show_lock_image)));
		gameView.setBumpOpponentFail(Integer.valueOf(getString(R.string.bump_opponent_fail)));

		// Only the text "true", in any letter case, enables level messages. Any other value leaves
		// them off.
		levelMessagesEnabled = "true".equalsIgnoreCase(getString(R.string.level_messages_enabeled));

		setUpdatePeriod(DEFAULT_UPDATE_PERIOD);

		// For example, a 1080-pixel-wide screen gives 154, which is capped to 120, while 720
		// pixels gives 102.
		buttonWidth = GameSingleton.getScreenWidth(getWindowManager()) / 7;

		if (buttonWidth > 120) {
			buttonWidth = 120;
		}

		Bitmap stopImage = ImageHandler.decodeFile(this, "stop.png", buttonWidth);
		stopButton = getStopButton();

		stopButton.setImageBitmap(stopImage);

		// Each button gets both a touch listener, for the highlight, and a click listener, for the
		// action.
		stopButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(stopButton));

		stopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleStop();
			}
		});

		nextButton = getNextButton();
		Bitmap nextImage = ImageHandler.decodeFile(this, "next_button.png", buttonWidth);
		nextButton.setImageBitmap(nextImage);
		nextButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(nextButton));
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleNextButton();
			}
		});

		prevButton = getPrevButton();
		Bitmap prevImage = ImageHandler.decodeFile(this, "prev_button.png", buttonWidth);
		prevButton.setImageBitmap(prevImage);
		prevButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(prevButton));
		prevButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handlePrevButton();
			}
		});

		refreshButton = getRefreshButton();
		Bitmap refreshImage = ImageHandler.decodeFile(this, "refresh_button.png", buttonWidth);
		refreshButton.setImageBitmap(refreshImage);
		refreshButton.setOnTouchListener(new ButtonHighlighterOnTouchListener(refreshButton));
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleRefreshButton();
			}
		});

		levelTextView = getLevelTextView();

		// Must run after levelTextView is assigned on the line above.
		updateLevelText();

		// Needs nextButton and prevButton, so it runs only after all the buttons are set up.
		configureEnabledButtons();

		Log.d(AbstractGameActivity.class.getName(), " Screen width: " + GameSingleton.getScreenWidth(getWindowManager()) + " screen height "
				+ GameSingleton.getScreenHeigth(getWindowManager()));
	}

	/**
	 * Advances one level, never past highestLevel, saves the setting and restarts play. With
	 * selectedLevel 4 and highestLevel 4, the level becomes 5, is clamped back to 4, and the same
	 * level restarts.
	 */
	private void handleNextButton() {
		Log.d(AbstractGameActivity.class.getName(), " Handle Next button");
		stopUpdateTimer();
		getApplicationState().selectedLevel++;
		System.out.println("Cell size "+gameView.cellSize);
		if (getApplicationState().selectedLevel > getApplicationState().highestLevel) {
			getApplicationState().selectedLevel = getApplicationState().highestLevel;
		}
		updateLevelText();
		getApplicationState().saveSettings();
		handlePlayButton();
	}

	/**
	 * Goes back one level, clamped at 0, saves the setting and restarts play on that level.
	 */
	private void handlePrevButton() {
		Log.d(AbstractGameActivity.class.getName(), " Handle Prev button");
		stopUpdateTimer();
		getApplicationState().selectedLevel--;
		if (getApplicationState().selectedLevel < 0) {
			getApplicationState().selectedLevel = 0;
		}
		updateLevelText();
		getApplicationState().saveSettings();
		handlePlayButton();
	}

	/**
	 * Restarts the current level without changing the selected level.
	 */
	private void handleRefreshButton() {
		Log.d(AbstractGameActivity.class.getName(), " Handle refresh button with animation " + gameView.animationIsRunning);
		stopUpdateTimer();
		handlePlayButton();
	}

	/**
	 * Next is hidden at or beyond highestLevel, and Prev is hidden on the first level. INVISIBLE
	 * keeps each button's layout space, so the other controls do not shift.
	 */
	private void configureEnabledButtons() {
		if (getApplicationState().selectedLevel >= getApplicationState().highestLevel) {
			nextButton.setVisibility(View.INVISIBLE);
		} else {
			nextButton.setVisibility(View.VISIBLE);
		}
		if (getApplicationState().selectedLevel < 1) {
			prevButton.setVisibility(View.INVISIBLE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Restarts the game view on the selected level. Buttons are refreshed first, then the level is
	 * set, configureGame(true) runs, the view is marked initialized, and a new timer starts.
	 */
	private void handlePlayButton() {
		configureEnabledButtons();
		stopUpdateTimer();
		Log.d(AbstractGameActivity.class.getName(), " Selected level is " + getApplicationState().selectedLevel);
		gameView.setLevel(getApplicationState().selectedLevel);

		System.out.println("Configure game from play button");
		gameView.configureGame(true);
		gameView.initialized = true;
		startUpdateTimer();
	}

	/**
	 * Maps the one-based level number to its string resource. Any level outside 1 to 30 gets an
	 * empty message.
	 */
	private String getLevelMessage() {
		int currentLevel = getApplicationState().selectedLevel + 1;
		// Pas dit aan wanneer het aantal levels groter is dan 30
		String message;
		switch (currentLevel) {
		case 1:
			message = getString(R.string.level_messages_1);
			break;
		case 2:
			message = getString(R.string.level_messages_2);
			break;
		case 3:
			message = getString(R.string.level_messages_3);
			break;
		case 4:
			message = getString(R.string.level_messages_4);
			break;
		case 5:
			message = getString(R.string.level_messages_5);
			break;
		case 6:
			message = getString(R.string.level_messages_6);
			break;
		case 7:
			message = getString(R.string.level_messages_7);
			break;
		case 8:
			message = getString(R.string.level_messages_8);
			break;
		case 9:
			message = getString(R.string.level_messages_9);
			break;
		case 10:
			message = getString(R.string.level_messages_10);
			break;
		case 11:
			message = getString(R.string.level_messages_11);
			break;
		case 12:
			message = getString(R.string.level_messages_12);
			break;
		case 13:
			message = getString(R.string.level_messages_13);
			break;
		case 14:
			message = getString(R.string.level_messages_14);
			break;
		case 15:
			message = getString(R.string.level_messages_15);
			break;
		case 16:
			message = getString(R.string.level_messages_16);
			break;
		case 17:
			message = getString(R.string.level_messages_17);
			break;
		case 18:
			message = getString(R.string.level_messages_18);
			break;
		case 19:
			message = getString(R.string.level_messages_19);
			break;
		case 20:
			message = getString(R.string.level_messages_20);
			break;
		case 21:
			message = getString(R.string.level_messages_21);
			break;
		case 22:
			message = getString(R.string.level_messages_22);
			break;
		case 23:
			message = getString(R.string.level_messages_23);
			break;
		case 24:
			message = getString(R.string.level_messages_24);
			break;
		case 25:
			message = getString(R.string.level_messages_25);
			break;
		case 26:
			message = getString(R.string.level_messages_26);
			break;
		case 27:
			message = getString(R.string.level_messages_27);
			break;
		case 28:
			message = getString(R.string.level_messages_28);
			break;
		case 29:
			message = getString(R.string.level_messages_29);
			break;
		case 30:
			message = getString(R.string.level_messages_30);
			break;
		default:
			message = "";
			break;
		}
		return message;
	}

	/**
	 * Asks whether to continue. Settings are saved before either choice: Yes advances through
	 * handleNextButton, and No leaves through handleStop.
	 */
	private void handleLevelCompleted() {
		String levelMessage = getLevelCompletedString() + "!\n" + getNextLevelString() + "?";

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getApplicationState().saveSettings();
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:

					updateLevelText();
					handleNextButton();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					handleStop();
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (levelMessagesEnabled) {
			// The icon name uses the one-based level, so selectedLevel 2 loads
			// "collectables_3.png".
			String imageName = "collectables_" + (getApplicationState().selectedLevel + 1) + ".png";
			Bitmap bitMap = ImageHandler.decodeFile(this, imageName, buttonWidth);
			BitmapDrawable icon = new BitmapDrawable(getResources(), bitMap);
			builder.setIcon(icon);
			builder.setTitle(getLevelMessage());
		}
		builder.setMessage(levelMessage).setPositiveButton(getYesString(), dialogClickListener).setNegativeButton(getNoString(), dialogClickListener).show();

	}

	/**
	 * Shows only a toast. update() has already stopped the timer, so the level stays paused until
	 * a button restarts it.
	 */
	private void handleLevelFailed() {
		String toastMessage = getLevelFailedString() + ". " + "\n" + getRetryLevelString() + "? " + getPressRetryButtonString();
		Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shown after the last level. Yes resets selectedLevel to 0 and plays from the start. No
	 * replays the current selectedLevel, which update() has left unchanged.
	 */
	private void handleGameCompleted() {

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getApplicationState().saveSettings();
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					stopUpdateTimer();
					getApplicationState().selectedLevel = 0;
					updateLevelText();
					handlePlayButton();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					stopUpdateTimer();
					handlePlayButton();
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (levelMessagesEnabled) {
			String imageName = "collectables_" + (getApplicationState().selectedLevel + 1) + ".png";
			Bitmap bitMap = ImageHandler.decodeFile(this, imageName, buttonWidth);
			BitmapDrawable icon = new BitmapDrawable(getResources(), bitMap);
			builder.setIcon(icon);
			builder.setTitle(getLevelMessage());
		}

		builder.setMessage(getGameCompletedString() + "!\n" + getRestartGameString() + "?").setPositiveButton(getYesString(), dialogClickListener)
				.setNegativeButton(getNoString(), dialogClickListener).show();
	}

	@Override
	protected void onDestroy() {
		// The ad is destroyed and the timer cancelled so that no timer thread keeps calling
		// update() after the activity is gone.
		if (adView != null) {
			adView.destroy();
		}
		if (gameView != null) {
			stopUpdateTimer();
		}
		Log.d(AbstractGameActivity.class.getName(), "On Destroy callsed");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The ad is paused before super.onPause. onResume reverses this.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		// Leaving the screen stops the timer; onResume starts it again.
		stopUpdateTimer();
		Log.d(AbstractGameActivity.class.getName(), "On pause called");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The ad view is looked up again on each start. The request registers the emulator as a
		// test device.
		adView = findViewById(R.id.adGameView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

		// Start loading the ad in the background.
		if (adView != null) {
			Log.e(AbstractGameActivity.class.getName(), "Ad wordt geladen");
			adView.loadAd(adRequest);
			Log.e(AbstractGameActivity.class.getName(), "Ad is geladen");
		} else {
			Log.e(AbstractGameActivity.class.getName(), "Ad was null!!!!");
		}
		System.out.println("Configure game from onStart");
		// Every start reconfigures the level, before onResume starts the timer. Unlike onResume,
		// this does not check gameView for null.
		gameView.configureGame(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// gameType is read again from the shared state before ticking resumes, so a selectedGame
		// change made while the activity was away takes effect.
		if (gameView != null) {
			gameView.gameType = getApplicationState().selectedGame;
			startUpdateTimer();
		}
	}

	/**
	 * Runs on the Timer thread on each tick. The state changes happen here, but the dialog, toast
	 * and sound work is posted with runOnUiThread because it must run on the UI thread.
	 */
	private void update() {
		if (gameView.gameState == AbstractGameView.LEVEL_RUNNING && gameView.levelCompleted) {
			// Clearing the flag and moving to LEVEL_PAUSED makes the completion handled once. The
			// paused state also makes UpdateTask skip redrawing.
			gameView.levelCompleted = false;
			System.out.println("Level completed en level running. We handelen de level completed af.");
			gameView.gameState = AbstractGameView.LEVEL_PAUSED;
			gameView.animationIsRunning = false;
			stopUpdateTimer();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (gameView != null && gameView.mPlayerCompleted != null) {
						gameView.mPlayerCompleted.start();
					}
					// If the finished level was the last one (selectedLevel is MAXIMUM_LEVEL - 1),
					// newLevel reaches MAXIMUM_LEVEL and is clamped back, and the whole game
					// counts as completed.
					int newLevel = getApplicationState().selectedLevel + 1;
					if (newLevel >= AbstractStartMenuApplication.MAXIMUM_LEVEL) {
						newLevel = AbstractStartMenuApplication.MAXIMUM_LEVEL - 1;
						getApplicationState().highestLevel = newLevel;
						getApplicationState().saveSettings();
						handleGameCompleted();
					} else {
						// highestLevel only ever grows. Finishing level index 3 while highestLevel
						// is 7 leaves it at 7.
						if (newLevel >= getApplicationState().highestLevel) {
							getApplicationState().highestLevel = newLevel;
						}
						getApplicationState().saveSettings();
						// This runs after highestLevel may have risen, so the Next button becomes
						// visible for the newly unlocked level.
						configureEnabledButtons();
						handleLevelCompleted();
					}
				}
			});

		} else if (gameView.gameState == AbstractGameView.LEVEL_FAILED) {
			gameView.gameState = AbstractGameView.LEVEL_PAUSED;
			gameView.animationIsRunning = false;
			stopUpdateTimer();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (gameView != null && gameView.mPlayerFailed != null) {
						gameView.mPlayerFailed.start();
					}
					handleLevelFailed();
				}
			});
		} else {
			// On an ordinary tick, the game view advances one step.
			if (gameView != null) {
				gameView.update();
			}
		}
	}

	public long getUpdatePeriod() {
		return updatePeriod;
	}

	/**
	 * A new period takes effect only on the next startUpdateTimer call.
	 */
	public void setUpdatePeriod(long updatePeriod) {
		this.updatePeriod = updatePeriod;
	}

	/**
	 * Replaces any running timer and reschedules UpdateTask with no initial delay. scale = 1 +
	 * 4*(selectedLevel+1)/MAXIMUM_LEVEL, using float division. On the last level, scale is 5, so
	 * the default 100 ms becomes 20 ms. Casting to long truncates, so 66.67 becomes 66.
	 */
	protected void startUpdateTimer() {
		stopUpdateTimer();
		updateTimer = new Timer();
		// toggleIndex is reset to -1 on every restart.
		gameView.toggleIndex = -1;
		float max = AbstractStartMenuApplication.MAXIMUM_LEVEL;
		float updateInterval = getUpdatePeriod();
		float scale = 1+(4*(getApplicationState().selectedLevel + 1)/max);
		float interval = updateInterval/scale; 
		updateTimer.schedule(new UpdateTask(), 0, (long)interval);
	}

	/**
	 * The field keeps the cancelled Timer. Cancelling it again has no effect, so repeated stops
	 * are harmless.
	 */
	protected void stopUpdateTimer() {
		if (updateTimer != null) {
			updateTimer.cancel();
		}
	}

	/**
	 * Hooks the subclass must supply. getGameActivityView and the view getters are used once in
	 * onCreate, after the layout is set, and the string getters build the dialog and toast texts.
	 */
	protected abstract Class getDropActivityClass();

	protected abstract String getRestartGameString();

	protected abstract String getGameCompletedString();

	protected abstract String getRetryLevelString();

	protected abstract String getPressRetryButtonString();

	protected abstract String getLevelCompletedString();

	protected abstract String getLevelFailedString();

	protected abstract int getGameActivityView();

	protected abstract AbstractGameView getGameView();

	protected abstract String getYesString();

	protected abstract String getNoString();

	protected abstract TextView getLevelTextView();

	protected abstract ImageButton getStopButton();

	protected abstract ImageButton getNextButton();

	protected abstract ImageButton getPrevButton();

	protected abstract ImageButton getRefreshButton();

	protected abstract String getNextLevelString();

	protected abstract String getPressNextButtonString();

	/**
	 * Runs on the Timer's background thread, so it redraws with postInvalidate, which may be
	 * called from any thread.
	 */
	private class UpdateTask extends TimerTask {
		@Override
		public void run() {
			update();
			// A paused state means nothing changed worth redrawing, so the invalidate is skipped.
			if (gameView.gameState != AbstractGameView.LEVEL_PAUSED) {
				gameView.postInvalidate();
			}
		}
	}

}
