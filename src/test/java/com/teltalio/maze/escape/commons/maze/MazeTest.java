/*
 * Plain JUnit checks of the maze model with no Android host. Generated mazes for levels 0 to 9 are
 * connected and loop-free, with the expected size and corner walls. QueueMazeSolver finds a
 * shortest path from the top-right exit to the bottom-left start and records step distances, and
 * ArrayDisjointSet tracks groups as they are joined. open decides whether two cells share a
 * passage from both cells' wall flags.
 */
package com.teltalio.maze.escape.commons.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.teltalio.maze.escape.commons.MazeCell;

import org.junit.Test;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

public class MazeTest {

	/** The walls of every cell as one string, four flags a cell. */
	private static String walls(Maze maze) {
		StringBuilder walls = new StringBuilder();
		for (int y = 0; y < maze.getMazeHeight(); y++) {
			for (int x = 0; x < maze.getMazeWidth(); x++) {
				MazeCell c = maze.getCellAt(x, y);
				walls.append(c.isLeftWall() ? 'L' : '-').append(c.isRightWall() ? 'R' : '-')
						.append(c.isUpWall() ? 'U' : '-').append(c.isDownWall() ? 'D' : '-');
			}
		}
		return walls.toString();
	}

	/**
	 * A passage counts only when both cells' flags agree. Two cells that are not side by side
	 * always give false.
	 */
	private static boolean open(MazeCell a, MazeCell b) {
		if (b.getX() == a.getX() + 1 && b.getY() == a.getY()) {
			return !a.isRightWall() && !b.isLeftWall();
		}
		if (b.getX() == a.getX() - 1 && b.getY() == a.getY()) {
			return !a.isLeftWall() && !b.isRightWall();
		}
		if (b.getY() == a.getY() + 1 && b.getX() == a.getX()) {
			return !a.isDownWall() && !b.isUpWall();
		}
		if (b.getY() == a.getY() - 1 && b.getX() == a.getX()) {
			return !a.isUpWall() && !b.isDownWall();
		}
		return false;
	}

	/**
	 * Each cell is given its grid coordinates because open and the reached array work out
	 * neighbours and indexes from getX and getY.
	 */
	private static Maze positioned(int level) {
		Maze maze = new Maze(Maze.GAME_TYPE_MAZE_PLAYER_TO_EXIT, level);
		for (int y = 0; y < maze.getMazeHeight(); y++) {
			for (int x = 0; x < maze.getMazeWidth(); x++) {
				maze.getCellAt(x, y).setX(x);
				maze.getCellAt(x, y).setY(y);
			}
		}
		return maze;
	}

	@Test
	public void theGeneratedMazeIsPerfectAndDiffersFromBuildToBuild() {
		for (int level = 0; level < 10; level++) {
			Maze maze = positioned(level);
			int w = maze.getMazeWidth();
			int cells = w * maze.getMazeHeight();
			assertEquals(level + Maze.DEFAULT_MAZE_SIZE, w);
			// The breadth-first walk from (0, 0) counts each passage once from each side, which is
			// why openings is halved below.
			int openings = 0;
			boolean[] reached = new boolean[cells];
			Deque<MazeCell> todo = new ArrayDeque<MazeCell>();
			todo.add(maze.getCellAt(0, 0));
			reached[0] = true;
			while (!todo.isEmpty()) {
				MazeCell cell = todo.remove();
				MazeCell[] next = { maze.getLeftCell(cell), maze.getRightCell(cell), maze.getUpCell(cell), maze.getDownCell(cell) };
				for (MazeCell n : next) {
					if (n != null && open(cell, n)) {
						openings++;
						if (!reached[n.getY() * w + n.getX()]) {
							reached[n.getY() * w + n.getX()] = true;
							todo.add(n);
						}
					}
				}
			}
			for (boolean r : reached) {
				assertTrue(r);
			}
			// A connected maze with one opening fewer than cells has no loop: one path between any two.
			assertEquals(cells - 1, openings / 2);
			// (0, w - 1) is the bottom-left corner, which keeps its left and down border walls.
			// The top-right cell has an open top, which is the exit.
			MazeCell corner = maze.getCellAt(0, w - 1);
			assertTrue(corner.isLeftWall() && corner.isDownWall());
			assertFalse(maze.getCellAt(w - 1, 0).isUpWall());
		}
		// Two builds of the same type and level are compared to check that the wall layout is
		// random.
		assertNotEquals(walls(new Maze(1, 8)), walls(new Maze(1, 8)));
		Maze maze = new Maze(1, 0);
		for (int i = 0; i < 100; i++) {
			// RandomNumber(3, 5) is drawn 100 times, and each draw must be at least the lower
			// bound.
			assertTrue(maze.RandomNumber(3, 5) >= 3);
		}
	}

