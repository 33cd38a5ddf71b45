/*
 * Runs a grid maze game inside an Android ImageView. configureGame(true) builds a Maze for the
 * current gameType and level and flags the cells for the player, target, opponent, lock and key.
 * initializeMaze then sizes cells from the view width, loads the bitmaps, and scatters
 * collectables and roaming opponents while opening walls around them. Touch events turn into a
 * player direction. Each external update() call advances the player and opponents on tick
 * multiples and checks for a win or a failure. onDraw paints the walls and then every sprite from
 * the shared maze, cellSize, direction and list state.
 */
package com.teltalio.maze.escape.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.teltalio.maze.escape.commons.maze.Maze;
import com.teltalio.maze.escape.commons.maze.MoveableObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Subclasses supply the three sound players. getMaze() must return a maze before initializeMaze
 * runs, either through configureGame(true) or setMaze, because every step reads it.
 */
public abstract class AbstractGameView extends ImageView {
	/**
	 * Picks which placement branches configureGame and initializeMaze take, so it must be set
	 * before either runs.
	 */
	public int gameType;

	/**
	 * Codes stored in gameState. Only LEVEL_RUNNING and LEVEL_FAILED are assigned by the code
	 * here.
	 */
	public static final int ALL_LEVELS_COMPLETED = 4;
	public static final int LEVEL_COMPLETED = 3;
	public static final int LEVEL_FAILED = 2;
	public static final int LEVEL_RUNNING = 1;
	public static final int LEVEL_PAUSED = 0;
	/**
	 * Pixel margin added to every sprite position. drawMaze uses half of the x margin and all of
	 * the y margin for the wall lines.
	 */
	public static final int MAZE_X_OFFSET = 4;
	public static final int MAZE_Y_OFFSET = 4;

	public boolean levelCompleted = false;
	public boolean initialized = false;
	public int gameState = LEVEL_PAUSED;
	public int aantalCollectables = 0;
	public int aantalOpponents = 0;
	private boolean locked = false;
	private boolean keyFound = false;
	/**
	 * +1 moves the player right and -1 left. For yDirectionPlayer, +1 means up (row - 1) and -1
	 * means down (row + 1), which is the opposite of screen y.
	 */
	public int xDirectionPlayer = 1;
	public int yDirectionPlayer = 0;
	private Maze maze;
	public MoveableObject player;
	public MoveableObject opponent;
	public MoveableObject target;
	public MoveableObject lock;
	public MoveableObject key;
	public MoveableObject lockImage;
	public MoveableObject lockKeyFoundImage;
	public float cellSize;
	/**
	 * Incremented once per update(). Movement rates are set by tick modulo 2, 20 and 25.
	 */
	public int tick = 0;
	public int opponentTick = 0;
	/**
	 * Advanced every 10 ticks. Its parity chooses between each sprite's normal and flipped bitmap,
	 * which animates them.
	 */
	public int toggleIndex = 0;
	
	protected boolean animationIsRunning = false;
	/**
	 * Synchronized wrappers. The draw, move and collision loops iterate these lists inside
	 * synchronized blocks on the list itself, as the wrapper requires for iteration.
	 */
	public List<MoveableObject> collectableObjects = Collections.synchronizedList(new ArrayList<MoveableObject>());

	public List<MoveableObject> opponentList = Collections.synchronizedList(new ArrayList<MoveableObject>());
	public ArrayList<MazeCell> blockingList = new ArrayList<MazeCell>();
	public ArrayList<MoveableObject> collectablesImages = new ArrayList<MoveableObject>();
	public ArrayList<MoveableObject> opponentImages = new ArrayList<MoveableObject>();

	private Random random = new Random();
	/**
	 * When this is 1, sharing a cell with the single solution-path opponent fails the level.
	 */
	private int bumpOpponentFail = 0;
	/**
	 * When this is 1, the lock bitmap is drawn over the target while any collectable remains.
	 */
	private int showLockImageForCollectables = 0;

	public int getBumpOpponentFail() {
		return bumpOpponentFail;
	}

	public void setBumpOpponentFail(int bumpOpponentFail) {
		this.bumpOpponentFail = bumpOpponentFail;
	}

	public int getShowLockImageForCollectables() {
		return showLockImageForCollectables;
	}

	public void setShowLockImageForCollectables(int showLockImageForCollectables) {
		this.showLockImageForCollectables = showLockImageForCollectables;
	}

	private Paint paint;

	protected Context mContext;

