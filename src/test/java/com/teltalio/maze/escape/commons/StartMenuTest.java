/*
 * Robolectric checks of the start menu. It is the launcher activity, and its three game buttons
 * show; a pressed button highlights, records its game type and opens the game screen. A rate
 * prompt is governed by the apprater preferences, which hold a launch count, a first-launch time
 * and a flag that stops the prompt. launch builds the activity and idles the main looper, so work
 * posted at start, dialogs included, is done before the checks.
 */
package com.teltalio.maze.escape.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {

	/**
	 * One day in milliseconds, used to backdate the first launch and to check a fresh one.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private static StartMenuActivity launch() {
		StartMenuActivity activity = Robolectric.buildActivity(StartMenuActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static SharedPreferences rater() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
	}

	@Test
	public void theLauncherOpensWithThreeGameButtonsAndOnlyPrintsTheFailedRegistration() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(StartMenuActivity.class.getName(), intent.getComponent().getClassName());
		// Async tasks run inline, so the registration attempt finishes during launch and its
		// printed error can be captured.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		StartMenuActivity activity;
		try {
			activity = launch();
		} finally {
			// System.out is restored in finally, so a failing launch does not leave output
			// redirected.
			System.setOut(out);
		}
		// A printed error is all that the failed registration causes; the launch goes on and the
		// buttons still show.
		assertTrue(printed.toString().contains("Error :no messaging server can be reached here"));
		assertTrue(RuntimeEnvironment.getApplication() instanceof StartMenuApplication);
		for (int id : new int[] { R.id.game1Button, R.id.game2Button, R.id.game3Button }) {
			View button = activity.findViewById(id);
			assertTrue(button.isShown());
			// A width above zero shows that each button was laid out, not just marked visible.
			assertTrue(button.getWidth() > 0);
		}
	}

	@Test
	public void aPressedGameButtonHighlightsThenStoresItsGameTypeAndOpensTheGame() {
		StartMenuActivity activity = launch();
		ImageButton button = activity.findViewById(R.id.game3Button);
		// The down event sets the tint and the up event clears it. Because the highlighter returns
		// false, the button still gets the click, which runs when the looper idles.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertNotNull(button.getColorFilter());
		button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		assertNull(button.getColorFilter());
		shadowOf(Looper.getMainLooper()).idle();

		// The third button stores game type 22 and the second stores 3, so button order and type
		// numbers differ.
		assertEquals(22, GameActivityTest.app().selectedGame);
		assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.game2Button).performClick();
		assertEquals(3, GameActivityTest.app().selectedGame);
	}

	@Test
	public void theRatePromptShowsAtTheSeventhLaunchAndItsButtonsSetTheAsking() {
		// With launch_count at 5, the next launch makes it 6 and shows nothing; the one after
		// makes it 7 and shows the prompt.
		rater().edit().putLong("launch_count", 5).commit();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		StartMenuActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate Maze", shadowOf(dialog).getTitle().toString());
		assertEquals("If you enjoy Maze, please take a moment to rate it. Thanks for your support!", shadowOf(dialog).getMessage().toString());
		// The positive button opens the store page and sets dontshowagain, so a later launch shows
		// nothing.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.teltalio.sheep.wolf.maze", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(rater().getBoolean("dontshowagain", false));
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The count is reset to 0 but the first launch is set eight days back, so the prompt shows
		// because of elapsed time alone.
		rater().edit().clear().putLong("launch_count", 0).putLong("date_firstlaunch", System.currentTimeMillis() - 8 * DAY).commit();
		launch();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The neutral button resets the count and the first-launch time to now without setting
		// dontshowagain. The next launch, at count 1 with a fresh time, shows nothing.
		assertEquals(0, rater().getLong("launch_count", -1));
		assertTrue(rater().getLong("date_firstlaunch", 0) > System.currentTimeMillis() - DAY);
		assertFalse(rater().getBoolean("dontshowagain", false));
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		rater().edit().putLong("launch_count", 6).commit();
		launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button also sets dontshowagain.
		assertTrue(rater().getBoolean("dontshowagain", false));

		rater().edit().clear().putLong("launch_count", 6).commit();
		// checkActivities(true) makes starting an activity that nothing handles throw, as on a
		// device without an app store. Pressing the positive button must still close the prompt.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		launch();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("no app store: the prompt closes", dialog.isShowing());
	}
}
