/*
 * Extends Android's View.OnTouchListener, so an implementation can be registered on a View and
 * then answer per-pointer touch queries and list Input.TouchEvents.
 */
package com.teltalio.game.framework.impl;

import android.view.View;

import com.teltalio.game.framework.Input;

import java.util.List;

public interface TouchHandler extends View.OnTouchListener {
	public boolean isTouchDown(int pointer);

	public int getTouchX(int pointer);

	public int getTouchY(int pointer);

	public List<Input.TouchEvent> getTouchEvents();
}
