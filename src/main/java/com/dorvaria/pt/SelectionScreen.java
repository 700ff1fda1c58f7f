/*
 * Shows the stage-selection menu: a background, a play label, three stage buttons with their best
 * times, a back button and an optional fading notice. init must run before draw, touch or dispose,
 * because it loads the bitmaps, reads the unlocked-stage count and the best times through
 * PersistManager, and builds the buttons. A touch-down marks a button as pressed, and the
 * following touch-up acts on it. Depending on whether manager.adManager.canPlay() allows it, the
 * touch-up either opens the game screen or shows the internet notice. update fades that notice out
 * over time.
 */
package com.dorvaria.pt;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fazzidice.game.PersistManager;
import com.fazzidice.game.ScreenObject;
import com.fazzidice.game.StateImageButton;

import java.util.HashMap;
import java.util.Map;

public class SelectionScreen extends AbstractScreen {
	
	private Bitmap background;
	private Bitmap playLabel;	
	private StateImageButton[] stages;
	private StateImageButton back;
	private Digits digits;
	/**
	 * Holds one best time per stage, indexed by stage number minus one, with -1 meaning no time
	 * has been recorded.
	 */
	private int[] bestTimes;
	/**
	 * When true, draw paints the notice chosen by notifyType and update starts fading it.
	 */
	private boolean notify = false;
	private int transX;
	private int transY;
	private int twidth;
	private int theight;
	
	private int notifyType = NOTIFY_GIRL_UNLOCKED;

	public static final int NOTIFY_GIRL_UNLOCKED = 0;
	public static final int NOTIFY_INTERNET_RESTRICTION = 1;
	
	private Bitmap newGirl;	
	private Bitmap internet;
	private Paint alphaPaint;
	/**
	 * Fade state shared by update and touchUp: alpha drives alphaPaint, lastAlphaTime paces the
	 * fade steps, and showUnlockedTime counts the delay before the fade starts.
	 */
	private int alpha = 255;
	private long lastAlphaTime = 0; 
	private long showUnlockedTime = 0;
	/**
	 * Cleared after the first unlock sound and never set back, so that sound plays at most once
	 * for each instance.
	 */
	private boolean playNotify = true;
	
	public SelectionScreen(GameManager manager, Resources resources, float width, float height) {		
		super(manager, resources, width, height);
	}
	
	public void setNotify(boolean notify) {
		this.notify = notify;
	}
	
	public void setNotifyType(int type) {
		this.notifyType = type;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();	
		canvas.translate(transX, transY);
		canvas.drawBitmap(background, 0, 0, null);
		// The play label sits at the left edge, centred vertically on the background.
		canvas.drawBitmap(playLabel, 0, (theight/2) - playLabel.getHeight()/2, null);
		for (int i = 0; i < stages.length; i++) {
			StateImageButton button = stages[i];
			canvas.drawBitmap(button.bitmap(), button.rect().left, button.rect().top, null);
			int bestTime = bestTimes[i];
			if (bestTime != -1) {
				// The time is drawn one digit width right of the button's horizontal centre and
				// 1.25 digit heights above its bottom edge; a 200 px wide button with left 100 and
				// 20 px digits puts it at x = 220.
				digits.draw(canvas, button.rect().left + (button.rect().right - button.rect().left)/2 + digits.getDigitWidth(), button.rect().bottom - digits.getDigitHeight() - digits.getDigitHeight()/4 , bestTime);
			}
		}
		canvas.drawBitmap(back.bitmap(), back.rect().left, back.rect().top, null);
		// The notice is drawn last, so it covers the buttons, and alphaPaint applies the current
		// fade alpha to it.
		if (notify) {			
			if (notifyType == NOTIFY_GIRL_UNLOCKED) {								
				canvas.drawBitmap(newGirl, twidth/2 - newGirl.getWidth()/2, theight/2 - newGirl.getHeight()/2, alphaPaint);				
			} else if (notifyType == NOTIFY_INTERNET_RESTRICTION) {
				canvas.drawBitmap(internet, twidth/2 - internet.getWidth()/2, theight/2 - internet.getHeight()/2, alphaPaint);
			}
		}
		canvas.restore();
	}

