/*
 * Runs the startup splash sequence, driven by the time gathered in update. When the sequence ends,
 * or on the first touch, it hands over to the sound screen exactly once. init also publishes the
 * background size in GameManager's static BG_W and BG_H fields.
 */
package com.dorvaria.pt;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import com.fazzidice.game.ScreenObject;

/**
 * Shows the vendor logo until 1000, nothing until 1200, then the game logo over the background
 * until 3000, then the sound screen.
 */
public class SplashScreen extends AbstractScreen {

	private Bitmap vendorLogo;
	private Bitmap gameLogo;
	private Bitmap bg;
	private boolean showVendorLogo = true;
	private boolean showGameLogo = false;
	private long elapsedSplashTime = 0;
	private boolean goToMenu = false;	
	private boolean nextScreenSet = false;
 	
	
	public SplashScreen(GameManager manager, Resources resources, float width, float height) {		
		super(manager, resources, width, height);
	}

	public void draw(Canvas canvas) {
		if (showVendorLogo) {
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(vendorLogo, width/2 - vendorLogo.getWidth()/2, height/2 - vendorLogo.getHeight()/2, null);
		}
		if (showGameLogo) {
			canvas.drawBitmap(bg, width/2 - bg.getWidth()/2, height/2 - bg.getHeight()/2, null);
			canvas.drawBitmap(gameLogo, width/2 - gameLogo.getWidth()/2, height/2 - gameLogo.getHeight()/2, null);	
		}
				
	}

	public void dispose() {
		screenState = ScreenObject.State.TO_REMOVE;
		vendorLogo = null;
		gameLogo = null;
		bg = null;
	}

	public void init() {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		vendorLogo = BitmapFactory.decodeResource(resources, R.drawable.chilli_logo, ops);
		gameLogo = BitmapFactory.decodeResource(resources, R.drawable.logo, ops);
		bg = BitmapFactory.decodeResource(resources, R.drawable.background, ops);
		
		// Stores the background's size in static fields of GameManager, where any code can read it
		// once this init has run.
		GameManager.BG_H = bg.getHeight();
		GameManager.BG_W = bg.getWidth();
		
		Log.i(getClass().getSimpleName(), "GameManager.BG_H -> " + GameManager.BG_H);
		Log.i(getClass().getSimpleName(), "GameManager.BG_W -> " + GameManager.BG_W);		
		
		screenState = ScreenObject.State.READY;
	}

	public void input() {	}

	public void update(int delta) {
		elapsedSplashTime += delta;
		// The checks are independent, so a single large delta can pass several thresholds in one
		// call.
		if (elapsedSplashTime  > 1000) showVendorLogo = false;
		if (elapsedSplashTime  > 1200) showGameLogo = true;
		if (elapsedSplashTime  > 3000) {
			showGameLogo = false;
			goToMenu = true;
		}
		// nextScreenSet makes sure the switch is requested only once, even though update keeps
		// running past 3000 ms.
		if (goToMenu && !nextScreenSet) {
			nextScreenSet = true;
			manager.view.setNextScreen(manager.getScreen(GameManager.SOUND_SCREEN));
		}
	}

	@Override
	protected void touchDown(int x, int y) {
		// A tap skips the rest of the sequence; it shares the same flag as update, so the two
		// paths never both request the switch.
		if (!nextScreenSet) {
			nextScreenSet = true;
			manager.view.setNextScreen(manager.getScreen(GameManager.SOUND_SCREEN));
		}
	}

	@Override
	protected void touchMove(int x, int y) {}

	@Override
	protected void touchUp(int x, int y) {}

	@Override
	public void onBackPressed() {
		// do nothing.
	}	
}