	/**
	 * Prepares the wall paint and fetches the sound players. Sizes and sprites are set later, in
	 * initializeMaze.
	 */
	public AbstractGameView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		paint = new Paint();
		paint.setColor(getContext().getResources().getColor(R.color.maze_line_colour));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);
		
		// These abstract getters run inside this constructor, before any subclass constructor body
		// or subclass field initializer. Their implementations therefore cannot depend on subclass
		// fields.
		mPlayerFailed = getFailedSound();
		mPlayerCompleted = getCompletedSound();
		mPinSound = getPinSound();
	}

	/**
	 * Last touch position in view pixels. configureGame(true) sets it to -1, meaning no touch yet.
	 */
	int fingerX;
	int fingerY;

	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		// The position is kept after the finger lifts. movePlayer keeps steering toward this last
		// point on every move tick.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			fingerX = (int) event.getX();
			fingerY = (int) event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			fingerX = (int) event.getX();
			fingerY = (int) event.getY();
		}
		updatePlayerDirection();
		// Returning true keeps the following move events coming to this view.
		return true;
	}

	/**
	 * Reconfigures without rebuilding at the first focus, once the view has its size. initialized
	 * is set afterwards, so update() moves nothing before the first layout.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!initialized) {
			System.out.println("Configure game from onWindowFocusChanged");
			configureGame(false);
			initialized = true;
		}
	}

	/**
	 * Rejects a cell that lies on the solution path or under the opponent or the player. The
	 * player field must already be set, which initializeMaze does before it calls the collectable
	 * placement.
	 */
	private boolean isValidCollectable(MoveableObject item) {
		boolean success = true;
		for (MazeCell c : getMaze().getSolutionPath()) {
			if (item.getX() == c.getX() && item.getY() == c.getY()) {
				success = false;
				break;
			}
		}
		if (opponent != null && opponent.getX() == item.getX() && opponent.getY() == item.getY()) {
			success = false;
		}
		if (player.getX() == item.getX() && player.getY() == item.getY()) {
			success = false;
		}

		return success;
	}

	public int getAantalCollectables() {
		return aantalCollectables;
	}

	public int getAantalOpponents() {
		return aantalOpponents;
	}

	/**
	 * Positions a collectable sprite at its grid cell and gives it one of the loaded images.
	 * collectablesImages must be non-empty.
	 */
	private void configureCollectableObject(MoveableObject collectable, int index) {
		if (getAantalCollectables() != 0) {
			MazeCell cell = getMaze().getCellAt(collectable.getX(), collectable.getY());

			int xPosition = ((int) (cell.getX() * cellSize) + MAZE_X_OFFSET);
			int yPosition = ((int) (cell.getY() * cellSize) + MAZE_Y_OFFSET);
			// Images are reused cyclically. With 3 images, index 4 takes image 1.
			int imageIndex = index % collectablesImages.size();
			MoveableObject collectableImage = collectablesImages.get(imageIndex);
			collectable.setImage(collectableImage.getImage());
			collectable.setImageFlipped(collectableImage.getImageFlipped());
			collectable.setPaused(true);
			collectable.setCurrentPoint(new Point(xPosition, yPosition));

		}
	}

	// Places collectables on random cells off the solution path and opens the walls around them.
	private void determineRandomCollectablesList() {
		// Candidates are every grid cell that isValidCollectable accepts. How many are placed
		// depends on the maze width, not on aantalCollectables, which only switches placement on
		// and sets the number of images.
		if (getAantalCollectables() != 0) {
			collectableObjects.clear();
			List<MoveableObject> subSolutionList = new ArrayList<MoveableObject>();
			for (int x = 0; x < getMaze().getMazeWidth(); x++) {
				for (int y = 0; y < getMaze().getMazeHeight(); y++) {
					MazeCell c = getMaze().getCellAt(x, y);
					MoveableObject mo = new MoveableObject();
					mo.setX(x);
					mo.setY(y);
					if (isValidCollectable(mo)) {
						subSolutionList.add(mo);
					}
				}
			}

			// Caps the count at width - 3 once there are more than width - 4 candidates. For
			// example, width 10 with 50 candidates gives 7. The cap never exceeds the candidate
			// count, so the random pick stays in range.
			int max = subSolutionList.size();
			if (max > getMaze().getMazeWidth() - 4) {
				max = getMaze().getMazeWidth() - 4 + 1;
			}
			for (int aantalResultaten = 0; aantalResultaten < max; aantalResultaten++) {
				// Each pick is removed from the candidate list, so no cell receives two
				// collectables.
				int theIndex = random.nextInt(subSolutionList.size());
				
				System.out.println("Index is " + theIndex);
				MoveableObject collectable = subSolutionList.get(theIndex);
				subSolutionList.remove(collectable);

				configureCollectableObject(collectable, aantalResultaten);
				MazeCell cell = getMaze().getCellAt(collectable.getX(), collectable.getY());

				// Opens every wall between the collectable's cell and each neighbour inside the
				// grid. Both sides of each shared wall are cleared because drawMaze draws each
				// cell's own four walls. Walls stay open on the maze, so running this again on the
				// same maze opens more of them.
				if (collectable.getX() < getMaze().getMazeWidth() - 1) {
					getMaze().getRightCell(cell).setLeftWall(false);
					cell.setRightWall(false);
					collectable.setHasRightCell(true);
				} else {
					collectable.setHasRightCell(false);
				}
				if (collectable.getX() > 0) {
					getMaze().getLeftCell(cell).setRightWall(false);
					cell.setLeftWall(false);
					collectable.setHasLeftCell(true);
				} else {
					collectable.setHasLeftCell(false);
				}
				if (collectable.getY() > 0) {
					getMaze().getUpCell(cell).setDownWall(false);
					cell.setUpWall(false);
					collectable.setHasUpperCell(true);
				} else {
					collectable.setHasUpperCell(false);
				}

				if (collectable.getY() < getMaze().getMazeHeight() - 1) {
					getMaze().getDownCell(cell).setUpWall(false);
					cell.setDownWall(false);
					collectable.setHasDownCell(true);
				} else {
					collectable.setHasDownCell(false);
				}

				// Sets the same movement flags that opponents use. Only calculateMoveOpponents
				// changes these flags, and it touches opponentList alone, so collectables stay
				// put.
				collectable.setCurrentCellActive(true);
				collectable.setLeftCellActive(false);
				collectable.setRightCellActive(false);
				collectable.setUpperCellActive(false);
				collectable.setDownCellActive(false);

				collectableObjects.add(collectable);
			}

		}
	}

	/**
	 * Derives pixel geometry from the current view width and rebuilds every sprite from the maze's
	 * flagged cells. Its steps read player and the loaded image lists in order.
	 */
	public void initializeMaze() {
		xDirectionPlayer = 0;
		yDirectionPlayer = 0;

		Log.d(AbstractGameView.class.getName(), " screen width " + getWidth() + " maze width " + getMaze().getMazeWidth());
		// For a 1080-pixel view and a maze 10 cells wide, the cell size is 108. A width of 0
		// before layout gives 0, which the floor below raises to 2.
		cellSize = (float) Math.floor((float) getWidth() / getMaze().getMazeWidth());
		while (cellSize * getMaze().getMazeWidth() >= getWidth() + MAZE_X_OFFSET) {
			cellSize--;
		}
		if (cellSize <= 2) {
			cellSize = 2;
		}
		// The wall stroke is 5% of a cell, clamped to 1..5 pixels. A 108-pixel cell gives 5.4,
		// clamped to 5. A 40-pixel cell gives 2.
		float strokeSize = cellSize * 0.05f;
		if (strokeSize > 5) {
			strokeSize = 5;
		}
		if (strokeSize < 1) {
			strokeSize = 1;
		}
		paint.setStrokeWidth(strokeSize);

		target = new MoveableObject();
		
		// TARGET
		Bitmap bitMap;
		// Each sprite sits at cellSize * grid coordinate + offset. The bitmap is decoded at cell
		// size, and a horizontally flipped copy is kept for the toggleIndex animation.
		if (getMaze().getTargetCell() != null) {
			target.setX(getMaze().getTargetCell().getX());
			target.setY(getMaze().getTargetCell().getY());
			System.out.println("Setting target position x " + target.getX() + " and y " + target.getY());
			System.out.println("Maze target cell x" + getMaze().getTargetCell().getX() + " and y " + getMaze().getTargetCell().getY());
			target.setCurrentPoint(new Point((int) (cellSize * target.getX() + MAZE_X_OFFSET), (int) (cellSize * target.getY() + MAZE_Y_OFFSET)));
			bitMap = ImageHandler.decodeFile(mContext, "mouse_200x200.png", ((int) cellSize));
			target.setImage(bitMap);
			target.setImageFlipped(ImageHandler.flip(bitMap, ImageHandler.FLIP_HORIZONTAL));
		}

		// PLAYER
		player = new MoveableObject();
		// The player is created before the collectables are placed, because isValidCollectable
		// compares against its coordinates.
		if (getMaze().getPlayerCell() != null) {
			player.setX(getMaze().getPlayerCell().getX());
			player.setY(getMaze().getPlayerCell().getY());
			player.setCurrentPoint(new Point((int) (cellSize * player.getX() + MAZE_X_OFFSET), (int) (cellSize * player.getY() + MAZE_Y_OFFSET)));
			bitMap = ImageHandler.decodeFile(mContext, "cat_200x200.png", ((int) cellSize));
			player.setImage(bitMap);
			player.setImageFlipped(ImageHandler.flip(bitMap, ImageHandler.FLIP_HORIZONTAL));
		}
		xDirectionPlayer = 0;
		yDirectionPlayer = 0;

		// OPPONENT
		 if (gameType != Maze.GAME_TYPE_MAZE_ESCAPE_PLAYER_TO_EXIT_BEFORE_OPPONENT
				&& gameType != Maze.GAME_TYPE_MAZE_PLAYER_TO_EXIT) {
			// The opponent is replaced only for game types other than the two escape-to-exit
			// types.
			opponent = new MoveableObject();
			if (getMaze().getOpponentCell() != null) {
				opponent.setX(getMaze().getOpponentCell().getX());
				opponent.setY(getMaze().getOpponentCell().getY());
				opponent.setCurrentPoint(new Point((int) (cellSize * opponent.getX() + MAZE_X_OFFSET),
						(int) (cellSize * opponent.getY() + MAZE_Y_OFFSET)));
				bitMap = ImageHandler.decodeFile(mContext, "cat_red_200x200.png", ((int) cellSize));
				opponent.setImage(bitMap);
				opponent.setImageFlipped(ImageHandler.flip(bitMap, ImageHandler.FLIP_HORIZONTAL));
			}
		}

		// LOCK
		lock = new MoveableObject();
		// lock and key are always created fresh, even when the maze has no lock or key cell.
		// checkMatches then compares the player against the default coordinates of these objects.
		if (getMaze().getLockCell() != null) {
			lock.setX(getMaze().getLockCell().getX());
			lock.setY(getMaze().getLockCell().getY());
			lock.setCurrentPoint(new Point((int) (cellSize * lock.getX() + MAZE_X_OFFSET), (int) (cellSize * lock.getY() + MAZE_Y_OFFSET)));
			bitMap = ImageHandler.decodeFile(mContext, "lock_200x200.png", ((int) cellSize));
			lock.setImage(bitMap);
			lock.setImageFlipped(ImageHandler.flip(bitMap, ImageHandler.FLIP_HORIZONTAL));
		}
		// lockImage has no grid position. Its bitmap is drawn over the target by drawCollectables.
		lockImage = new MoveableObject();
		bitMap = ImageHandler.decodeFile(mContext, "lock_200x200.png", ((int) cellSize));
		lockImage.setImage(bitMap);
		lockImage.setImageFlipped(ImageHandler.flip(bitMap, ImageHandler.FLIP_HORIZONTAL));

		lockKeyFoundImage = new MoveableObject();
		bitMap = ImageHandler.decodeFile(mContext, "lock_key_found_200x200.png", ((int) cellSize));
		lockKeyFoundImage.setImage(bitMap);
		lockKeyFoundImage.setImageFlipped(ImageHandler.flip(bitMap, ImageHandler.FLIP_HORIZONTAL));

		// KEY
		key = new MoveableObject();
		if (getMaze().getKeyCell() != null) {
			key.setX(getMaze().getKeyCell().getX());
			key.setY(getMaze().getKeyCell().getY());
			key.setCurrentPoint(new Point((int) (cellSize * key.getX() + MAZE_X_OFFSET), (int) (cellSize * key.getY() + MAZE_Y_OFFSET)));
			bitMap = ImageHandler.decodeFile(mContext, "key_200x200.png", ((int) cellSize));
			key.setImage(bitMap);
			key.setImageFlipped(ImageHandler.flip(bitMap, ImageHandler.FLIP_HORIZONTAL));
		}

		// Loads images collectables_1..N for N = aantalCollectables. These must be loaded before
		// determineRandomCollectablesList, because configureCollectableObject indexes into this
		// list.
		collectablesImages.clear();

		System.out.println("Aantal collectables is " + getAantalCollectables());

		for (int i = 0; i < getAantalCollectables(); i++) {
			String imageName = "collectables_" + (i + 1) + ".png";
			MoveableObject mo = new MoveableObject();

			bitMap = ImageHandler.decodeFile(mContext, imageName, ((int) cellSize));
			// At odd indices the normal and flipped bitmaps are swapped, so neighbouring image
			// slots start out facing opposite ways.
			if (i % 2 == 0) {
				mo.setImage(bitMap);
				mo.setImageFlipped(ImageHandler.flip(bitMap, ImageHandler.FLIP_HORIZONTAL));
			} else {
				mo.setImageFlipped(bitMap);
				mo.setImage(ImageHandler.flip(bitMap, ImageHandler.FLIP_HORIZONTAL));
			}
			collectablesImages.add(mo);
		}
		determineRandomCollectablesList();

		opponentImages.clear();
		// Roaming opponents and their images exist only in the collect-goods-with-blocks type. The
		// images are loaded first because configureOpponentObject reads them.
		if (gameType == Maze.GAME_TYPE_MAZE_COLLECT_GOODS_WITH_BLOCKS_PLAYER_TO_EXIT_BEFORE_OPPONENT) {
			System.out.println("Aantal opponents is " + getAantalOpponents());

			for (int i = 0; i < getAantalOpponents(); i++) {
				String imageName = "opponent_" + (i + 1) + ".png";
				System.out.println("Configuring image " + imageName);
				MoveableObject mo = new MoveableObject();

				bitMap = ImageHandler.decodeFile(mContext, imageName, ((int) cellSize));
				if (i % 2 == 0) {
					mo.setImage(bitMap);
					mo.setImageFlipped(ImageHandler.flip(bitMap, ImageHandler.FLIP_HORIZONTAL));
				} else {
					mo.setImageFlipped(bitMap);
					mo.setImage(ImageHandler.flip(bitMap, ImageHandler.FLIP_HORIZONTAL));
				}
				opponentImages.add(mo);
			}

			determineRandomOpponentsOnSolutionList();
		}
		Log.d(AbstractGameView.class.getName(), " Cell size is " + cellSize);
	}

	/**
	 * Alternates each roaming opponent between its home cell and one random open neighbour. Its x
	 * and y never change; only the active flag moves.
	 */
	private void calculateMoveOpponents() {
		synchronized (opponentList) {
			for (Iterator<MoveableObject> it = opponentList.iterator(); it.hasNext();) {
				boolean hasActiveCell = false;
				MoveableObject mo = it.next();
				// From the home cell, it counts the neighbours flagged as present and draws a
				// random index below that count. It then walks the flags in the order left, right,
				// up, down and activates the one whose running count equals that index.
				if (mo.isCurrentCellActive()) {
					mo.setCurrentCellActive(false);
					int aantal = 0;
					if (mo.isHasLeftCell()) {
						aantal++;
					}
					if (mo.isHasRightCell()) {
						aantal++;
					}
					if (mo.isHasUpperCell()) {
						aantal++;
					}
					if (mo.isHasDownCell()) {
						aantal++;
					}
	
					// Example: an opponent with only left and down neighbours gives a count of 2.
					// A draw of 1 skips left (count 0) and activates down (count 1). With no
					// neighbours the index stays 0, nothing is activated, and the debug line below
					// reports it.
					int theIndex = 0;
					if (aantal > 0) {
						theIndex = random.nextInt(aantal);
					}
					aantal = 0;
					if (mo.isHasLeftCell()) {
						if (theIndex == aantal) {
							mo.setLeftCellActive(true);
						}
						aantal++;
					}
	
					if (mo.isHasRightCell()) {
						if (theIndex == aantal) {
							mo.setRightCellActive(true);
						}
						aantal++;
					}
	
					if (mo.isHasUpperCell()) {
						if (theIndex == aantal) {
							mo.setUpperCellActive(true);
						}
						aantal++;
					}
	
					if (mo.isHasDownCell()) {
						if (theIndex == aantal) {
							mo.setDownCellActive(true);
						}
						aantal++;
					}

				} else {
					// From a neighbour, the next call returns the opponent to its home cell. At
					// most one flag is active at a time.
					mo.setCurrentCellActive(true);
					mo.setLeftCellActive(false);
					mo.setRightCellActive(false);
					mo.setUpperCellActive(false);
					mo.setDownCellActive(false);
				}
				hasActiveCell = mo.isCurrentCellActive() || mo.isLeftCellActive() || mo.isRightCellActive() || mo.isUpperCellActive() || mo.isDownCellActive();
				if (!hasActiveCell) {
					System.out.println("NOONE ACTIVE!!!!!!!!");
				}
	
			}
		}
	}

	/**
	 * Turns the last touch point into a single-axis direction relative to the centre of the
	 * player's cell.
	 */
	private void updatePlayerDirection() {
		if (fingerX != -1 || fingerY != -1) {
			if (getMaze().getPlayerCell() != null && player != null) {
				// A touch inside the player's own cell stops movement.
				Rect rect = new Rect(
						player.getCurrentPoint().x,
						player.getCurrentPoint().y,
						player.getCurrentPoint().x + (int) cellSize,
						player.getCurrentPoint().y + (int) cellSize
				);
				if (rect.contains(fingerX, fingerY)) {
					xDirectionPlayer = 0;
					yDirectionPlayer = 0;
				} else {
					int playerX = rect.left + rect.width() / 2;
					int playerY = rect.top + rect.height() / 2;
					// The tolerance is half a cell. Example: with 100-pixel cells and the player's
					// point at (4,204), the centre is (54,254). A finger at (200,260) gives dx 146
					// > 50, so the player goes right, and dy 6, so there is no vertical move.
					double tolerantie = rect.width() * .5;
	
					if (fingerX - playerX > tolerantie) {
						xDirectionPlayer = 1;
					} else if (playerX - fingerX > tolerantie) {
						xDirectionPlayer = -1;
					} else {
						xDirectionPlayer = 0;
					}
					// A finger below the centre (larger y) gives -1, which movePlayer treats as
					// down.
					if (fingerY - playerY > tolerantie) {
						yDirectionPlayer = -1;
					} else if (playerY - fingerY > tolerantie) {
						yDirectionPlayer = 1;
					} else {
						yDirectionPlayer = 0;
					}
	
					// On a tie the horizontal axis is kept.
					if (Math.abs(xDirectionPlayer) == 1 && Math.abs(yDirectionPlayer) == 1) {
						// diagonal: keep only the axis with the largest distance
						if (Math.abs(fingerY - playerY) > Math.abs(fingerX - playerX)) {
							xDirectionPlayer = 0;
						} else {
							yDirectionPlayer = 0;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Chooses the non-solution cell with the largest distance value that is above 0 and below the
	 * lock cell's distance and has a nonzero background. Only the first cell reaching each new
	 * maximum in the column-by-column scan is kept.
	 */
	MazeCell calculateKeyCell() {
		int max = 0;
		MazeCell currentKeyCell = null;
		int lengthToTarget = getLockDistance();
		System.out.println("De lengte tot de target is: " + lengthToTarget);

		for (int x = 0; x < getMaze().getMazeWidth(); x++) {
			for (int y = 0; y < getMaze().getMazeHeight(); y++) {
				MazeCell cell = getMaze().getCellAt(x, y);
				// getLockDistance requires the lock index to be inside the solution path.
				// configureGame calls this method only when that holds.
				if (!cell.isSolution() && cell.getDistance() > 0 && cell.getDistance() < lengthToTarget && cell.getDistance() > max && cell.getBackground() != 0) {
					max = cell.getDistance();
					currentKeyCell = cell;
				}
			}
		}
		// If no cell qualifies, the key goes on the second-to-last solution cell. The path then
		// needs at least two cells.
		if (currentKeyCell == null) {
			currentKeyCell = getMaze().getSolutionPath().get(getMaze().getSolutionPath().size() - 2);
		}
		return currentKeyCell;
	}

	private int getTargetDistance() {
		return getMaze().getSolutionPath().get(getTargetIndex()).getDistance();
	}
	
	private int getLockDistance() {
		return getMaze().getSolutionPath().get(getLockIndex()).getDistance();
	}

	/**
	 * In the two collect-goods-before-opponent types the target is the last solution cell. In
	 * every other type it is the middle cell; a 9-cell path gives index 4.
	 */
	private int getTargetIndex() {
		return 
			(gameType == Maze.GAME_TYPE_MAZE_COLLECT_GOODS_PLAYER_TO_EXIT_BEFORE_OPPONENT
					|| gameType == Maze.GAME_TYPE_MAZE_COLLECT_GOODS_WITH_BLOCKS_PLAYER_TO_EXIT_BEFORE_OPPONENT) ? maze.getSolutionPath().size() - 1 :
			maze.getSolutionPath().size() / 2;
	}
	
	/**
	 * The lock is one step past the target. For the last-index types that falls outside the path,
	 * and configureGame then skips the lock and key.
	 */
	private int getLockIndex() {
		return getTargetIndex() + 1;
	}
	
	/**
	 * With buildMaze true, it creates a new maze and marks its cells. It then always calls
	 * initializeMaze, so false only rescales and reseeds sprites on the existing maze.
	 */
	public void configureGame(boolean buildMaze) {
		Log.i(AbstractGameView.class.getName(), "Configuring the maze and build it?" + buildMaze);
		if (buildMaze) {
			Log.i(AbstractGameView.class.getName(), "Building the maze the maze");
			maze = new Maze(gameType, level);
			// -1 disables updatePlayerDirection until a touch arrives. The lock and key state is
			// reset for the new maze.
			fingerX = -1;
			fingerY = -1;
			xDirectionPlayer = 0;
			yDirectionPlayer = 0;
			locked = false;
			keyFound = false;
			Log.i(AbstractGameView.class.getName(), "The maze has been built.");

			// Each cell stores its own grid position. The coordinate comparisons in placement,
			// movement and matching rely on these values.
			for (int y = 0; y < getMaze().getMazeHeight(); y++) {
				for (int x = 0; x < getMaze().getMazeWidth(); x++) {
					MazeCell cell = getMaze().getCellAt(x, y);
					cell.setX(x);
					cell.setY(y);
				}
			}
			
			MazeCell solutionCell = getMaze().getSolutionPath().get(getTargetIndex());
			System.out.println("Solutin cell " + solutionCell.getX() + " and y " + solutionCell.getY());
			MazeCell lockCell = null;
			// A lock exists only when the index after the target is still on the path. The key is
			// computed only when a lock exists.
			if (getLockIndex() < getMaze().getSolutionPath().size()) {
				lockCell = getMaze().getSolutionPath().get(getLockIndex());
			}
			MazeCell currentKeyCell = null;
			if (lockCell != null) {
				currentKeyCell = calculateKeyCell();
			}
			
			for (int y = 0; y < getMaze().getMazeHeight(); y++) {
				for (int x = 0; x < getMaze().getMazeWidth(); x++) {
					MazeCell cell = getMaze().getCellAt(x, y);
					// In the two exit types the target is the top-right cell and the player starts
					// bottom-left.
					if (gameType == Maze.GAME_TYPE_MAZE_PLAYER_TO_EXIT
							|| gameType == Maze.GAME_TYPE_MAZE_COLLECT_GOODS_PLAYER_TO_EXIT) {
						if (x == getMaze().getMazeWidth() - 1 && y == 0) {
							System.out.println("Target was set");
							cell.setTarget(true);
						}
						if (x == 0 && y == getMaze().getMazeHeight() - 1) {
							System.out.println("Player was set on the maze.........");
							cell.setPlayer(true);
						}
					}
					// Here the target is bottom-left and the player starts on the middle solution
					// cell. These types also enter the next block, which flags the last solution
					// cell as a target too.
					if (gameType == Maze.GAME_TYPE_MAZE_COLLECT_GOODS_PLAYER_TO_EXIT_BEFORE_OPPONENT
							|| gameType == Maze.GAME_TYPE_MAZE_COLLECT_GOODS_WITH_BLOCKS_PLAYER_TO_EXIT_BEFORE_OPPONENT) {
						if (x == 0 && y == getMaze().getMazeHeight() - 1) {
							System.out.println("Target was set");
							cell.setTarget(true);
						}
						// The player is kept off the last solution cell. A 2-cell path gives 1,
						// which is moved back to 0.
						int cellIndex = getMaze().getSolutionPath().size() / 2;
						if (cellIndex == getMaze().getSolutionPath().size() - 1) {
							cellIndex = getMaze().getSolutionPath().size() - 2;
						}
						MazeCell playerCell = getMaze().getSolutionPath().get(cellIndex);
						if (x == playerCell.getX() && y == playerCell.getY()) {
							System.out.println("Player was set on the maze for index " + cellIndex + " met solution size " + getMaze().getSolutionPath().size());
							cell.setPlayer(true);
						}
					}
					// In these types the opponent starts top-right. Only the two
					// player-against-opponent types put the player bottom-left.
					if (gameType == Maze.GAME_TYPE_MAZE_PLAYER_AGAINST_OPPONENT
							|| gameType == Maze.GAME_TYPE_MAZE_PLAYER_AGAINST_OPPONENT_WITH_BLOCKING_CELL
							|| gameType == Maze.GAME_TYPE_MAZE_COLLECT_GOODS_PLAYER_TO_EXIT_BEFORE_OPPONENT
							|| gameType == Maze.GAME_TYPE_MAZE_COLLECT_GOODS_WITH_BLOCKS_PLAYER_TO_EXIT_BEFORE_OPPONENT) {
						if (x == solutionCell.getX() && y == solutionCell.getY()) {
							System.out.println("Target was set with " + x + " and " + y);
							cell.setTarget(true);
						}
					
						if (x == getMaze().getMazeWidth() - 1 && y == 0) {
							System.out.println("Opponent was set");
							cell.setOpponent(true);
						}
						if ((gameType == Maze.GAME_TYPE_MAZE_PLAYER_AGAINST_OPPONENT
								|| gameType == Maze.GAME_TYPE_MAZE_PLAYER_AGAINST_OPPONENT_WITH_BLOCKING_CELL)
								&& x == 0
								&& y == getMaze().getMazeHeight() - 1) {
							System.out.println("Setting player on left below");
							cell.setPlayer(true);
						}
					}
					// In the blocking-cell type, the lock and key cells are flagged and the target
					// stays locked until the player visits the lock cell after finding the key.
					if (gameType == Maze.GAME_TYPE_MAZE_PLAYER_AGAINST_OPPONENT_WITH_BLOCKING_CELL
							&& lockCell != null && currentKeyCell != null) {
						if (x == lockCell.getX() && y == lockCell.getY()) {
							cell.setLock(true);
						}
						if (x == currentKeyCell.getX() && y == currentKeyCell.getY()) {
							cell.setKey(true);
						}
						// je moet ook een sleutel hebben om aan target te komen.
						locked = true;
					}
				}
			}
			gameState = LEVEL_RUNNING;
		}
		// This runs in both modes. A maze must already exist when buildMaze is false.
		initializeMaze();
	}

	/**
	 * Removes the collectable on the player's cell. If several share the cell, the last one in the
	 * list is removed, one per call.
	 */
	public void checkCollectable() {
		MoveableObject object = null;
		for (MoveableObject collectable : collectableObjects) {
			int x = collectable.getX();
			int y = collectable.getY();
			if (player.getX() == x && player.getY() == y) {
				object = collectable;
			}
		}
		if (object != null) {
			collectableObjects.remove(object);
		}
	}

	/**
	 * Wall lines use half the sprite x margin. Walls and sprites are therefore shifted by 2 pixels
	 * relative to each other horizontally.
	 */
	private int getXOffset() {
		return MAZE_X_OFFSET / 2;
	}

	private int getYOffset() {
		return MAZE_Y_OFFSET;
	}

	/**
	 * Every cell draws its own four walls, so shared walls are drawn from both sides. Opening a
	 * passage therefore means clearing both cells' flags.
	 */
	private void drawMaze(Canvas canvas) {
		Path p = new Path();
		int xOffset = getXOffset();
		int yOffset = getYOffset();
		for (int i = 0; i < getMaze().getMazeWidth(); i++) {
			for (int j = 0; j < getMaze().getMazeHeight(); j++) {
				MazeCell cell = getMaze().getCellAt(i, j);
				// The top wall of the bottom-right cell is never drawn.
				if (cell.isUpWall() && !(i == getMaze().getMazeWidth() - 1 && j == getMaze().getMazeHeight() - 1)) {
					canvas.drawLine(
							i * cellSize + xOffset,
							j * cellSize + yOffset,
							(i + 1) * cellSize + xOffset,
							j * cellSize + yOffset,
							paint);
				}

				if (cell.isDownWall()) {
					canvas.drawLine(
							i * cellSize + xOffset,
							(j + 1) * cellSize + yOffset,
							(i + 1) * cellSize + xOffset,
							(j + 1) * cellSize + yOffset,
							paint);
				}

				if (cell.isRightWall()) {
					canvas.drawLine(
							(i + 1) * cellSize + xOffset,
							j * cellSize + yOffset, (i + 1)
							* cellSize + xOffset,
							(j + 1) * cellSize + yOffset,
							paint);
				}

				if (cell.isLeftWall()) {
					canvas.drawLine(
							i * cellSize + xOffset,
							j * cellSize + yOffset,
							i * cellSize + xOffset,
							(j + 1) * cellSize + yOffset,
							paint);
				}

			}
		}
	}

	/**
	 * Drawn under the list's own lock, so a concurrent removal in checkCollectable cannot change
	 * the list mid-iteration from another synchronized user.
	 */
	private void drawCollectables(final Canvas canvas) {
		synchronized (collectableObjects) {
			for (MoveableObject collectable : collectableObjects) {
				canvas.drawBitmap(collectable.getImage(), collectable.getCurrentPoint().x,
						collectable.getCurrentPoint().y, null);
			}
			// Mirrors isValidMove: the target stays closed while collectables remain, and the lock
			// overlay shows that.
			if (showLockImageForCollectables == 1 && collectableObjects.size() > 0) {
				if (lockImage != null && lockImage.getImage() != null && target != null && target.getCurrentPoint() != null) {
					canvas.drawBitmap(lockImage.getImage(), target.getCurrentPoint().x,
							target.getCurrentPoint().y, null);
				}
			}
		}
	}

	/**
	 * Each roaming opponent is drawn at its home cell or at the neighbour whose flag is active. An
	 * opponent with no active flag is not drawn.
	 */
	private void drawOpponents(final Canvas canvas) {
		synchronized (opponentList) {
			for (MoveableObject o : opponentList) {
				MazeCell currentCell = null;
				MazeCell baseCell = getMaze().getCellAt(o.getX(), o.getY());
				if (o.isCurrentCellActive()) {
					currentCell = baseCell;
				}
				if (o.isLeftCellActive()) {
					currentCell = getMaze().getLeftCell(baseCell);
				}
				if (o.isRightCellActive()) {
					currentCell = getMaze().getRightCell(baseCell);
				}
				if (o.isUpperCellActive()) {
					currentCell = getMaze().getUpCell(baseCell);
				}
				if (o.isDownCellActive()) {
					currentCell = getMaze().getDownCell(baseCell);
				}
				if (currentCell != null) {
					Point p = new Point((int) (currentCell.getX() * cellSize + MAZE_X_OFFSET), (int) (currentCell.getY() * cellSize + MAZE_Y_OFFSET));
					if (o.getImage() != null) {
						canvas.drawBitmap(o.getImage(), p.x, p.y, null);
					}
				}
			}
		}
	}

	/**
	 * The player shows its normal bitmap on even toggleIndex values, and the opponent on odd ones,
	 * so the two animate out of phase.
	 */
	private void drawPlayer(final Canvas canvas) {
		if (player != null && player.getCurrentPoint() != null) {
			if (toggleIndex % 2 == 0) {
				if (player.getImage() != null) {
					canvas.drawBitmap(player.getImage(), player.getCurrentPoint().x, player.getCurrentPoint().y, null);
				}
			} else {
				if (player.getImageFlipped() != null) {
					canvas.drawBitmap(player.getImageFlipped(), player.getCurrentPoint().x, player.getCurrentPoint().y, null);
				}
			}
		}
	}

	private void drawOpponent(final Canvas canvas) {
		if (getMaze().getOpponentCell() != null && opponent != null && opponent.getCurrentPoint() != null) {
			if (toggleIndex % 2 == 1) {
				canvas.drawBitmap(opponent.getImage(), opponent.getCurrentPoint().x, opponent.getCurrentPoint().y, null);
			} else {
				canvas.drawBitmap(opponent.getImageFlipped(), opponent.getCurrentPoint().x, opponent.getCurrentPoint().y, null);
			}
		}
	}

	private void drawTarget(final Canvas canvas) {
		if (getMaze().getTargetCell() != null && target != null) {
			if (toggleIndex % 2 == 0) {
				canvas.drawBitmap(target.getImage(), target.getCurrentPoint().x, target.getCurrentPoint().y, null);
			} else {
				canvas.drawBitmap(target.getImageFlipped(), target.getCurrentPoint().x, target.getCurrentPoint().y, null);
			}
		}
	}

	/**
	 * The lock is drawn only while the target is locked. It shows the plain lock until the key is
	 * found, then the key-found image. Nothing is drawn once the player has reached the lock.
	 */
	private void drawLock(final Canvas canvas) {
		if (getMaze().getLockCell() != null && lock != null) {
			if (locked && !keyFound) {
				canvas.drawBitmap(lock.getImage(), lock.getCurrentPoint().x, lock.getCurrentPoint().y, null);
			}
			if (locked && keyFound) {
				canvas.drawBitmap(lockKeyFoundImage.getImage(), lock.getCurrentPoint().x, lock.getCurrentPoint().y, null);
			}
		}
	}

	private void drawKey(final Canvas canvas) {
		if (getMaze().getKeyCell() != null && key != null && !keyFound) {
			if (toggleIndex % 2 == 0) {
				canvas.drawBitmap(key.getImage(), key.getCurrentPoint().x, key.getCurrentPoint().y, null);
			} else {
				canvas.drawBitmap(key.getImageFlipped(), key.getCurrentPoint().x, key.getCurrentPoint().y, null);
			}
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// Later calls paint over earlier ones: walls first, then target, lock, key and
		// collectables, with the player and opponents on top.
		drawMaze(canvas);
		drawTarget(canvas);
		drawLock(canvas);
		drawKey(canvas);
		drawCollectables(canvas);
		drawPlayer(canvas);
		drawOpponent(canvas);
		drawOpponents(canvas);
	}

	/**
	 * Moves the player at most one cell per call, following the current touch direction. The move
	 * is refused by closed walls and by isValidMove.
	 */
	private void movePlayer() {
		if (player != null) {
			updatePlayerDirection();
			MazeCell cell = getMaze().getCellAt(player.getX(), player.getY());

			boolean goLeft = false;
			boolean goRight = false;
			boolean goUp = false;
			boolean goDown = false;
			// updatePlayerDirection never leaves both axes nonzero, so at most one of these flags
			// is set.
			if (xDirectionPlayer == -1) {
				goLeft = true;
			}
			if (xDirectionPlayer == 1) {
				Log.d(AbstractGameView.class.getName(), "Player moves to the right");
				goRight = true;
			}
			if (yDirectionPlayer == -1) {
				goDown = true;
			}
			if (yDirectionPlayer == 1) {
				goUp = true;
			}

			// isValid records that a move was attempted through an open wall. Only then is the
			// destination cell checked against isValidMove.
			boolean isValid = false;
			if (goRight) {
				if (cell.isRightWall()) {
				} else {
					isValid = true;
				}
			}
			if (goLeft) {
				if (cell.isLeftWall()) {
				} else {
					isValid = true;
				}
			}
			if (goUp) {
				if (cell.isUpWall()) {
				} else {
					isValid = true;
				}
			}
			if (goDown) {
				if (cell.isDownWall()) {
				} else {
					isValid = true;
				}
			}
			int oldX = player.getX();
			int oldY = player.getY();
			// Movement is blocked only by wall flags, plus the row-0 check for up.
			if (goUp) {
				// The exit's open top in row 0 leads off the grid, so the player stays.
				if (cell.isUpWall() || player.getY() == 0) {
				} else {
					player.setY(player.getY() - 1);
				}
			}
			if (goLeft) {
				if (cell.isLeftWall()) {
				} else {
					System.out.println("No left wallll");
					player.setX(player.getX() - 1);
				}
			}
			if (goRight) {
				if (cell.isRightWall()) {
				} else {
					Log.d(AbstractGameView.class.getName(), "Increasing X Position");
					player.setX(player.getX() + 1);
				}
			}
			if (goDown) {
				if (cell.isDownWall()) {
				} else {
					player.setY(player.getY() + 1);
				}
			}
			cell = getMaze().getCellAt(player.getX(), player.getY());
			// Example: from (3,5) moving down through an open wall into the lock cell before the
			// key is found, isValidMove fails and the player returns to (3,5). Otherwise the
			// sprite point is updated and collectables are picked up.
			if (isValid && cell != null && !isValidMove(cell, true)) {
				player.setX(oldX);
				player.setY(oldY);
			} else {
				player.setCurrentPoint(new Point((int) (player.getX() * cellSize + MAZE_X_OFFSET),
						(int) (player.getY() * cellSize + MAZE_Y_OFFSET)));
				checkCollectable();
			}
		}
	}

	/**
	 * Roaming opponents have no path logic of their own; each call just flips their active cell.
	 */
	private void moveOpponents() {
		calculateMoveOpponents();
	}

	/**
	 * Advances the single opponent one cell along the solution path.
	 */
	private void moveOpponent() {
		if (opponent != null) {
			MazeCell opponentCell = getMaze().getCellAt(opponent.getX(), opponent.getY());

			// the opponent follows the solution path one cell at a time
			MazeCell nextCell = null;
			List<MazeCell> solutionPath = getMaze().getSolutionPath();
			// It looks for the first path cell matching the opponent's cell. If that is the last
			// path cell, or the opponent is off the path, nextCell stays null and the opponent
			// stays put.
			for (int i = 0; i < solutionPath.size(); i++) {
				MazeCell solPathCell = solutionPath.get(i);
				if (solPathCell.matches(opponentCell)) {
					if (i < solutionPath.size() - 1) {
						nextCell = solutionPath.get(i + 1);
						break;
					}
				}
			}

			if (nextCell != null) {
				opponent.setX(nextCell.getX());
				opponent.setY(nextCell.getY());
				Log.d(AbstractGameView.class.getName(), "Set the new current point  x=" + opponent.getX() + " y=" + opponent.getY());
				opponent.setCurrentPoint(new Point((int) (opponent.getX() * cellSize + MAZE_X_OFFSET), (int) (opponent.getY() * cellSize + MAZE_Y_OFFSET)));
			}
		}
	}

	boolean isValidMove(MazeCell cell, boolean isPlayer) {
		// Two rules decide entry. The player may not enter the target cell while collectables
		// remain, and no mover may enter a lock cell before the key is found. target is read only
		// when isPlayer is true and collectables remain, because of the short-circuit order.
		boolean valid = false;
		if (cell.isTarget()) {
			System.out.println("Probeer naar de target te gaan!");
		}
		// the player may not enter the target while collectables remain
		if (!isPlayer || collectableObjects.size() <= 0 || target.getX() != cell.getX() || target.getY() != cell.getY()) {
			// als deze valide target is, en je hebt tenminste een sleutel nodig en hebt nog geen sleutel gevonden...
			if (cell.isLock() && !keyFound) {
				System.out.println("target cell is lock, maar key is nog niet gevonden!");
			} else {
				valid = true;
			}
		}
		return valid;
	}

	protected MediaPlayer mPlayerFailed;
	protected MediaPlayer mPlayerCompleted;
	protected MediaPlayer mPinSound;

	/**
	 * Setting animationIsRunning makes update() skip all movement and checks until it is cleared.
	 */
	private void handleFailedLevel() {
		gameState = LEVEL_FAILED;
		animationIsRunning = true;
		mPlayerFailed.start();
	}

	/**
	 * Uses the cell each roaming opponent currently shows in: home, or one neighbour offset by the
	 * active flag.
	 */
	private boolean bumpedIntoOpponents() {
		synchronized (opponentList) {
			for (MoveableObject o : opponentList) {
				// With no flag active, x and y stay 0, so the opponent counts as being at (0,0).
				int x = 0;
				int y = 0;
				if (o.isCurrentCellActive()) {
					x = o.getX();
					y = o.getY();
				} else if (o.isLeftCellActive()) {
					x = o.getX() - 1;
					y = o.getY();
				} else if (o.isRightCellActive()) {
					x = o.getX() + 1;
					y = o.getY();
				} else if (o.isUpperCellActive()) {
					x = o.getX();
					y = o.getY() - 1;
				} else if (o.isDownCellActive()) {
					x = o.getX();
					y = o.getY() + 1;
				}
				if (player.getX() == x && player.getY() == y) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Returns true when the level is won or failed. As side effects it records a key pickup and
	 * unlocks the target. The checks run in order, and a win on the target is tested before any
	 * failure.
	 */
	private boolean checkMatches() {
		if (player != null && target != null) {
			MazeCell playerCell = getMaze().getCellAt(player.getX(), player.getY());
			MazeCell targetCell = getMaze().getCellAt(target.getX(), target.getY());
			if (playerCell.matches(targetCell)) {
				// A win needs every collectable gone. It sets levelCompleted but leaves gameState
				// unchanged.
				if (collectableObjects.size() == 0) {
					System.out.println("Level completed!");
					levelCompleted = true;
					return true;
				}
			}
		}

		// Touching the single opponent fails the level only when bumpOpponentFail is 1.
		if (opponent != null && player != null && getBumpOpponentFail() == 1) {
			MazeCell opponentCell = getMaze().getCellAt(opponent.getX(), opponent.getY());
			MazeCell playerCell = getMaze().getCellAt(player.getX(), player.getY());
			if (opponentCell.matches(playerCell)) {
				System.out.println("Level failed!");
				gameState = LEVEL_FAILED;
				return true;
			}
		}
		
		// Fails when the opponent reaches the target or the player shares a cell with any roaming
		// opponent. The roaming check runs only when both opponent and target are non-null.
		if (opponent != null && target != null) {
			MazeCell opponentCell = getMaze().getCellAt(opponent.getX(), opponent.getY());
			MazeCell targetCell = getMaze().getCellAt(target.getX(), target.getY());
			if (opponentCell.matches(targetCell) || bumpedIntoOpponents()) {
				System.out.println("Level failed!");
				gameState = LEVEL_FAILED;
				return true;
			}
		}
		
		// Stepping on the key cell sets keyFound, which drawKey, drawLock and isValidMove read.
		if (key != null) {
			MazeCell playerCell = getMaze().getCellAt(player.getX(), player.getY());
			MazeCell keyCell = getMaze().getCellAt(key.getX(), key.getY());
			if (playerCell.matches(keyCell)) {
				keyFound = true;
			}
		}

		// Reaching the lock cell clears locked, which removes the lock sprite.
		if (lock != null) {
			MazeCell playerCell = getMaze().getCellAt(player.getX(), player.getY());
			MazeCell lockCell = getMaze().getCellAt(lock.getX(), lock.getY());
			if (playerCell.matches(lockCell)) {
				locked = false;
			}
		}

		return false;
	}

	/**
	 * Advances the game by one tick. Neither gameState nor levelCompleted stops movement here;
	 * only animationIsRunning and initialized do.
	 */
	public void update() {
		tick++;
		// Example at tick 50: the frame toggles, the player moves, and the opponent steps (50 % 25
		// == 0), but the roaming opponents do not switch (50 % 20 != 0).
		if (tick % 10 == 0) {
			toggleIndex++;
		}
		if (!animationIsRunning) {
			if (initialized) {
				if (tick % (2) == 0) {
					movePlayer();
				}

				// The player moves before the check, so reaching the target wins before any
				// opponent moves this tick.
				boolean matchFound = checkMatches();
				if (!matchFound) {
					if (tick % 25 == 0) {
						moveOpponent();
					}
					if (tick % 20 == 0) {
						moveOpponents();
					}
					// A second check catches a collision or target reach caused by the opponent
					// moves in this same tick.
					checkMatches();
				}

			}
		}
	}

	/**
	 * Passed to the Maze constructor in configureGame(true), so it must be set before building.
	 */
	private int level;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Maze getMaze() {
		return maze;
	}

	public void setMaze(Maze maze) {
		this.maze = maze;
	}

	/**
	 * The Integer argument is unboxed, so null throws a NullPointerException.
	 */
	public void setAantalCollectables(Integer a) {
		aantalCollectables = a;
	}

	public void setAantalOpponents(Integer a) {
		aantalOpponents = a;
	}

	// Places the opponents on cells of the solution path and opens the walls to their non-solution neighbours.
	private void determineRandomOpponentsOnSolutionList() {
		// Picks cells from the solution path, opens walls from each one to its off-path
		// neighbours, and keeps the resulting opponents in opponentList.
		int opponentIndex = 0;
		System.out.println("determine opponents");
		if (getAantalOpponents() != 0) {
			System.out.println("get all objects.");
			opponentList.clear();

			int theIndex = 0;

			List<MazeCell> subSolutionList = new ArrayList<MazeCell>();
			if (maze.getSolutionPath() != null && maze.getSolutionPath().size() > 0) {
				System.out.println("checkin solution path with size." + maze.getSolutionPath().size());
				int index = 0;

				// Only every modulo-th path cell is a candidate, at path indices where index %
				// modulo == modulo - 1, excluding player and target cells. A 12-cell path with
				// modulo 5 offers indices 4 and 9.
				int modulo = 5;
				// Als de oplossing minder groot is dan de modulo kan je niet vaak genoeg een opponent toevoegen
				if (maze.getSolutionPath().size() < modulo) {
					modulo = maze.getSolutionPath().size();
				}
				if (modulo <= 0) {
					modulo = 1;
				}

				// als de maze -4 kleiner is dan het aantal opponents, dan moet je hier met een kleinere steps zorgen dat
				// je voldoende kandidaten selecteert..
				if (maze.getMazeWidth() < 6) {
					// For mazes narrower than 6 cells, every path cell is a candidate.
					modulo = 1;
				}

				for (MazeCell s : maze.getSolutionPath()) {
					if (index % modulo == modulo - 1 && !s.isPlayer() && !s.isTarget()) {
						subSolutionList.add(s);
					}
					index++;
				}
				int aantalResultaten = 0;
				// Same cap as for collectables. For width 10, more than 6 candidates allow at most
				// 7 picks.
				int max = subSolutionList.size();
				if (max > getMaze().getMazeWidth() - 4) {
					max = getMaze().getMazeWidth() - 4 + 1;
				}
				System.out.println("Aantal resultaten " + aantalResultaten + "  en max " + max);
				// Each round removes one candidate and counts it, so the loop ends after max
				// rounds. The count includes candidates later discarded for having no open
				// neighbour.
				while (aantalResultaten < max) {
					int size = max;
					if (size <= 0) {
						size = 1;
					}
					// The random index is below max - 1, then clamped to the shrinking list. When
					// max is 1, the index from the previous round is reused.
					if (size > 1) {
						theIndex = random.nextInt(size - 1);
					}
					if (theIndex >= subSolutionList.size()) {
						theIndex = subSolutionList.size() - 1;
					}

					System.out.println("The index " + theIndex);
					MazeCell mazeCell = subSolutionList.get(theIndex);
					if (!opponentList.contains(mazeCell)) {
						subSolutionList.remove(mazeCell);
						aantalResultaten++;
						System.out.println("Aantal resultaten " + aantalResultaten + "  en max " + max);
						MoveableObject mo = new MoveableObject();
						mo.setX(mazeCell.getX());
						mo.setY(mazeCell.getY());

						// hier configure. Het maakt even niet uit welke op welke niet, deze blijft als opponent.
						System.out.println("Setting opponent X " + mo.getX() + "  and Y " + mo.getY());
						// Image numbering starts at 1 because of the pre-increment. With 3 images,
						// the first opponent takes image 1.
						opponentIndex++;
						configureOpponentObject(mo, opponentIndex);
						MazeCell cell = getMaze().getCellAt(mo.getX(), mo.getY());

						// om te zorgen dat er voldoende keuze is maken we alle aanliggende nodes vrij...
						if (mo.getX() < getMaze().getMazeWidth() - 1) {
							// Walls are opened only toward neighbours that are not on the solution
							// path. Those are the only cells that calculateMoveOpponents can
							// choose.
							MazeCell neighbourCell = getMaze().getRightCell(cell);
							if (!neighbourCell.isSolution()) {
								neighbourCell.setLeftWall(false);
								cell.setRightWall(false);
								mo.setHasRightCell(true);
							}
						} else {
							mo.setHasRightCell(false);
						}
						if (mo.getX() > 0) {
							MazeCell neighbourCell = getMaze().getLeftCell(cell);
							if (!neighbourCell.isSolution()) {
								neighbourCell.setRightWall(false);
								cell.setLeftWall(false);
								mo.setHasLeftCell(true);
							}
						} else {
							mo.setHasLeftCell(false);
						}
						if (mo.getY() > 0) {
							MazeCell neighbourCell = getMaze().getUpCell(cell);
							if (!neighbourCell.isSolution()) {
								neighbourCell.setDownWall(false);
								cell.setUpWall(false);
								mo.setHasUpperCell(true);
							}
						} else {
							mo.setHasUpperCell(false);
						}

						if (mo.getY() < getMaze().getMazeHeight() - 1) {
							MazeCell neighbourCell = getMaze().getDownCell(cell);
							if (!neighbourCell.isSolution()) {
								neighbourCell.setUpWall(false);
								cell.setDownWall(false);
								mo.setHasDownCell(true);
							}
						} else {
							mo.setHasDownCell(false);
						}

						mo.setCurrentCellActive(true);
						mo.setLeftCellActive(false);
						mo.setRightCellActive(false);
						mo.setUpperCellActive(false);
						mo.setDownCellActive(false);

						// An opponent with no open neighbour is dropped, because it would have no
						// cell to alternate with.
						if ((mo.isHasRightCell() || mo.isHasLeftCell() || mo.isHasDownCell() || mo.isHasUpperCell())) {
							opponentList.add(mo);
						}
					} else {
						System.out.println("opponents list doesn't contain");
					}
				}
			}
			// If no opponent survived, one is still added at the coordinates of a fresh
			// MoveableObject, with its walls to an existing left and down cell opened.
			if (opponentList.size() == 0) {
				// Uses theIndex left over from the loop as the image index.
				MoveableObject mo = new MoveableObject();
				configureOpponentObject(mo, theIndex);
				MazeCell cell = getMaze().getCellAt(mo.getX(), mo.getY());

				// om te zorgen dat er voldoende keuze is maken we alle aanliggende nodes vrij...
				mo.setCurrentCellActive(true);
				mo.setLeftCellActive(false);
				mo.setRightCellActive(false);
				mo.setUpperCellActive(false);
				mo.setDownCellActive(false);

				MazeCell neighbourCell = getMaze().getLeftCell(cell);
				if (neighbourCell != null) {
					neighbourCell.setRightWall(false);
					cell.setLeftWall(false);
					mo.setHasLeftCell(true);
				}

				neighbourCell = getMaze().getDownCell(cell);
				if (neighbourCell != null) {
					neighbourCell.setUpWall(false);
				}
				cell.setDownWall(false);
				mo.setHasDownCell(true);
				opponentList.add(mo);
			}
		}
	}

	/**
	 * Places an opponent sprite at its grid cell with a cyclic choice from opponentImages. This
	 * needs at least one loaded image, which initializeMaze provides for the blocks type before
	 * calling the placement.
	 */
	private void configureOpponentObject(MoveableObject opponentObject, int index) {
		if (getAantalOpponents() != 0) {
			MazeCell cell = getMaze().getCellAt(opponentObject.getX(), opponentObject.getY());

			int xPosition = ((int) (cell.getX() * cellSize) + MAZE_X_OFFSET);
			int yPosition = ((int) (cell.getY() * cellSize) + MAZE_Y_OFFSET);
			int imageIndex = index % opponentImages.size();
			MoveableObject opponentImage = opponentImages.get(imageIndex);
			opponentObject.setImage(opponentImage.getImage());
			opponentObject.setImageFlipped(opponentImage.getImageFlipped());
			opponentObject.setPaused(true);
			opponentObject.setCurrentPoint(new Point(xPosition, yPosition));
			System.out.println("Opponent object has been configured");

		}
	}

	/**
	 * Called from the constructor to fill mPlayerCompleted, mPlayerFailed and mPinSound.
	 */
	public abstract MediaPlayer getCompletedSound();
	public abstract MediaPlayer getFailedSound();
	public abstract MediaPlayer getPinSound();
	
}