	@Override
	public void dispose() {
		// Expects init to have run, since stages and back are used here without a null check.
		screenState = ScreenObject.State.TO_REMOVE;
		background = null;
		playLabel = null;
		for (int i = 0; i < stages.length; i++) {
			stages[i].dispose();
		}
		stages = null;
		back.dispose();
		back = null;		
		if (digits != null) {
			digits.dispose();
			digits = null;
		}
		internet = null;
		newGirl = null;
	}	

	@Override
	public void init() {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		background = BitmapFactory.decodeResource(resources, R.drawable.background, ops);
		playLabel = BitmapFactory.decodeResource(resources, R.drawable.play_menu, ops);

		// Both offsets come from the inherited transX helper, which is given the screen size and
		// the background size; draw translates the canvas by them, so all layout below is in
		// background coordinates.
		transX = transX(width, background.getWidth());
		transY = transX(height, background.getHeight());
		
		twidth = background.getWidth();
		theight = background.getHeight();
		
		int unlockedStages;
		// A first run has no saved "unlocked" map, so it gets 1 unlocked stage, and that default
		// is saved at once.
		Map<String, Object> unlocked = PersistManager.loadParams(manager.activity, "unlocked");		
		if (unlocked == null) {
			unlockedStages = 1; // default
			unlocked = new HashMap<String, Object>();
			unlocked.put("unlocked_stages", unlockedStages);			
			PersistManager.saveParams(manager.activity, "unlocked", unlocked);
		} else {
			unlockedStages = (Integer) unlocked.get("unlocked_stages");
		}
		
		Map<String, Object> scores = PersistManager.loadParams(manager.activity, "scores");		
		if (scores == null) {
			scores = new HashMap<String, Object>();
			scores.put("1", -1);
			scores.put("2", -1);
			scores.put("3", -1);
			PersistManager.saveParams(manager.activity, "scores", scores);
		}
		bestTimes = new int[3];
		// The stored values are unboxed as Integer, so a missing key or a non-Integer value would
		// throw here.
		bestTimes[0] = (Integer) scores.get("1");
		bestTimes[1] = (Integer) scores.get("2");
		bestTimes[2] = (Integer) scores.get("3");
	
		digits = new Digits(resources);
		digits.init();
		
		Bitmap[] backRes = new Bitmap[2];
		backRes[0] = BitmapFactory.decodeResource(resources, R.drawable.back_btn, ops);
		backRes[1] = BitmapFactory.decodeResource(resources, R.drawable.back_btn_select, ops);
		
		back = StateImageButton.create(
						backRes, 
						twidth - backRes[0].getWidth(), 
						theight - backRes[0].getHeight(), false);
		
		stages = new StateImageButton[3];
		
		Bitmap[] stageRes = new Bitmap[2];
		stageRes[0] = BitmapFactory.decodeResource(resources, R.drawable.stage1_active, ops);
		stageRes[1] = BitmapFactory.decodeResource(resources, R.drawable.stage1_select, ops);
		
		// all stage buttons are laid out by the width of the first one
		int stage1Width = stageRes[0].getWidth();
		
		// Places the row so that about 60% of a button's height lies above the vertical middle;
		// with theight 480 and a 200 px button, stageY = 240 - 120 = 120.
		int stageY = theight/2 - (stageRes[0].getHeight() * 12/20);
		
		// The three buttons sit side by side and are centred as a group; with twidth 800 and
		// stage1Width 200 their left edges are 100, 300 and 500.
		stages[0] = StateImageButton.create(
						stageRes, 
						twidth/2 - ((stage1Width * 3) / 2),
						stageY, unlockedStages < 1);
		
		stageRes = new Bitmap[3];
		stageRes[0] = BitmapFactory.decodeResource(resources, R.drawable.stage2_active, ops);
		stageRes[1] = BitmapFactory.decodeResource(resources, R.drawable.stage2_select, ops);
		stageRes[2] = BitmapFactory.decodeResource(resources, R.drawable.stage2_unactive, ops);
		
		stages[1] = StateImageButton.create(
						stageRes,
						twidth/2 - stage1Width/2,
						stageY,
						unlockedStages < 2);
		
		stageRes = new Bitmap[3];
		stageRes[0] = BitmapFactory.decodeResource(resources, R.drawable.stage3_active, ops);
		stageRes[1] = BitmapFactory.decodeResource(resources, R.drawable.stage3_select, ops);
		stageRes[2] = BitmapFactory.decodeResource(resources, R.drawable.stage3_unactive, ops);
		
		stages[2] = StateImageButton.create(
						stageRes,
						twidth/2 + stage1Width/2,
						stageY,
						unlockedStages < 3);
		
		alphaPaint = new Paint();
		newGirl = BitmapFactory.decodeResource(resources, R.drawable.new_girl, ops);
		internet = BitmapFactory.decodeResource(resources, R.drawable.internet_frame, ops);
		screenState = ScreenObject.State.READY;
	}

