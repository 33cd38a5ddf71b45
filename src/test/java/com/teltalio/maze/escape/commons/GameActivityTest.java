/*
 * Robolectric checks of the game screen, driven through the application state. startGame writes
 * the selected game, level and highest level, saves them and opens GameActivity with window focus,
 * then stops the update timer so each check steps the game view by hand. place, steer and
 * completeLevel move pieces, simulate touches and finish levels, while runTimerUntil restarts the
 * timer and idles the main looper until a dialog or toast appears. The checks cover level text,
 * maze size and piece positions for game types 1, 3 and 22, the completed and failed outcomes, the
 * level buttons and progress kept per game.
 */
package com.teltalio.maze.escape.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltalio.maze.escape.commons.maze.Maze;
import com.teltalio.maze.escape.commons.maze.MoveableObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Robolectric gives each test method a fresh application, so the fields written through app()
 * start over in every test.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * The application object holds the game state that the activities read; the cast matches what
	 * BaseActivity.getApplicationState does.
	 */
	static AbstractStartMenuApplication app() {
		return (AbstractStartMenuApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Opens the game screen as the start menu does: the game and its saved progress in the
	 * application state, then the activity with window focus. The update timer is stopped so that
	 * a test drives the game itself.
	 */
	static GameActivity startGame(int gameType, int level, int highest) {
		app().selectedGame = gameType;
		app().selectedLevel = level;
		app().highestLevel = highest;
		// The activity reads the selected game's level and highest level back from the saved
		// settings when it starts, as the last test shows, so the values must be saved first or
		// they would be replaced.
		app().saveSettings();
		// Window focus is given as a device gives it once the window shows.
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().windowFocusChanged(true).get();
		activity.stopUpdateTimer();
		return activity;
	}

	/**
	 * The game keeps both a grid cell and a pixel point for each piece, so both are set. The point
	 * is the cell index times cellSize plus the maze offset: with cellSize 40 and cell (2, 1) it
	 * is (80 + MAZE_X_OFFSET, 40 + MAZE_Y_OFFSET).
	 */
	static void place(AbstractGameView view, MoveableObject object, int x, int y) {
		object.setX(x);
		object.setY(y);
		object.setCurrentPoint(new Point((int) (x * view.cellSize) + AbstractGameView.MAZE_X_OFFSET,
				(int) (y * view.cellSize) + AbstractGameView.MAZE_Y_OFFSET));
	}

	/** A touch one cell away from the player's centre, then the two ticks that move it once. */
	static void steer(AbstractGameView view, int dx, int dy) {
		Point p = view.player.getCurrentPoint();
		// The current point is the cell's corner, so adding half a cell plus dx or dy whole cells
		// hits the centre of the neighbouring cell. Example: with cellSize 40, point (100, 60), dx
		// = 1 and dy = 0 the touch lands at (160, 80).
		float x = p.x + view.cellSize * (0.5f + dx);
		float y = p.y + view.cellSize * (0.5f + dy);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// The updates are called directly because startGame stopped the timer. With dx and dy both
		// 0 the touch falls on the player's own cell, which lets the ticks see the player standing
		// where it was placed.
		view.update();
		view.update();
	}

	/**
	 * Lets the update timer run until the outcome that it posts to the main thread has shown; the
	 * game stops the timer itself before it posts.
	 */
	static void runTimerUntil(GameActivity activity, BooleanSupplier shown) throws InterruptedException {
		activity.startUpdateTimer();
		// Ten seconds bounds the wait, so a missing outcome fails the check instead of hanging.
		// Each pass sleeps 20 ms to let the timer thread tick, then idles the main looper to run
		// what it posted.
		long end = System.currentTimeMillis() + 10000;
		while (!shown.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!shown.getAsBoolean()) {
			// The timer is stopped before failing so that its thread does not keep ticking.
			activity.stopUpdateTimer();
			throw new AssertionError("the outcome did not show");
		}
	}

	static AlertDialog completeLevel(GameActivity activity) throws InterruptedException {
		AbstractGameView view = activity.getGameView();
		// The target opens only when no collectables remain, as PlayerMoveTest shows. Clearing
		// them and putting the player straight onto the target lets the next timer tick see the
		// level as completed.
		view.collectableObjects.clear();
		place(view, view.player, view.target.getX(), view.target.getY());
		runTimerUntil(activity, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing the latest dialog makes a later completeLevel wait for a new one instead of
		// finding this one already showing.
		ShadowAlertDialog.reset();
	}

	static String levelText(GameActivity activity) {
		return ((TextView) activity.findViewById(R.id.level_text)).getText().toString();
	}

	@Test
	public void gameScreenShowsTheLevelAndThePiecesOfEachGameType() {
		// Level index 2 shows as Level 3 and gives a 6 by 6 maze, because the width is the level
		// index plus Maze.DEFAULT_MAZE_SIZE, which is 4.
		GameActivity activity = startGame(1, 2, 2);
		AbstractGameView view = activity.getGameView();
		Maze maze = view.getMaze();
		assertEquals(" Level 3 ", levelText(activity));
		assertEquals(6, maze.getMazeWidth());
		assertEquals(6, maze.getMazeHeight());
		// In game type 1 the player starts bottom left and the target is top right. There is no
		// opponent, and every collectable lies off the solution path.
		assertEquals(new Point(0, 5), new Point(view.player.getX(), view.player.getY()));
		assertEquals(new Point(5, 0), new Point(view.target.getX(), view.target.getY()));
		assertNull(maze.getOpponentCell());
		assertEquals(3, view.collectableObjects.size());
		for (MoveableObject collectable : view.collectableObjects) {
			assertFalse(maze.getCellAt(collectable.getX(), collectable.getY()).isSolution());
		}

		activity = startGame(3, 2, 2);
		view = activity.getGameView();
		maze = view.getMaze();
		List<MazeCell> path = maze.getSolutionPath();
		int middle = path.size() / 2;
		// The solution path runs from the exit to the bottom-left start, so index middle + 1 is
		// one step nearer the player. The lock therefore sits just before the target on the
		// player's way, and the key's smaller distance puts it fewer steps from the start than the
		// lock.
		assertSame(path.get(middle), maze.getTargetCell());
		assertSame(path.get(middle + 1), maze.getLockCell());
		assertSame(maze.getCellAt(5, 0), maze.getOpponentCell());
		assertEquals(new Point(5, 0), new Point(view.opponent.getX(), view.opponent.getY()));
		assertSame(maze.getCellAt(0, 5), maze.getPlayerCell());
		MazeCell key = maze.getKeyCell();
		assertNotNull(key);
		assertTrue(key.getDistance() < maze.getLockCell().getDistance());

		// Game type 22 turns the roles around: the target is the bottom-left cell, the player
		// starts halfway along the path, and an opponent starts top right. Every opponent in the
		// list has an image.
		activity = startGame(22, 2, 2);
		view = activity.getGameView();
		maze = view.getMaze();
		path = maze.getSolutionPath();
		assertSame(maze.getCellAt(0, 5), maze.getTargetCell());
		assertSame(path.get(path.size() / 2), maze.getPlayerCell());
		assertSame(maze.getCellAt(5, 0), maze.getOpponentCell());
		assertFalse(view.opponentList.isEmpty());
		assertFalse(view.collectableObjects.isEmpty());
		for (MoveableObject opponent : view.opponentList) {
			assertNotNull(opponent.getImage());
		}
	}

	@Test
	public void theLastFreeCellStillGetsACollectableAndTheFallbackOpponentKeepsTheBorderClosed() {
		AbstractGameView view = startGame(1, 0, 0).getGameView();
		Maze maze = view.getMaze();
		MazeCell free = null;
		// The 16 cells of the 4 by 4 level-0 maze are walked row by row. Every off-path cell
		// except the first is added to the solution path, which leaves exactly one free cell.
		for (int i = 0; i < 16; i++) {
			MazeCell cell = maze.getCellAt(i % 4, i / 4);
			if (maze.getSolutionPath().contains(cell)) {
				continue;
			}
			if (free == null) {
				free = cell;
			} else {
				maze.getSolutionPath().add(cell);
			}
		}
		// The pieces are placed again against the altered path, so that one free cell must still
		// receive the only collectable.
		view.configureGame(false);
		assertEquals(1, view.collectableObjects.size());
		assertEquals(new Point(free.getX(), free.getY()), new Point(view.collectableObjects.get(0).getX(), view.collectableObjects.get(0).getY()));

		view = startGame(22, 0, 0).getGameView();
		boolean fallback = false;
		// Opponent placement varies between runs, so configureGame is repeated up to 200 times.
		// The loop ends once the first opponent lands at (0, 0) off the path, which is the
		// fallback spot. In every round, all four cells of column 0 must keep their left border
		// wall.
		for (int i = 0; i < 200 && !fallback; i++) {
			view.configureGame(true);
			for (int y = 0; y < 4; y++) {
				assertTrue(view.getMaze().getCellAt(0, y).isLeftWall());
			}
			MoveableObject first = view.opponentList.get(0);
			fallback = first.getX() == 0 && first.getY() == 0 && !view.getMaze().getCellAt(0, 0).isSolution();
		}
		assertTrue(fallback);
	}

	@Test
	public void aTouchBesideThePlayerMovesItThroughAnOpeningAndAWallStopsIt() {
		GameActivity activity = startGame(1, 0, 0);
		AbstractGameView view = activity.getGameView();
		// The player starts at (0, 3). A bottom-left corner keeps its left and down walls, so in a
		// connected maze either its right or its up side is open, and the move takes whichever one
		// is.
		MazeCell start = view.getMaze().getCellAt(0, 3);
		boolean right = !start.isRightWall();
		steer(view, right ? 1 : 0, right ? 0 : -1);
		Point moved = right ? new Point(1, 3) : new Point(0, 2);
		assertEquals(moved, new Point(view.player.getX(), view.player.getY()));
		// Losing and regaining focus must not rebuild the game, so the player stays in the cell it
		// moved to.
		activity.getWindow().getDecorView().dispatchWindowFocusChanged(false);
		activity.getWindow().getDecorView().dispatchWindowFocusChanged(true);
		assertEquals("a focus change keeps the game", moved, new Point(view.player.getX(), view.player.getY()));

		place(view, view.player, 0, 3);
		// A move down from the bottom row runs into the border wall, so the player does not move.
		steer(view, 0, 1);
		assertEquals(new Point(0, 3), new Point(view.player.getX(), view.player.getY()));
	}

	@Test
	public void completingALevelRaisesAndSavesTheHighestLevelThenYesOpensTheNextAndNoTheMenu() throws InterruptedException {
		GameActivity activity = startGame(1, 0, 0);
		AlertDialog dialog = completeLevel(activity);
		// Finishing level index 0 raises the highest level to 1 and stores it for game 1.
		assertEquals(1, app().highestLevel);
		assertEquals(1, app().getHighestLevelByGame(1));
		assertEquals("Your first maze is solved", shadowOf(dialog).getTitle().toString());
		assertEquals("Level completed!\nGo on to the next level?", shadowOf(dialog).getMessage().toString());
		assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());

		answer(dialog, DialogInterface.BUTTON_POSITIVE);
		// Answering yes starts the next level with its timer running, so the timer is stopped
		// again. The next level is index 1, a 5 by 5 maze.
		activity.stopUpdateTimer();
		assertEquals(1, app().selectedLevel);
		assertEquals(" Level 2 ", levelText(activity));
		assertEquals(5, activity.getGameView().getMaze().getMazeWidth());

		// Answering no after level index 1 stores a highest level of 2 for game 1 and opens the
		// start menu.
		answer(completeLevel(activity), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, app().getHighestLevelByGame(1));
		assertEquals(StartMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theOpponentOnTheTargetOrARoamingOpponentOnThePlayerFailsTheLevel() throws InterruptedException {
		GameActivity activity = startGame(3, 1, 1);
		AbstractGameView view = activity.getGameView();
		// An opponent standing on the target fails the level: a toast asks for a retry and the
		// game state becomes LEVEL_PAUSED.
		place(view, view.opponent, view.target.getX(), view.target.getY());
		runTimerUntil(activity, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Level failed. \nTry this level again? Press Retry to play it again.", ShadowToast.getTextOfLatestToast());
		int tick = view.tick;
		Thread.sleep(300);
		// view.tick is compared across a 300 ms sleep to check that no tick happens once the
		// failure has shown.
		assertEquals("the timer goes on after a failure", tick, view.tick);
		assertEquals(AbstractGameView.LEVEL_PAUSED, view.gameState);

		ShadowToast.reset();
		activity = startGame(22, 1, 1);
		view = activity.getGameView();
		MoveableObject roaming = view.opponentList.get(0);
		// Only the current-cell flag of the first opponent is left set, and the opponent is put on
		// the player's cell. The failure must then show within two ticks.
		roaming.setCurrentCellActive(true);
		roaming.setLeftCellActive(false);
		roaming.setRightCellActive(false);
		roaming.setUpperCellActive(false);
		roaming.setDownCellActive(false);
		place(view, roaming, view.player.getX(), view.player.getY());
		tick = view.tick;
		runTimerUntil(activity, () -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue("failed by the roaming opponent at once", view.tick - tick <= 2);
	}

	@Test
	public void completingTheLastLevelShowsTheGameCompletedDialogWhereYesRestartsAndNoReplays() throws InterruptedException {
		// MAXIMUM_LEVEL - 1 is the last level index. Completing it shows the game-completed
		// message and leaves the highest level at that index instead of raising it.
		int last = AbstractStartMenuApplication.MAXIMUM_LEVEL - 1;
		GameActivity activity = startGame(1, last, last);
		AlertDialog dialog = completeLevel(activity);
		assertEquals("You completed every level!\nStart again from the first level?", shadowOf(dialog).getMessage().toString());
		assertEquals(last, app().getHighestLevelByGame(1));
		// Yes restarts from level index 0, which is a maze of DEFAULT_MAZE_SIZE.
		answer(dialog, DialogInterface.BUTTON_POSITIVE);
		activity.stopUpdateTimer();
		assertEquals(0, app().selectedLevel);
		assertEquals(" Level 1 ", levelText(activity));
		assertEquals(Maze.DEFAULT_MAZE_SIZE, activity.getGameView().getMaze().getMazeWidth());

		activity = startGame(1, last, last);
		Maze played = activity.getGameView().getMaze();
		// No replays the same level index with a newly built maze of width last +
		// DEFAULT_MAZE_SIZE.
		answer(completeLevel(activity), DialogInterface.BUTTON_NEGATIVE);
		activity.stopUpdateTimer();
		assertEquals(last, app().selectedLevel);
		assertNotSame(played, activity.getGameView().getMaze());
		assertEquals(last + Maze.DEFAULT_MAZE_SIZE, activity.getGameView().getMaze().getMazeWidth());
	}

	@Test
	public void nextStopsAtTheHighestLevelPrevAtZeroAndRefreshBuildsANewMaze() {
		// Starting at index 1 with a highest level of 2, both arrows show.
		GameActivity activity = startGame(1, 1, 2);
		View next = activity.findViewById(R.id.next_level);
		View prev = activity.findViewById(R.id.prev_level);
		assertEquals(View.VISIBLE, next.getVisibility());
		assertEquals(View.VISIBLE, prev.getVisibility());

		next.performClick();
		// The second next click comes at the highest level, 2, so it must leave the level
		// unchanged and the next button hidden.
		next.performClick();
		activity.stopUpdateTimer();
		assertEquals(2, app().selectedLevel);
		assertEquals(" Level 3 ", levelText(activity));
		assertEquals(View.INVISIBLE, next.getVisibility());
		assertEquals(6, activity.getGameView().getMaze().getMazeWidth());

		prev.performClick();
		prev.performClick();
		// The third prev click comes at index 0, so it changes nothing. The index is stored for
		// game 1, prev hides and next shows again.
		prev.performClick();
		activity.stopUpdateTimer();
		assertEquals(0, app().selectedLevel);
		assertEquals(0, app().getSelectedLevelByGame(1));
		assertEquals(View.INVISIBLE, prev.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());

		Maze before = activity.getGameView().getMaze();
		// Refresh builds a new maze but keeps the same level.
		activity.findViewById(R.id.refreshButton).performClick();
		activity.stopUpdateTimer();
		assertNotSame(before, activity.getGameView().getMaze());
		assertEquals(0, app().selectedLevel);
	}

	@Test
	public void stopOpensTheStartMenuOnceAndLeavingTheScreenOpensNothing() {
		app().selectedGame = 1;
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();
		// A full pause, stop, restart cycle must not open another screen.
		controller.pause().stop().restart().start().resume();
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.stopButton).performClick();
		controller.pause().stop();
		// getNextStartedActivity takes the intent off the queue, so the null from the second call
		// shows that the stop button opened the start menu exactly once.
		assertEquals(StartMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void progressIsKeptPerGameAndReadBackAtTheNextStart() {
		// Progress is saved per game: game 3 at level 2 with highest 4, then game 22 at level 1.
		startGame(3, 2, 4);
		startGame(22, 1, 1);
		app().selectedGame = 3;
		app().selectedLevel = 0;
		app().highestLevel = 0;
		// The fields are set to 0 without saving. The new activity still shows Level 3 and a
		// highest level of 4, which shows it reads game 3's saved progress back, while game 22
		// keeps its own selected level of 1.
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		activity.stopUpdateTimer();
		assertEquals(" Level 3 ", levelText(activity));
		assertEquals(4, app().highestLevel);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.next_level).getVisibility());
		assertEquals(1, app().getSelectedLevelByGame(22));
	}
}
