/*
 * Asks whether to enable music, using a prompt frame with yes and no buttons centred on the real
 * screen size. A touch-down marks a button as pressed. The touch-up then stores the answer in
 * manager.musicEnabled, saves it under "settings", starts or pauses the music and moves to the
 * main menu.
 */
package com.dorvaria.pt;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import com.fazzidice.game.PersistManager;
import com.fazzidice.game.ScreenObject;
import com.fazzidice.game.StateImageButton;

import java.util.HashMap;
import java.util.Map;

public class SoundScreen extends AbstractScreen {

	private Bitmap background;
	private Bitmap soundFrame;
	private StateImageButton yes;
	private StateImageButton no;
	
	public SoundScreen(GameManager manager, Resources resources, float width, float height) {
		super(manager, resources, width, height);
	}

	@Override
	public void draw(Canvas canvas) {
		// Unlike the selection screen, nothing here is translated; each bitmap is centred directly
		// on the screen width and height.
		canvas.drawBitmap(background, width/2 - background.getWidth()/2, height/2 - background.getHeight()/2, null);
		canvas.drawBitmap(soundFrame, width/2 - soundFrame.getWidth()/2, height/2 - soundFrame.getHeight()/2, null);
		canvas.drawBitmap(yes.bitmap(), yes.rect().left, yes.rect().top, null);
		canvas.drawBitmap(no.bitmap(), no.rect().left, no.rect().top, null);
	}

	@Override
	public void dispose() {
		screenState = ScreenObject.State.TO_REMOVE;
		soundFrame = null;
		if (no != null) {
			no.dispose();
			no = null;
		}
		if (yes != null) {
			yes.dispose();
			yes = null;
		}
	}

	@Override
	public void init() {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		background = BitmapFactory.decodeResource(resources, R.drawable.background, ops);
		soundFrame = BitmapFactory.decodeResource(resources, R.drawable.wantsound_comm, ops);

		Bitmap[] btnBmps = new Bitmap[2];
		btnBmps[0] = BitmapFactory.decodeResource(resources, R.drawable.yes_btn, ops);
		btnBmps[1] = BitmapFactory.decodeResource(resources, R.drawable.yes_btn_select, ops);
		
		// The cast applies to width before the division, so the halving is integer division; with
		// width 800 and a 400 px frame, the yes button's left edge is 400 - 300 = 100.
		int btnX = (int) width/2 - soundFrame.getWidth() * 3 / 4;
		int btnY = (int) height/2 + soundFrame.getHeight();
		
		// The touch area is twice the bitmap's height, which gives taps below the image a hit as
		// well.
		yes = new StateImageButton(
				btnX /*left*/,
				btnY /*top*/, 
				btnX +  btnBmps[0].getWidth() /*right*/,
				btnY + btnBmps[0].getHeight() * 2 /*bottom*/,
				false /*not locked*/,
				btnBmps);
		
		// the "no" button takes its size from the "yes" button
		Bitmap yesBmp = btnBmps[0];
		
		btnBmps = new Bitmap[2];
		btnBmps[0] = BitmapFactory.decodeResource(resources, R.drawable.no_btn, ops);
		btnBmps[1] = BitmapFactory.decodeResource(resources, R.drawable.no_btn_select, ops);
		
		// Mirrors the yes button, so that the no button's right edge lands three quarters of the
		// frame width right of centre.
		btnX = (int) width/2 + soundFrame.getWidth() * 3 / 4 - btnBmps[0].getWidth();
		btnY = (int) height/2 + soundFrame.getHeight();
		
		// The hit rectangle takes its width and height from the yes bitmap, so a no bitmap of
		// another size would not match its touch area.
		no = new StateImageButton(
				btnX /*left*/,
				btnY /*top*/, 
				btnX + yesBmp.getWidth() /*right*/,
				btnY + yesBmp.getHeight() * 2 /*bottom*/,
				false /*not locked*/,
				btnBmps);
		screenState = ScreenObject.State.READY;
	}

	@Override
	public void input() {}

	@Override
	public void update(int delta) {}

	@Override
	protected void touchDown(int x, int y) {
		// If the two areas overlap, yes wins, because no is checked only in the else branch.
		if (yes.rect().contains(x, y)) {
			yes.setPressed(true);
		} else if (no.rect().contains(x, y)) {
			no.setPressed(true);
		}
	}

	@Override
	protected void touchMove(int x, int y) {}

	@Override
	protected void touchUp(int x, int y) {
		// A touch-up with neither button pressed changes nothing, so the screen stays until one of
		// them is chosen.
		boolean soundAnswered = false;
		if (yes.isPressed()) {								
			manager.musicEnabled = true;
			soundAnswered = true;
		} else if (no.isPressed()) {
			manager.musicEnabled = false;
			soundAnswered = true;
		}
		if (soundAnswered) {			
			Log.i(getClass().getSimpleName(), "manager.musicEnabled -> " + manager.musicEnabled);
			Map<String, Object> params = new HashMap<String, Object>();
			// The settings map saved here holds only the musicEnabled entry.
			params.put("musicEnabled", manager.musicEnabled);
			PersistManager.saveParams(manager.activity, "settings", params);
			if (manager.musicEnabled) {
				manager.playMusic();
			} else {
				manager.pauseMusic();
			}			 
			MainMenu menuScreen = (MainMenu) manager.getScreen(GameManager.MAIN_MENU); 
			menuScreen.setMode(MainMenu.MODE_MENU);
			manager.view.setNextScreen(menuScreen);			
		}
	}

	/**
	 * Back is ignored, so leaving this screen needs an answer.
	 */
	@Override
	public void onBackPressed() {
	}

}
