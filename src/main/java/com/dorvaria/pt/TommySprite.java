/*
 * Animates one character as a strip of frames loaded by id from GfxHelper and drawn right-aligned
 * on the translated background. Touch drags set a direction or nudge a frame. update then steps
 * one frame for each interval in that direction, and it sets gameScreen.peeping whenever the frame
 * index is below 6.
 */
package com.dorvaria.pt;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.fazzidice.game.ScreenObject;

public class TommySprite extends AbstractScreen {

	private Bitmap[] sprites;
	private int spriteIndex;
	private int tommyId;
	private int elapsedTime = 0;
	private Direction dir;
	
	private int lastX = -1;
	/**
	 * A drag counts as large once it passes a twentieth of the display width; with a width of 800,
	 * that is 40 px.
	 */
	private static int DELTA_THRESHOLD = (int) PeepingTommyActivity.DISP_WIDTH/20;
	private GameScreen gameScreen;
	
	private int transX;
	private int transY;
	
	private int twidth;
	private int theight;
	
	public TommySprite(int id, GameScreen gameScreen, GameManager manager, 
			Resources resources, int transX, int transY, int twidth, int theight) {
		super(manager, resources, twidth, theight);
		this.gameScreen = gameScreen;
		dir = Direction.STUCK;
		this.tommyId = id;
		this.transX = transX;
		this.transY = transY;
		this.twidth = twidth;
		this.theight = theight;
	}

	@Override
	public void dispose() {
		screenState = ScreenObject.State.TO_REMOVE;
		sprites = null;
	}

	@Override
	public void init() {
		sprites = GfxHelper.getTommyAnimation(resources, tommyId);
		// The animation starts on the last frame, which is at index 6 or above whenever the strip
		// holds at least seven frames, so peeping starts out false.
		spriteIndex = sprites.length - 1;
		screenState = ScreenObject.State.READY;
	}

	@Override
	public void draw(Canvas canvas) {		
		canvas.save();	
		canvas.translate(transX, transY);
		// Each frame is aligned to the right edge of the background, at its top.
		canvas.drawBitmap(sprites[spriteIndex], twidth - sprites[spriteIndex].getWidth(), 0, null);
		canvas.restore();
	}

	@Override
	public void input() {}

	@Override
	public void update(int delta) {
		elapsedTime += delta;
		// Steps one frame per TOMMY_INTERVAL passed in the current direction and holds at either end.
		// Resetting to 0 drops any remainder.
		if (elapsedTime > GameManager.TOMMY_INTERVAL) {
			elapsedTime = 0;
			if (dir == Direction.RIGHT) {
				spriteIndex++;
				if (spriteIndex == sprites.length) spriteIndex = sprites.length - 1; 				
			} else if (dir == Direction.LEFT) {
				spriteIndex--;
				if (spriteIndex == -1) spriteIndex = 0;
			} else if (dir == Direction.STUCK) {
			}
		}
		// This runs on every update, whether or not a frame step happened, so peeping always
		// follows the current frame.
		if (spriteIndex < 6) {
			gameScreen.peeping = true;
		} else {
			gameScreen.peeping = false;
		}
	}

	@Override
	protected void touchDown(int x, int y) {
		Log.i(getClass().getSimpleName(), "touchDown: x->" + x + " | y->" + y);
		// Clearing lastX makes the next move event become the reference point for the new drag.
		lastX = -1;
	}

	@Override
	protected void touchMove(int x, int y) {		
		// lastX is set on the first move after each touch down, so every delta is measured from that drag's first x.
		if (lastX == -1) lastX = x;
		int delta = x - lastX;
		int deltaAbs = Math.abs(delta);
		Log.i(getClass().getSimpleName(), "touchMove: x->" + x + " | delta -> " + Math.abs(delta) + " / " + DELTA_THRESHOLD);
		// A drag past the threshold only sets the direction, and update then keeps stepping frames
		// that way until a later large drag reverses it.
		if (deltaAbs > DELTA_THRESHOLD) {
			if (delta < 0) {
				dir = Direction.LEFT;
			} else if (delta > 0) {
				dir = Direction.RIGHT;
			}
		} else if (deltaAbs <= DELTA_THRESHOLD && deltaAbs > 0) {
			Log.i(getClass().getSimpleName(), "touchMove: !!");
			int tmp = spriteIndex;
			if (delta < 0) {
				tmp--;
			} else if (delta > 0) { 
				tmp++;
			}
			if (tmp == sprites.length) {
				spriteIndex = tmp -1;
			} else if (tmp < 0) {
				spriteIndex = 0;
			} else {
				spriteIndex = tmp;
			}
		}
	}

	@Override
	protected void touchUp(int x, int y) {
		Log.i(getClass().getSimpleName(), "touchUp: x->" + x + " | y->" + y);
	}

	@Override
	public void onBackPressed() {
	}

}
