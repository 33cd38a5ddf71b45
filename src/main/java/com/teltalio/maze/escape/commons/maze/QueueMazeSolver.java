/*
 * Finds a route through a Maze by breadth-first search from the bottom-left cell to the top-right
 * cell, writing its progress into the maze's cells. Each queued Location links back to the
 * Location it was reached from and carries its step count. When the exit turns up as a neighbour,
 * the route is rebuilt by following those links. Cells are marked FOUND when queued and TENTATIVE
 * when dequeued, and alreadyVisited rejects both, so no cell is queued twice.
 */
package com.teltalio.maze.escape.commons.maze;

import com.teltalio.maze.escape.commons.MazeCell;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class QueueMazeSolver implements Runnable {


    private Maze maze;

    public QueueMazeSolver(Maze m) {
        maze = m;
    }

    /**
     * Any InterruptedException is swallowed here and the boolean result is discarded; callers that
     * need the outcome call findMazePath directly.
     */
    @Override
    public void run() {
        // Throws an InterruptedException.
        try {
            findMazePath();
        } catch (InterruptedException exception) {

        }
    }


    public boolean findMazePath() throws InterruptedException {
        // Starts at (0, height - 1), the bottom-left cell; in a 4 by 4 maze that is (0, 3).
        boolean findPath = findMazePath(0, maze.getMazeHeight() - 1);

        if (findPath) {
            System.out.println("Pad gevonden!");
        } else {
            System.out.println("Geen Pad gevonden!");
        }
        return findPath;
    }

    /**
     * Returns true as soon as the exit (width - 1, 0) is met as a neighbour of a dequeued cell,
     * and false once the queue empties.
     */
    public boolean findMazePath(int x, int y) throws InterruptedException {
        Queue<Location> squaresToExplore =
                new LinkedList<Location>();
        // A FIFO queue takes cells out in order of distance, so the first time the exit is
        // reached, it is by a shortest route.
        squaresToExplore.add(new Location(x, y));
        while (!squaresToExplore.isEmpty()) {
            Location nextSquare =
                    squaresToExplore.remove();
            maze.explore(nextSquare.getX(), nextSquare.getY());
            // The distance comes from the Location chain: 0 at the start and one more at each
            // step.
            maze.setDistance(nextSquare.getX(),
                    nextSquare.getY(),
                    nextSquare.getDistance());
            Iterator<Location> neighbors
                    = nextSquare.neighbors();

            int currentX = nextSquare.getX();
            int currentY = nextSquare.getY();

            while (neighbors.hasNext()) {

                Location adjacentSquare = neighbors.next();
                int nextX = adjacentSquare.getX();
                int nextY = adjacentSquare.getY();

                // Walls are read only from the current cell, which is enough because the Maze
                // constructor wrote each wall onto both cells that share it.
                MazeCell currentCell = maze.getCellAt(currentX, currentY);

                boolean hasWall = false;
                // At most one of the four direction tests matches, since each neighbour differs
                // from the current cell by one in a single coordinate.
                if (nextX > currentX && nextY == currentY) {
                    if (currentCell.isRightWall()) {
                        hasWall = true;
                    } else {
                        hasWall = false;
                    }
                }
                if (nextX < currentX && nextY == currentY) {
                    if (currentCell.isLeftWall()) {
                        hasWall = true;
                    }
                }
                if (nextY < currentY && nextX == currentX) {
                    if (currentCell.isUpWall()) {
                        hasWall = true;
                    }
                }
                if (nextY > currentY && nextX == currentX) {
                    if (currentCell.isDownWall()) {
                        hasWall = true;
                    }
                }


                // The bounds are tested first, and && short-circuits, so alreadyVisited never gets
                // an off-grid coordinate. getCellAt would otherwise map one to a cell in another
                // row; for example, x = -1 on row 2 of width 5 gives index 9.
                if (nextX >= 0 && nextY >= 0 &&
                        nextX < maze.getMazeWidth() && nextY < maze.getMazeHeight() &&
                        !hasWall &&
                        !maze.alreadyVisited(nextX, nextY)) {

                    // The exit cell is marked and given its distance here, because it is never
                    // queued and so never reaches the explore step.
                    if (nextX == maze.getMazeWidth() - 1 && nextY == 0) {
                        // Exit reached: mark the path leading to it.
                        maze.onPath(nextX, nextY);
                        maze.setDistance(nextX,
                                nextY,
                                adjacentSquare.getDistance());
                        highlightPath(adjacentSquare);
                        return true;
                    } else {
                        // Not the exit yet: queue it for exploring.
                        squaresToExplore.add(adjacentSquare);
                        // Marking FOUND when a cell is queued, not when it is removed, keeps a
                        // cell reached from two neighbours from entering the queue twice.
                        maze.found(nextX, nextY);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds solutionPath from scratch: it adds the exit square, then follows the from links
     * back to the start, so the list runs from exit to start. Each predecessor is marked on the
     * path; the caller has already marked the exit.
     */
    private void highlightPath(Location square)

            throws InterruptedException {
        Location prev = square.getFrom();
        maze.getSolutionPath().clear();

        if (square != null) {
            MazeCell cell = maze.getCellAt(square.x, square.y);
            maze.getSolutionPath().add(cell);
        }
        while (prev != null) {
            MazeCell cell = maze.getCellAt(prev.x, prev.y);
            maze.getSolutionPath().add(cell);

            maze.onPath(prev.getX(), prev.getY());
            prev = prev.getFrom();
        }
    }

    /**
     * A search node holding a position, the node it was reached from, and a distance equal to
     * from.distance + 1, or 0 when there is no predecessor.
     */
    private class Location {
        private int x;
        private int y;
        private Location from;
        private int distance;

        public Location(int x, int y, Location from) {
            this.x = x;
            this.y = y;
            distance = 0;
            if (!(from == null)) {
                this.from = from;
                distance = from.distance + 1;
            }
        }

        public Location getFrom() {
            return from;
        }

        public Location(int x, int y) {
            this(x, y, null);
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getDistance() {
            return distance;
        }

        public Iterator<Location> neighbors() {
            return new LocationIterator();
        }

        private class LocationIterator implements Iterator<Location> {
            /**
             * Neighbours come out in the order left, right, up, down. From (0, 3) they are (-1,
             * 3), (1, 3), (0, 2) and (0, 4), including off-grid positions that the caller filters
             * out.
             */
            private int[] xOffsets = {-1, 1, 0, 0};
            private int[] yOffsets = {0, 0, -1, 1};
            private int next = 0;

            @Override
            public boolean hasNext() {
                return next < xOffsets.length;
            }

            @Override
            public Location next() {
                // Each neighbour records this Location as its from link, which makes its distance
                // one more.
                Location nextLocation =
                        new Location(x + xOffsets[next],
                                y + yOffsets[next],
                                Location.this);
                next++;
                return nextLocation;
            }

            @Override
            public void remove() {
                // Neighbours are generated on the fly, so removal is not supported.
                throw new UnsupportedOperationException();
            }
        }
    }
}