	@Test
	public void theSolverFindsAShortestPathFromTheBottomLeftToTheExitWithDistances() throws InterruptedException {
		Maze maze = positioned(3);
		List<MazeCell> path = maze.getSolutionPath();
		// In the 7 by 7 level-3 maze the path runs from the exit (6, 0) to the start (0, 6). Each
		// cell's distance counts its steps to the start, so the first of n cells has n - 1 and the
		// last has 0.
		assertEquals(maze.getCellAt(6, 0), path.get(0));
		assertEquals(maze.getCellAt(0, 6), path.get(path.size() - 1));
		for (int i = 0; i < path.size(); i++) {
			assertEquals(path.size() - 1 - i, path.get(i).getDistance());
			assertTrue(path.get(i).isSolution());
			if (i > 0) {
				assertTrue(open(path.get(i - 1), path.get(i)));
			}
		}

		// With every inner wall down there are many paths; the solver takes one of 13 cells.
		for (int y = 0; y < 7; y++) {
			for (int x = 0; x < 7; x++) {
				MazeCell cell = maze.getCellAt(x, y);
				cell.setBackground(2);
				cell.setLeftWall(x == 0);
				cell.setRightWall(x == 6);
				cell.setUpWall(y == 0);
				cell.setDownWall(y == 6);
			}
		}
		assertTrue(new QueueMazeSolver(maze).findMazePath());
		// path is the list fetched earlier and now holds 13 cells, so the solver refills the
		// maze's own list. A shortest route takes 6 right and 6 up moves, giving 13 cells; cell
		// (3, 3) is 3 + 3 steps from (0, 6), so its distance is 6.
		assertEquals(13, path.size());
		assertEquals(12, path.get(0).getDistance());
		assertEquals(6, maze.getCellAt(3, 3).getDistance());

		for (int y = 0; y < 7; y++) {
			for (int x = 0; x < 7; x++) {
				maze.getCellAt(x, y).setBackground(2);
				// With every up and right wall set, no cell can move up or right, so the top-right
				// exit cannot be reached from the bottom left and the solver returns false.
				maze.getCellAt(x, y).setUpWall(true);
				maze.getCellAt(x, y).setRightWall(true);
			}
		}
		assertFalse(new QueueMazeSolver(maze).findMazePath());
	}

	@Test
	public void theDisjointSetFindsJoinsAndCountsGroups() {
		DisjointSet set = new ArrayDisjointSet(5);
		// Five one-member groups, where find of an element not yet joined returns the element
		// itself.
		assertEquals(5, set.size());
		assertEquals(3, set.find(3));
		int group = set.join(0, 1);
		assertEquals(group, set.find(0));
		assertEquals(group, set.find(1));
		assertEquals(4, set.size());
		// Joining two members of the same group returns that group and leaves the count at 4.
		assertEquals(group, set.join(1, 0));
		assertEquals(4, set.size());

		set.join(2, 3);
		set.join(3, 4);
		int big = set.find(2);
		// Joining 4 to 0 returns the root that 2, 3 and 4 already shared, and afterwards every
		// element finds it.
		assertEquals(big, set.join(4, 0));
		for (int i = 0; i < 5; i++) {
			assertEquals(big, set.find(i));
		}
		assertEquals(1, set.size());
	}
}
