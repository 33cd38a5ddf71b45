package com.teltalio.maze.escape.commons.maze;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Random perfect maze: every cell is reachable from every other by exactly one path. Every wall
 * starts up; the inner walls are taken in random order and one comes down when the two cells it
 * separates are still in different groups of a DisjointSet, which then joins them. The border
 * walls stay up.
 */
public class MazeGenerator {

	/**
	 * Wall flags of a cell: a set bit is a wall on that side.
	 */
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int UP = 4;
	public static final int DOWN = 8;

	public final int rows;
	public final int columns;
	/**
	 * Row by row: cell (x, y) is at columns * y + x.
	 */
	public final int[] grid;

	private MazeGenerator(int columns, int rows) {
		this.rows = rows;
		this.columns = columns;
		grid = new int[rows * columns];
		for (int i = 0; i < grid.length; i++) {
			grid[i] = LEFT | RIGHT | UP | DOWN;
		}
	}

	public static MazeGenerator createRandomMaze(int width, int height) {
		MazeGenerator m = new MazeGenerator(width, height);

		// Each inner wall is kept as the cell on its left or upper side and that side's flag.
		List<int[]> walls = new ArrayList<int[]>();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (x < width - 1) {
					walls.add(new int[] { width * y + x, RIGHT });
				}
				if (y < height - 1) {
					walls.add(new int[] { width * y + x, DOWN });
				}
			}
		}
		Collections.shuffle(walls);

		DisjointSet groups = new ArrayDisjointSet(width * height);
		for (int i = 0; i < walls.size() && groups.size() > 1; i++) {
			int cell = walls.get(i)[0];
			int side = walls.get(i)[1];
			int neighbour = side == RIGHT ? cell + 1 : cell + width;
			if (groups.find(cell) != groups.find(neighbour)) {
				groups.join(cell, neighbour);
				m.grid[cell] &= ~side;
				m.grid[neighbour] &= ~(side == RIGHT ? LEFT : UP);
			}
		}
		return m;
	}
}