	@Override
	public void input() {}

	@Override
	public void update(int delta) {
		if (notify) {
			showUnlockedTime += delta;
			// After a 2000 ms hold, alpha drops by 8 each time more than 80 ms has gathered; from
			// 255 it takes 32 steps to clamp at 0, which clears notify.
			if (showUnlockedTime > 2000) {
				lastAlphaTime += delta;
				if (lastAlphaTime > 80) {
					lastAlphaTime = 0;
					alpha -= 8;
					if (alpha <= 0) {
						alpha = 0;
						notify = false;
					}
					alphaPaint.setAlpha(alpha);
				}
				if (notifyType == NOTIFY_GIRL_UNLOCKED && playNotify) { 
					playNotify = false;
					if (manager.soundEnabled) manager.playSound(manager.unlocked);
				} 
			}
			
		}
	}

	@Override
	protected void touchDown(int x, int y) {
		if (back.rect().contains(x, y)) {
			back.setPressed(true);
		}
		for (int i = 0; i < stages.length; i++) {
			// Locked stages ignore touches, so they can never reach the pressed state that touchUp
			// acts on.
			if (!stages[i].isLocked()) {
				if (stages[i].rect().contains(x, y)) {
					stages[i].setPressed(true);
				}
			}			
		}		
	}

	@Override
	protected void touchMove(int x, int y) {}

	@Override
	protected void touchUp(int x, int y) {
		// The back check and the stage loop both run, so a back press and a stage press in the
		// same gesture would each be handled.
		if (back.isPressed()) {								
			MainMenu menuScreen = (MainMenu) manager.getScreen(GameManager.MAIN_MENU); 
			menuScreen.setMode(MainMenu.MODE_MENU);
			manager.view.setNextScreen(menuScreen);			
			back.setPressed(false);
		}
		for (int i = 0; i < stages.length; i++) { 
			if (stages[i].isPressed()) {				
				// When play is refused, the internet notice is restarted from full opacity with a
				// fresh 2000 ms hold, and the stage stays on this screen.
				if (manager.adManager.canPlay()) {
					GameScreen gameScreen = (GameScreen) manager.getScreen(GameManager.GAME);
					int stage = i+1;
					gameScreen.setStageId(stage);
					// Stage 1 starts with the tutorial, the others with play.
					if (stage == 1) {
						gameScreen.setPhase(GameScreen.PHASE_TUTORIAL);
					} else {
						gameScreen.setPhase(GameScreen.PHASE_GAME);						
					}
					
					manager.view.setNextScreen(gameScreen);
					stages[i].setPressed(false);
				} else {
					showUnlockedTime = 0;
					alpha = 255;
					alphaPaint.setAlpha(alpha);
					setNotifyType(SelectionScreen.NOTIFY_INTERNET_RESTRICTION);
					setNotify(true);
					stages[i].setPressed(false);
				}
				// Only the first pressed stage is handled.
				break;
			}
		}		
	}

	@Override
	public void onBackPressed() {
		MainMenu menuScreen = (MainMenu) manager.getScreen(GameManager.MAIN_MENU); 
		menuScreen.setMode(MainMenu.MODE_MENU);
		manager.view.setNextScreen(menuScreen);		
	}

}
