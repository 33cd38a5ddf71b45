/*
 * Builds a square grid of MazeCell objects whose side is the level plus DEFAULT_MAZE_SIZE, copies
 * the walls of a randomly generated maze into it, then solves it with a breadth-first
 * QueueMazeSolver and keeps the route in solutionPath. Cells live in one list in row-major order,
 * and every lookup goes through getCellAt, so the width and the list must agree. Solving writes
 * background codes, distances and solution flags into the cells. Afterwards clearVisited resets
 * the walking flags and visit counts but leaves those marks. The exit is the top-right cell, whose
 * top wall is opened last.
 */
package com.teltalio.maze.escape.commons.maze;

import com.teltalio.maze.escape.commons.MazeCell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class Maze {

    private int MazeWidth;
    private int MazeHeight;

    /**
     * Added to the level for both width and height, so level 0 gives a 4 by 4 grid and level 3
     * gives a 7 by 7 grid.
     */
    public static final int DEFAULT_MAZE_SIZE = 4;

    public static final int GAME_TYPE_MAZE_ESCAPE_PLAYER_TO_EXIT_BEFORE_OPPONENT = 10;
    public static final int GAME_TYPE_MAZE_ESCAPE_PLAYER_TO_EXIT_BEFORE_OPPONENT_WITH_MOVING_BLOCKING_CELLS = 11;

    public static final int GAME_TYPE_MAZE_COLLECT_GOODS_PLAYER_TO_EXIT = 20;
    public static final int GAME_TYPE_MAZE_COLLECT_GOODS_PLAYER_TO_EXIT_BEFORE_OPPONENT = 21;
    public static final int GAME_TYPE_MAZE_COLLECT_GOODS_WITH_BLOCKS_PLAYER_TO_EXIT_BEFORE_OPPONENT = 22;

    public static final int GAME_TYPE_MAZE_PLAYER_TO_EXIT = 1;
    public static final int GAME_TYPE_MAZE_PLAYER_AGAINST_OPPONENT_WITH_BLOCKING_CELL = 3;
    public static final int GAME_TYPE_MAZE_PLAYER_AGAINST_OPPONENT = 2;

    /**
     * Background codes used while solving. The constructor first sets every cell to UNEXPLORED, so
     * alreadyVisited treats any other of these codes as seen.
     */
    private final int FAILED = 1;
    private final int UNEXPLORED = 2;
    private final int PATH = 3;
    private final int TENTATIVE = 4;
    private final int FOUND = 5;

    /**
     * One MazeCell per position, stored row by row so that cell (x, y) sits at index width * y +
     * x.
     */
    List<MazeCell> maze = new ArrayList<>();
    /**
     * Filled by the solver from the exit cell back to the start cell, both included, and left
     * empty when no path is found.
     */
    List<MazeCell> solutionPath = new ArrayList<MazeCell>();

    public Maze(int gameType, int level) {

        // Width and height both grow by one per level; getCurrentLevel reverses this by
        // subtracting DEFAULT_MAZE_SIZE.
        MazeWidth = level+DEFAULT_MAZE_SIZE;
        MazeHeight = level+DEFAULT_MAZE_SIZE;


        // The list must be fully populated before the wall loop, because setting a wall also
        // writes into the neighbouring cell, which may lie later in the list.
        for (int i = 0; i < MazeWidth * MazeHeight; i++) {
            MazeCell cell = new MazeCell();
            maze.add(cell);
        }

        System.out.println("Generate maze for size: " + MazeWidth);
        /*
         *  Hier wordt de maze gegenereerd.
         */
        MazeGenerator m = MazeGenerator.createRandomMaze(MazeWidth, MazeHeight);

        // getCellAt indexes with MazeWidth while the generated grid uses m.columns, so the two
        // layouts line up because createRandomMaze received MazeWidth and MazeHeight.
        for (int yIndex = 0; yIndex < m.rows; yIndex++) {
            for (int xIndex = 0; xIndex < m.columns; xIndex++) {
                MazeCell cell = getCellAt(xIndex, yIndex);
                cell.setBackground(UNEXPLORED);


                // Each generated value is a bit mask tested below against the generator's LEFT,
                // RIGHT, UP and DOWN flags; a set bit closes that side.
                int cellGenerated = m.grid[m.columns * yIndex + xIndex];

                // Each wall is written on both sides, so the solver, which only inspects the
                // current cell's walls, sees it from either direction. The index guard skips the
                // mirror at the border. For example, a RIGHT bit at (1, 2) also sets the left wall
                // of (2, 2).
                if ((m.LEFT & cellGenerated) != 0) {
                    cell.setLeftWall(true);
                    if (xIndex > 0) {
                        MazeCell secondCell = getCellAt(xIndex - 1, yIndex);
                        secondCell.setRightWall(true);
                    }
                }
                if ((m.RIGHT & cellGenerated) != 0) {
                    cell.setRightWall(true);
                    if (xIndex < MazeWidth-1) {
                        MazeCell secondCell = getCellAt(xIndex + 1, yIndex);
                        secondCell.setLeftWall(true);
                    }
                }
                if ((m.UP & cellGenerated) != 0) {
                    cell.setUpWall(true);
                    if (yIndex > 0) {
                        MazeCell secondCell = getCellAt(xIndex, yIndex - 1);
                        secondCell.setDownWall(true);
                    }
                }
                if ((m.DOWN & cellGenerated) != 0) {
                    cell.setDownWall(true);
                    if (yIndex < MazeHeight-1) {
                        MazeCell secondCell = getCellAt(xIndex, yIndex + 1);
                        secondCell.setUpWall(true);
                    }
                }
            }
        }
        //Dit gaat door het "maze" en berekend de correcte weg.
        startSolvingMaze();
        // The top-right cell is the solver's target; clearing its top wall opens the exit on the
        // upper border once solving is done.
        MazeCell cell = getCellAt(MazeWidth-1, 0);
        cell.setUpWall(false);
    }


    /*
     * Kleinere methods om kleur / opdrachten aan de Rooms toe te kennen
     */

    public int RandomNumber(int min, int max) {
        // Returns a value from min to min + max - 1, since nextInt(max) yields 0 to max - 1. For
        // example, min 2 and max 5 give 2 to 6. max must be positive or nextInt throws
        // IllegalArgumentException.
        Random random = new Random();
        return min + random.nextInt(max);
    }

    /**
     * A FAILED cell counts as seen in alreadyVisited, so a search using these codes will not enter
     * it again.
     */
    public void deadEnd(int x, int y) {
        getCellAt(x, y).setBackground(FAILED);
    }

    /**
     * The solver sets FOUND when it queues a cell, so the cell is not queued twice.
     */
    public void found(int x, int y) {
        getCellAt(x, y).setBackground(FOUND);
    }

    /**
     * Besides the PATH code, this sets the cell's solution flag, which clearVisited leaves in
     * place.
     */
    public void onPath(int x, int y) {
        getCellAt(x, y).setBackground(PATH);
        getCellAt(x, y).setSolution(true);
    }

    /**
     * Stores the number of steps from the solver's start cell; the start cell gets 0.
     */
    public void setDistance(int x, int y, int distance) {
        getCellAt(x, y).setDistance(distance);
    }

    /**
     * The solver calls this when it takes a cell off its queue.
     */
    public void explore(int x, int y) {
        getCellAt(x, y).setBackground(TENTATIVE);
    }

    public boolean alreadyVisited(int x, int y) {
        return getCellAt(x, y).getBackground() == PATH ||
                getCellAt(x, y).getBackground() == TENTATIVE ||
                getCellAt(x, y).getBackground() == FAILED ||
                getCellAt(x, y).getBackground() == FOUND;
    }

    public int getMazeWidth() {
        return MazeWidth;
    }

    /**
     * Changes only the field: the cell list is not rebuilt, so getCellAt and the neighbour helpers
     * then apply the new width to the existing cells.
     */
    public void setMazeWidth(int mazeWidth) {
        MazeWidth = mazeWidth;
    }

    public int getMazeHeight() {
        return MazeHeight;
    }

    public void setMazeHeight(int mazeHeight) {
        MazeHeight = mazeHeight;
    }

    /**
     * Inverse of the constructor's sizing: width 7 gives level 3.
     */
    private int getCurrentLevel() {
        return MazeWidth - DEFAULT_MAZE_SIZE;
    }

    public List<MazeCell> getSolutionPath() {
        return solutionPath;
    }

    /**
     * Utility methods to return an adjacent cell to the left, right, above or below a specific cell,
     * or null at the border of the maze.
     */

    public MazeCell getLeftCell(MazeCell currentCell) {
        // Bounds come from the cell's own coordinates, so at x = 0 the result is null rather than
        // the last cell of the previous row.
        return (currentCell.getX() > 0) ? getCellAt(currentCell.getX() - 1, currentCell.getY()) : null;
    }

    public MazeCell getRightCell(MazeCell currentCell) {
        return (currentCell.getX() < MazeWidth - 1) ? getCellAt(currentCell.getX() + 1, currentCell.getY()) : null;
    }

    public MazeCell getUpCell(MazeCell currentCell) {
        return (currentCell.getY() > 0) ? getCellAt(currentCell.getX(), currentCell.getY() - 1) : null;
    }

    public MazeCell getDownCell(MazeCell currentCell) {
        return (currentCell.getY() < MazeHeight - 1) ? getCellAt(currentCell.getX(), currentCell.getY() + 1) : null;
    }


    /**
     * Scans in row-major order and returns the first flagged cell, or null if none is flagged; the
     * other lookups below work the same way.
     */
    public MazeCell getTargetCell() {
        MazeCell result = null;
        for (MazeCell cell : maze) {
            if (cell.isTarget()) {
                result = cell;
                break;
            }
        }
        return result;
    }

    public MazeCell getOpponentCell() {
        MazeCell result = null;
        for (MazeCell cell : maze) {
            if (cell.isOpponent()) {
                result = cell;
                break;
            }
        }
        return result;
    }

    public MazeCell getKeyCell() {
        MazeCell result = null;
        for (MazeCell cell : maze) {
            if (cell.isKey()) {
                result = cell;
                break;
            }
        }
        return result;
    }

    public MazeCell getLockCell() {
        MazeCell result = null;
        for (MazeCell cell : maze) {
            if (cell.isLock()) {
                result = cell;
                break;
            }
        }
        return result;
    }

    public MazeCell getPlayerCell() {
        MazeCell result = null;
        for (MazeCell cell : maze) {
            if (cell.isPlayer()) {
                result = cell;
                break;
            }
        }
        return result;
    }

    /**
     * Maps (x, y) to index width * y + x, so in a width 4 maze (1, 2) is index 9. Only the upper
     * end is checked: an index at or past the list size yields null, so x and y must stay on the
     * grid.
     */
    public MazeCell getCellAt(int x, int y) {
        MazeCell result = null;
        int cellIndex = (MazeWidth * y + x);
        if (cellIndex < maze.size()) {
            result = maze.get(cellIndex);
        }
        return result;
    }

    /**
     * Resets the walk flags, visit counts and visited flag of every cell, while backgrounds,
     * distances and solution flags written by the solver are kept.
     */
    private void clearVisited() {

        for (int i = 0; i < MazeWidth; i++) {
            for (int j = 0; j < MazeHeight; j++) {
                MazeCell cell = getCellAt(i, j);
                cell.setWalkedUp(false);
                cell.setWalkedDown(false);
                cell.setWalkedLeft(false);
                cell.setWalkedRight(false);

                cell.setVisitCountTop(0);
                cell.setVisitCountBottom(0);
                cell.setVisitCountLeft(0);
                cell.setVisitCountRight(0);
                cell.setVisited(false);
            }
        }
    }

    private void startSolvingMaze() {

        // Runs the breadth-first search synchronously on the calling thread, and the solver writes
        // its marks into this maze's cells.
        QueueMazeSolver solver = new QueueMazeSolver(this);

        try {
            if (!solver.findMazePath()) {
                System.out.println("Geen Pad gevonden!");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        clearVisited();

    }

}
