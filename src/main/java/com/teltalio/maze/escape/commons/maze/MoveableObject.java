/*
 * Holds the state of a piece drawn and moved on the maze: grid position, size, a bitmap and a
 * flipped bitmap, a pause flag and two sets of direction flags. It stores values through getters
 * and setters. Its one piece of logic is matches, which compares grid positions.
 */
package com.teltalio.maze.escape.commons.maze;

import android.graphics.Bitmap;
import android.graphics.Point;

public class MoveableObject {

    /**
     * Kept separately from x and y, and nothing here keeps the two in step.
     */
    Point currentPoint;
    Bitmap image;
    Bitmap imageFlipped;
    /**
     * These are the coordinates matches compares; both start at 0.
     */
    int x, y;
    int width, height;
    /**
     * Boxed Boolean that stays null until setPaused is called, so unboxing getPaused() before then
     * throws NullPointerException.
     */
    Boolean paused;
    /**
     * One presence flag per direction, all false until a caller sets them.
     */
    boolean hasLeftCell;
    boolean hasUpperCell;
    boolean hasRightCell;
    boolean hasDownCell;
    /**
     * A second set of direction flags plus one for the current cell, also false until set; nothing
     * in this class reads either set.
     */
    boolean leftCellActive;
    boolean upperCellActive;
    boolean rightCellActive;
    boolean downCellActive;
    boolean currentCellActive;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Boolean getPaused() {
        return paused;
    }

    public void setPaused(Boolean paused) {
        this.paused = paused;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImageFlipped() {
        return imageFlipped;
    }

    public void setImageFlipped(Bitmap imageFlipped) {
        this.imageFlipped = imageFlipped;
    }

    /**
     * Returns the stored Point itself, so changing it also changes this object's point.
     */
    public Point getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(Point currentPoint) {
        this.currentPoint = currentPoint;
    }

    public boolean isHasLeftCell() {
        return hasLeftCell;
    }

    public void setHasLeftCell(boolean hasLeftCell) {
        this.hasLeftCell = hasLeftCell;
    }

    public boolean isHasUpperCell() {
        return hasUpperCell;
    }

    public void setHasUpperCell(boolean hasUpperCell) {
        this.hasUpperCell = hasUpperCell;
    }

    public boolean isHasRightCell() {
        return hasRightCell;
    }

    public void setHasRightCell(boolean hasRightCell) {
        this.hasRightCell = hasRightCell;
    }

    public boolean isHasDownCell() {
        return hasDownCell;
    }

    public void setHasDownCell(boolean hasDownCell) {
        this.hasDownCell = hasDownCell;
    }

    public boolean isLeftCellActive() {
        return leftCellActive;
    }

    public void setLeftCellActive(boolean leftCellActive) {
        this.leftCellActive = leftCellActive;
    }

    public boolean isUpperCellActive() {
        return upperCellActive;
    }

    public void setUpperCellActive(boolean upperCellActive) {
        this.upperCellActive = upperCellActive;
    }

    public boolean isRightCellActive() {
        return rightCellActive;
    }

    public void setRightCellActive(boolean rightCellActive) {
        this.rightCellActive = rightCellActive;
    }

    public boolean isDownCellActive() {
        return downCellActive;
    }

    public void setDownCellActive(boolean downCellActive) {
        this.downCellActive = downCellActive;
    }

    public boolean isCurrentCellActive() {
        return currentCellActive;
    }

    public void setCurrentCellActive(boolean currentCellActive) {
        this.currentCellActive = currentCellActive;
    }

    /**
     * Equal x and y are enough; size, images, currentPoint and pause state are ignored. other must
     * not be null, because its fields are read directly.
     */
    public boolean matches(MoveableObject other) {
        return other.x == x && other.y == y;
    }
}
