/*
 * Checks what blocks or allows a single player move, reusing GameActivityTest's helpers to start a
 * game, place pieces and steer one cell. The target opens only once no collectables remain, the
 * exit cell's open top does not lead off the maze, the lock opens after the key cell has been
 * visited, and stepping onto a collectable removes that one alone.
 */
package com.teltalio.maze.escape.commons;

import static com.teltalio.maze.escape.commons.GameActivityTest.place;
import static com.teltalio.maze.escape.commons.GameActivityTest.startGame;
import static com.teltalio.maze.escape.commons.GameActivityTest.steer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.teltalio.maze.escape.commons.maze.Maze;
import com.teltalio.maze.escape.commons.maze.MoveableObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerMoveTest {

	private static Point at(MoveableObject object) {
		return new Point(object.getX(), object.getY());
	}

	/**
	 * Both cells' flags are cleared so the two sides agree that the passage is open, as they do in
	 * a generated maze.
	 */
	private static void openRightWall(MazeCell from, MazeCell to) {
		from.setRightWall(false);
		to.setLeftWall(false);
	}

	@Test
	public void theTargetStaysClosedWhileCollectablesRemain() {
		AbstractGameView view = startGame(1, 1, 1).getGameView();
		Maze maze = view.getMaze();
		// (4, 0) is the top-right target of the 5 by 5 level-1 maze. The wall toward it is opened
		// so that only the remaining collectables can block the move.
		openRightWall(maze.getCellAt(3, 0), maze.getCellAt(4, 0));
		place(view, view.player, 3, 0);
		steer(view, 1, 0);
		assertEquals(new Point(3, 0), at(view.player));
		assertFalse(view.levelCompleted);

		view.collectableObjects.clear();
		steer(view, 1, 0);
		assertEquals(new Point(4, 0), at(view.player));
		assertTrue(view.levelCompleted);
	}

	@Test
	public void theOpenTopOfTheExitCellDoesNotLeadOffTheMaze() {
		AbstractGameView view = startGame(22, 1, 1).getGameView();
		// In type 22 the opponent starts top right, so it is moved to (0, 4). The player then
		// stands on the exit cell, whose top is open, and an up move must leave it at (4, 0).
		place(view, view.opponent, 0, 4);
		place(view, view.player, 4, 0);
		steer(view, 0, -1);
		assertEquals(new Point(4, 0), at(view.player));
	}

	@Test
	public void theLockStaysClosedUntilTheKeyIsFound() {
		AbstractGameView view = startGame(3, 2, 2).getGameView();
		Maze maze = view.getMaze();
		List<MazeCell> path = maze.getSolutionPath();
		MazeCell lock = maze.getLockCell();
		// Index + 1 on the solution path is one step nearer the start, so that cell comes just
		// before the lock on the player's way.
		MazeCell before = path.get(path.indexOf(lock) + 1);
		view.collectableObjects.clear();
		place(view, view.player, before.getX(), before.getY());
		steer(view, lock.getX() - before.getX(), lock.getY() - before.getY());
		assertEquals(new Point(before.getX(), before.getY()), at(view.player));

		MazeCell key = maze.getKeyCell();
		place(view, view.player, key.getX(), key.getY());
		// A touch on the player's own cell lets the ticks see the player standing on the key.
		steer(view, 0, 0);
		place(view, view.player, before.getX(), before.getY());
		steer(view, lock.getX() - before.getX(), lock.getY() - before.getY());
		assertEquals(new Point(lock.getX(), lock.getY()), at(view.player));
	}

	@Test
	public void steppingOnACollectableTakesItAndOnlyThatOne() {
		AbstractGameView view = startGame(1, 2, 2).getGameView();
		int count = view.collectableObjects.size();
		MoveableObject collectable = view.collectableObjects.get(0);
		MazeCell cell = view.getMaze().getCellAt(collectable.getX(), collectable.getY());
		MazeCell left = view.getMaze().getLeftCell(cell);
		// The player approaches from the left neighbour, or from the right one when the
		// collectable lies in the first column.
		MazeCell from = left != null ? left : view.getMaze().getRightCell(cell);
		place(view, view.player, from.getX(), from.getY());
		steer(view, cell.getX() - from.getX(), 0);
		assertEquals(new Point(cell.getX(), cell.getY()), at(view.player));
		assertEquals(count - 1, view.collectableObjects.size());
		assertFalse(view.collectableObjects.contains(collectable));
	}
}
