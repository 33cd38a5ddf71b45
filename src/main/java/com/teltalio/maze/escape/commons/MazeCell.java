/*
 * Holds the state of one maze cell. That covers its grid position, independent flags for contents,
 * walls on four sides and walked directions, and a visited flag with four per-side counters. It
 * also holds two distance values and a background value. Only matches has logic; every other
 * member stores or returns a field, and all fields start as false or 0.
 */
package com.teltalio.maze.escape.commons;

public class MazeCell {

	/**
	 * X and Y are the only fields matches compares.
	 */
	private int X;
	private int Y;
	
	/**
	 * Nothing here keeps these flags exclusive, so a cell can hold several at once, such as both
	 * player and key.
	 */
	private boolean Empty;
	private boolean Target;
	private boolean Lock;
	private boolean Key;
	private boolean Player;
	private boolean Opponent;
	private boolean Solution;
	/**
	 * Each cell keeps its own side walls; nothing here updates the matching wall of a neighbouring
	 * cell.
	 */
	private boolean UpWall;
	private boolean DownWall;
	private boolean LeftWall;
	private boolean RightWall;
	private boolean walkedUp;
	private boolean walkedDown;
	private boolean walkedLeft;
	private boolean walkedRight;
	
	/**
	 * The counters have plain setters and no increment method, so changing a count takes a get
	 * followed by a set.
	 */
	private boolean Visited;
	private int visitCountLeft;
	private int visitCountRight;
	private int visitCountTop;
	private int visitCountBottom;
	/**
	 * lengthFromStart and distance are separate ints with no link between them in this class.
	 */
	private int lengthFromStart;
	private int distance;

	public int getX() {
		return X;
	}
	public void setX(int x) {
		X = x;
	}
	public int getY() {
		return Y;
	}
	public void setY(int y) {
		Y = y;
	}
	public boolean isEmpty() {
		return Empty;
	}
	public void setEmpty(boolean empty) {
		Empty = empty;
	}
	public boolean isTarget() {
		return Target;
	}
	public void setTarget(boolean target) {
		Target = target;
	}
	public boolean isLock() {
		return Lock;
	}
	public void setLock(boolean lock) {
		Lock = lock;
	}
	public boolean isKey() {
		return Key;
	}
	public void setKey(boolean key) {
		Key = key;
	}
	public boolean isPlayer() {
		return Player;
	}
	public void setPlayer(boolean player) {
		Player = player;
	}
	public boolean isOpponent() {
		return Opponent;
	}
	public void setOpponent(boolean opponent) {
		Opponent = opponent;
	}
	public boolean isSolution() {
		return Solution;
	}
	public void setSolution(boolean solution) {
		Solution = solution;
	}
	public boolean isUpWall() {
		return UpWall;
	}
	public void setUpWall(boolean upWall) {
		UpWall = upWall;
	}
	public boolean isRightWall() {
		return RightWall;
	}
	public void setRightWall(boolean rightWall) {
		RightWall = rightWall;
	}
	public boolean isDownWall() {
		return DownWall;
	}
	public void setDownWall(boolean downWall) {
		DownWall = downWall;
	}
	public boolean isLeftWall() {
		return LeftWall;
	}
	public void setLeftWall(boolean leftWall) {
		LeftWall = leftWall;
	}
	public boolean isVisited() {
		return Visited;
	}
	public void setVisited(boolean visited) {
		Visited = visited;
	}
	public int getVisitCountLeft() {
		return visitCountLeft;
	}
	public void setVisitCountLeft(int visitCountLeft) {
		this.visitCountLeft = visitCountLeft;
	}
	public int getVisitCountRight() {
		return visitCountRight;
	}
	public void setVisitCountRight(int visitCountRight) {
		this.visitCountRight = visitCountRight;
	}
	public int getVisitCountTop() {
		return visitCountTop;
	}
	public void setVisitCountTop(int visitCountTop) {
		this.visitCountTop = visitCountTop;
	}
	public int getVisitCountBottom() {
		return visitCountBottom;
	}
	
	public int getLengthFromStart() {
		return lengthFromStart;
	}
	public void setLengthFromStart(int lengthFromStart) {
		this.lengthFromStart = lengthFromStart;
	}
	public void setVisitCountBottom(int visitCountBottom) {
		this.visitCountBottom = visitCountBottom;
	}

	public boolean isWalkedUp() {
		return walkedUp;
	}
	public void setWalkedUp(boolean walkedUp) {
		this.walkedUp = walkedUp;
	}
	public boolean isWalkedDown() {
		return walkedDown;
	}
	public void setWalkedDown(boolean walkedDown) {
		this.walkedDown = walkedDown;
	}
	public boolean isWalkedLeft() {
		return walkedLeft;
	}
	public void setWalkedLeft(boolean walkedLeft) {
		this.walkedLeft = walkedLeft;
	}
	public boolean isWalkedRight() {
		return walkedRight;
	}
	public void setWalkedRight(boolean walkedRight) {
		this.walkedRight = walkedRight;
	}
	/**
	 * Like the other ints it starts at 0 and holds whatever value callers set.
	 */
	private int background;
	public int getBackground() {
		return background;
	}
	public void setBackground(int background) {
		this.background = background;
	}

	/**
	 * Package-private. Two different objects at the same coordinates match whatever their flags,
	 * and a null argument throws NullPointerException.
	 */
	boolean matches(MazeCell other) {
		if (this.getX() == other.getX() && this.getY() == other.getY()) {
			return true;
		}
		return false;
	}
	public int getDistance() {
		return distance;
		
	}
	public void setDistance(int distance) {
		this.distance = distance;
		
	}
}
