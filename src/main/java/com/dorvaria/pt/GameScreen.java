/*
 * Runs one stage through its tutorial, play, pause, lose and win phases on a single screen. init
 * loads only the bitmaps, buttons and sprites that the current phase needs, so setStageId and
 * setPhase must come before it. Each frame, update and draw branch on phase. In play, points rise
 * while peeping is set and alert is not. Reaching pointsToWin with time left wins and saves the
 * unlock and best time. Running out of time, or alert while peeping, loses. Every change of phase,
 * except pausing, gets the shared GAME screen from the manager, sets its stage and phase, and
 * passes it to the view.
 */
package com.dorvaria.pt;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import com.fazzidice.game.PersistManager;
import com.fazzidice.game.ScreenObject;
import com.fazzidice.game.Spriteoid;
import com.fazzidice.game.StateImageButton;

import java.util.Map;

/**
 * One screen instance serves the tutorial, game, lose and win phases. Every transition fetches
 * a new GAME screen, sets the stage and phase, and hands it to the view.
 */
public class GameScreen extends AbstractScreen {

	/**
	 * Phases are only compared for equality, never ordered. PHASE_PAUSED is entered only from
	 * PHASE_GAME, through the back key or the pause button.
	 */
	public final static int PHASE_TUTORIAL = 0;
	public final static int PHASE_GAME = 4;
	public final static int PHASE_LOSE = 6;
	public final static int PHASE_WIN = 5;
	public final static int PHASE_PAUSED = 7;

	private Bitmap timeFrame;
	private Bitmap progressFrame;
	private Bitmap progressValue;
	private Bitmap bestTimeFrame;

	private Bitmap pauseFrame;

	private Bitmap tut1;
	private Bitmap tut2;
	private Bitmap tut3;
	private Bitmap tut4;

	private Bitmap arrowRight;
	private Bitmap arrowLeft;
	private Bitmap arrowUp;
	private Bitmap finger;

	private StateImageButton cont;
	private StateImageButton exit;
	private StateImageButton pause;
	private StateImageButton next;
	private StateImageButton skip;

	private StateImageButton menu;
	private StateImageButton replay;

	/**
	 * alert and peeping are public and are only read in this class. Together they decide whether
	 * points grow (peeping without alert) or the stage is lost at once (both set).
	 */
	public boolean alert = false;
	public boolean peeping = false;

	/**
	 * Counts 100 ms ticks of peeping without alert, capped at pointsToWin, and drives the progress
	 * bar width.
	 */
	private int points = 0;
	private int phase;

	/**
	 * digits is the running countdown; bestTimesDigits draws the stored record using the same
	 * glyph bitmaps.
	 */
	private CountDownDigits digits;
	private Digits bestTimesDigits;
	/**
	 * Holds -1 when the stage has no saved record, which hides the best-time frame in the HUD.
	 */
	private int bestTime;

	private int stageId;

	/**
	 * Canvas offset that draw applies before painting, so that all layout below works in the
	 * twidth by theight design space.
	 */
	private int transX;
	private int transY;

	private int theight;
	private int twidth;

	private Bitmap leftScreen;
	private Bitmap rightScreen;

	/**
	 * Set during play when this win raised the unlocked stage count, then passed to the win
	 * screen, which reads it when next is released.
	 */
	private boolean notifyUnlocked = false;

	private Spriteoid win;
	private Spriteoid lose;
	private Bitmap background;
	

	/**
	 * Must be called before init, which reads stageId for the best time, pointsToWin and both
	 * sprites.
	 */
	public void setStageId(int stageId) {
		Log.i(this.getClass().getSimpleName(), "stageId -> " + stageId);
		this.stageId = stageId;
	}

	/**
	 * Chooses which assets init loads. Setting a phase after init whose assets were not loaded
	 * leaves fields null that draw and touch handling use.
	 */
	public void setPhase(int phase) {
		this.phase = phase;
	}

	public void setNotifyUnlocked(boolean unlock) {
		notifyUnlocked = unlock;
	}

	public GameScreen(GameManager manager, Resources resources, float width,
			float height) {
		super(manager, resources, width, height);
	}

	/**
	 * Marks the screen TO_REMOVE first, then releases and nulls everything. The null checks are
	 * needed because init creates only one phase's buttons and sprites.
	 */
	@Override
	public void dispose() {
		screenState = ScreenObject.State.TO_REMOVE;
		if (tommy != null) {
			tommy.dispose();
			tommy = null;
		}
		if (girl != null) {
			girl.dispose();
			girl = null;
		}
		timeFrame = null;
		progressFrame = null;
		progressValue = null;
		bestTimeFrame = null;
		if (pause != null)
			pause.dispose();
		pause = null;
		pauseFrame = null;
		if (cont != null)
			cont.dispose();
		cont = null;
		if (exit != null)
			exit.dispose();
		exit = null;
		tut1 = null;
		tut2 = null;
		tut3 = null;
		tut4 = null;
		arrowLeft = null;
		arrowRight = null;
		arrowUp = null;
		if (next != null)
			next.dispose();
		next = null;
		finger = null;
		leftScreen = null;
		rightScreen = null;
		if (skip != null)
			skip.dispose();
		skip = null;
		if (digits != null) {
			digits.dispose();
			digits = null;
		}
		background = null;
		if (lose != null)
			lose.dispose();
		lose = null;
		if (win != null)
			win.dispose();
		win = null;

		if (menu != null) {
			menu.dispose();
			menu = null;
		}
		if (replay != null) {
			replay.dispose();
			replay = null;
		}
	}

	@Override
	public void init() {
		// inPurgeable is passed to every decode in init, letting the system reclaim the decoded
		// pixel memory when memory is low.
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;

		int bgw = GameManager.BG_W;
		int bgh = GameManager.BG_H;

		transX = transX(width, bgw);
		transY = transX(height, bgh);

		// Every position in this class is computed against the fixed background size, not the real
		// view size.
		twidth = bgw;
		theight = bgh;

		timeFrame = BitmapFactory.decodeResource(resources,
				R.drawable.hud_time_frame, ops);
		progressFrame = BitmapFactory.decodeResource(resources,
				R.drawable.hud_progress_frame, ops);
		progressValue = BitmapFactory.decodeResource(resources,
				R.drawable.hud_progress_inside, ops);
		bestTimeFrame = BitmapFactory.decodeResource(resources,
				R.drawable.hud_best_frame, ops);

		digits = new CountDownDigits(this, resources);
		digits.init();

		bestTimesDigits = new Digits(resources);
		// Shares the countdown's digit glyphs instead of decoding them a second time.
		bestTimesDigits.setDigits(digits.getDigits());

		// Scores are keyed by the stage id as a string. A value of -1 means no record, as the
		// checks in drawHud and updateResults show.
		Map<String, Object> scores = PersistManager.loadParams(manager.activity,
				"scores");
		bestTime = (Integer) scores.get("" + stageId);

		pointsToWin = DifficultyHelper.getPointsToWin(stageId);

		// The tutorial keeps the countdown visible but stopped, and loads the two screens, the
		// text frames, the arrows and the finger shown over them.
		if (phase == PHASE_TUTORIAL) {
			tut1 = BitmapFactory.decodeResource(resources,
					R.drawable.tutorial_frame_1, ops);
			tut2 = BitmapFactory.decodeResource(resources,
					R.drawable.tutorial_frame_2, ops);
			tut3 = BitmapFactory.decodeResource(resources,
					R.drawable.tutorial_frame_3, ops);
			tut4 = BitmapFactory.decodeResource(resources,
					R.drawable.tutorial_frame_4, ops);

			arrowRight = BitmapFactory.decodeResource(resources,
					R.drawable.tutorial_arrow_right, ops);
			// A 3x3 matrix whose x scale is -1 mirrors horizontally, so createBitmap turns the
			// right arrow into the left one without another resource.
			float values[] = { -1.0f, 0, 0, 0, 1, 0, 0, 0, 1 };
			Matrix matrix = new Matrix();
			matrix.setValues(values);
			arrowLeft = Bitmap.createBitmap(arrowRight, 0, 0,
					arrowRight.getWidth(), arrowRight.getHeight(), matrix, true);
			arrowUp = BitmapFactory.decodeResource(resources,
					R.drawable.tutorial_arrow_up, ops);
			finger = BitmapFactory.decodeResource(resources,
					R.drawable.tutorial_palec, ops);
			Bitmap[] nextCont = { BitmapFactory.decodeResource(resources,
					R.drawable.next_btn, ops),
					BitmapFactory.decodeResource(resources,
							R.drawable.next_btn_select, ops) };
			// next and skip share the bottom-right corner; drawTutorial and touchDown use showNext
			// so that only one of them is visible and pressable.
			next = StateImageButton.create(nextCont, twidth
					- nextCont[0].getWidth(), theight
					- nextCont[0].getHeight(), false);
			Bitmap[] skipCont = { BitmapFactory.decodeResource(resources,
					R.drawable.skip_btn, ops),
					BitmapFactory.decodeResource(resources,
							R.drawable.skip_btn_select, ops) };
			skip = StateImageButton.create(skipCont, twidth
					- skipCont[0].getWidth(), theight
					- skipCont[0].getHeight(), false);

			leftScreen = BitmapFactory.decodeResource(resources,
					R.drawable.w_14, ops);
			rightScreen = BitmapFactory.decodeResource(resources,
					R.drawable.t19, ops);

			digits.setCount(false);
		} else if (phase == PHASE_GAME) {
			// Play needs the pause button, the pause dialog with continue and exit, both sprites
			// and a running countdown.
			Bitmap[] pauseCont = { BitmapFactory.decodeResource(resources,
					R.drawable.pause_btn, ops),
					BitmapFactory.decodeResource(resources,
							R.drawable.pause_btn_select, ops) };
			pause = StateImageButton.create(pauseCont, twidth
					- pauseCont[0].getWidth(), theight
					- pauseCont[0].getHeight(), false);
			pauseFrame = BitmapFactory.decodeResource(resources,
					R.drawable.pause_frame, ops);
			Bitmap[] contCont = { BitmapFactory.decodeResource(resources,
					R.drawable.continue_btn, ops),
					BitmapFactory.decodeResource(resources,
							R.drawable.continue_btn_select, ops) };
			// continue is centred horizontally with its bottom edge on the vertical centre, and
			// exit starts half a button lower. With a height of 80 and theight 480, continue spans
			// 160 to 240 and exit starts at 280.
			cont = StateImageButton.create(contCont, twidth / 2
					- contCont[0].getWidth() / 2, theight / 2
					- contCont[0].getHeight(), false);
			Bitmap[] exitCont = { BitmapFactory.decodeResource(resources,
					R.drawable.exitmenu_btn, ops),
					BitmapFactory.decodeResource(resources,
							R.drawable.exitmenu_btn_select, ops) };
			exit = StateImageButton.create(exitCont, twidth / 2
					- exitCont[0].getWidth() / 2, theight / 2
					+ exitCont[0].getHeight() / 2, false);
			// Both sprites get this screen and the same offsets and design size as the HUD.
			tommy = new TommySprite(stageId, this, manager, resources,
					transX, transY, twidth, theight);
			tommy.init();
			girl = new GirlSprite(stageId, this, manager, resources,
					transX, transY, twidth, theight);
			girl.init();
			digits.setCount(true);
		} else if (phase == PHASE_LOSE) {
			background = BitmapFactory.decodeResource(resources,
					R.drawable.background, ops);
			// The lose phase is a single-run animation over the background; the menu and replay
			// buttons appear only after it ends.
			lose = new Spriteoid(GfxHelper.getLoseAnimation(resources),
					Spriteoid.Type.SINGLE, 50);

			lose.start();

			Bitmap[] menuCont = { BitmapFactory.decodeResource(resources,
					R.drawable.menu_btn, ops),
					BitmapFactory.decodeResource(resources,
							R.drawable.menu_btn_select, ops) };

			Bitmap[] replayCont = { BitmapFactory.decodeResource(resources,
					R.drawable.replay_btn, ops),
					BitmapFactory.decodeResource(resources,
							R.drawable.replay_btn_select, ops) };

			// One y centres both buttons vertically, assuming both images are the same height.
			int y = theight / 2 - menuCont[0].getHeight() / 2;

			// menu's left edge is 2.5 widths left of centre and replay's is 1.5 widths right, so
			// the pair is symmetric. With width 100 and twidth 800, menu spans 150 to 250 and
			// replay 550 to 650.
			menu = StateImageButton.create(menuCont, twidth / 2
					- menuCont[0].getWidth() * 5 / 2, y, false);
			replay = StateImageButton.create(replayCont, twidth / 2
					+ replayCont[0].getWidth() * 3 / 2, y, false);
		} else if (phase == PHASE_WIN) {
			background = BitmapFactory.decodeResource(resources,
					R.drawable.background, ops);
			win = new Spriteoid(GfxHelper.getWinAnimation(resources),
					Spriteoid.Type.SINGLE, 50);

			win.start();

			Bitmap[] replayCont = { BitmapFactory.decodeResource(resources,
					R.drawable.replay_btn, ops),
					BitmapFactory.decodeResource(resources,
							R.drawable.replay_btn_select, ops) };

			Bitmap[] nextCont = { BitmapFactory.decodeResource(resources,
					R.drawable.next_btn, ops),
					BitmapFactory.decodeResource(resources,
							R.drawable.next_btn_select, ops) };

			int y = theight / 2 - nextCont[0].getHeight() / 2;

			// Same symmetric layout as the lose screen, with replay on the left and next on the
			// right.
			replay = StateImageButton.create(replayCont, twidth / 2
					- replayCont[0].getWidth() * 5 / 2, y, false);

			next = StateImageButton.create(nextCont, twidth / 2
					+ nextCont[0].getWidth() * 3 / 2, y, false);
		}

		// READY is set only after every asset for the phase exists.
		screenState = ScreenObject.State.READY;
	}

	/**
	 * Tutorial timeline state, advanced by updateTutorial and read by drawTutorial.
	 */
	private long tutTime = 0;
	private boolean showTxt1 = false;
	private boolean showTxt1Arrow = false;
	private boolean showTxt2 = false;
	private boolean showTxt2Arrow = false;
	private boolean showTxt3 = false;
	private boolean showTxt3Finger = false;
	private boolean showTxt4 = false;
	private boolean showTxt4Arrow = false;
	private boolean showNext = false;

	private long arrowUpdateTime = 0;
	private int arrowPos = 0;
	private int fingerPos = 0;
	private double sinX = 0;

	/**
	 * tutTime is milliseconds since the tutorial began. Each threshold is tested on every call, so
	 * the order of the checks matters: at 9000 ms showTxt1 is set again by the 500 ms test and
	 * then cleared by the 8000 ms test in the same call. After 14000 ms only the fourth text, its
	 * arrow and next remain.
	 */
	private void updateTutorial(int delta) {
		tutTime += delta;

		if (tutTime > 500) {
			showTxt1 = true;
		}

		if (tutTime > 1000) {
			showTxt1Arrow = true;
		}

		if (tutTime > 4000) {
			showTxt2 = true;
		}

		if (tutTime > 4500) {
			showTxt2Arrow = true;
		}

		if (tutTime > 8000) {
			showTxt1 = false;
			showTxt1Arrow = false;
			showTxt2 = false;
			showTxt2Arrow = false;

			showTxt3 = true;
		}

		if (tutTime > 8500) {
			showTxt3Finger = true;
		}

		if (tutTime > 13500) {
			showTxt3 = false;
			showTxt3Finger = false;

			showTxt4 = true;
		}

		if (tutTime > 14000) {
			showTxt4Arrow = true;
			showNext = true;
		}
	}

	/**
	 * Once more than 100 ms have built up, the phase steps by 0.5 radians and the leftover time is
	 * dropped. floor of sin times 10 gives arrowPos in -10 to 10, and times 60 gives fingerPos in
	 * -60 to 60. At sinX 0.5, sin is about 0.479, so arrowPos is 4 and fingerPos is 28.
	 */
	private void updateArrow(int delta) {
		arrowUpdateTime += delta;

		if (arrowUpdateTime > 100) {
			arrowUpdateTime = 0;
			sinX += .5;
			arrowPos = (int) Math.floor(Math.sin(sinX) * 10.0);
			fingerPos = (int) Math.floor(Math.sin(sinX) * 60.0);
		}
	}

	/**
	 * The three checks are independent and run every frame. More than one can request a next
	 * screen in the same call, and the later request is made after the earlier one.
	 */
	private void updateResults(int delta) {
		if (points < pointsToWin && digits.getCountValue() <= 0) {
			GameScreen to = (GameScreen) manager.getScreen(GameManager.GAME);
			to.setStageId(stageId);
			to.setPhase(GameScreen.PHASE_LOSE);
			manager.view.setNextScreen(to);
		}
		
		// Winning needs the target reached while time remains. Reaching it at zero falls through
		// to no outcome, because the loss test above needs points below the target.
		if (points >= pointsToWin && digits.getCountValue() > 0) {
			Map<String, Object> unlocked = PersistManager
					.loadParams(manager.activity, "unlocked");
			int unlStage = (Integer) unlocked.get("unlocked_stages");
			// The unlock count only rises, to stageId + 1, and never past 3. Stage 1 with 1
			// unlocked saves 2; with 3 already unlocked nothing is saved.
			if (unlStage < 3 && unlStage < stageId + 1) {
				unlocked.put("unlocked_stages", stageId + 1);

				PersistManager.saveParams(manager.activity, "unlocked",
						unlocked);

				notifyUnlocked = true;
			}

			Map<String, Object> scores = PersistManager.loadParams(manager.activity,
					"scores");
			int prev = (Integer) scores.get("" + stageId);
			// A lower result is a better record. The save happens when it beats the previous one
			// or no record exists yet (-1).
			int toSave = digits.getResult();
			if (toSave < prev || prev == -1) {
				scores.put("" + stageId, toSave);

				PersistManager.saveParams(manager.activity, "scores",
						scores);
			}

			GameScreen to = (GameScreen) manager.getScreen(GameManager.GAME);
			to.setStageId(stageId);
			to.setPhase(GameScreen.PHASE_WIN);
			to.setNotifyUnlocked(notifyUnlocked);
			manager.view.setNextScreen(to);
		}

		// Being caught while peeping loses immediately and plays the hey sound before the change
		// of screen.
		if (alert && peeping) {
			manager.playSound(manager.hey);
			
			GameScreen to = (GameScreen) manager.getScreen(GameManager.GAME);
			to.setStageId(stageId);
			to.setPhase(GameScreen.PHASE_LOSE);
			manager.view.setNextScreen(to);
		}
	}

	private int pointsUpdateTime = 0;
	private int pointsToWin;

	/**
	 * Each tick needs more than 100 ms, so a pointsToWin of 120 takes at least 12 s of uncaught
	 * peeping. The cap keeps the progress bar from growing past full width.
	 */
	private void updatePoints(int delta) {
		pointsUpdateTime += delta;

		if (pointsUpdateTime > 100) {
			pointsUpdateTime = 0;

			if (peeping && !alert) {
				points += 1;
			}

			if (points > pointsToWin) {
				points = pointsToWin;
			}
		}
	}

	/**
	 * These flags make each result sound play only once, after its animation has finished.
	 */
	private boolean playWin = true;
	private boolean playLose = true;

	/**
	 * PHASE_PAUSED has no branch, so the countdown, sprites and points stay frozen while the pause
	 * dialog is up.
	 */
	@Override
	public void update(int delta) {
		if (phase == PHASE_TUTORIAL) {
			digits.update(delta);
			updateTutorial(delta);
			updateArrow(delta);
		} else if (phase == PHASE_GAME) {
			digits.update(delta);

			tommy.update(delta);
			girl.update(delta);

			updatePoints(delta);
			updateResults(delta);
		} else if (phase == PHASE_LOSE) {
			// init already starts the animation; this restarts it if the Spriteoid reports it as
			// not started.
			if (!lose.isStarted()) {
				lose.start();
			}
			lose.update(delta);

			if (lose.isSingleDone() && playLose) {
				playLose = false;
				manager.playSound(manager.lose);
			}
		} else if (phase == PHASE_WIN) {
			if (!win.isStarted()) {
				win.start();
			}
			win.update(delta);

			if (win.isSingleDone() && playWin) {
				playWin = false;
				manager.playSound(manager.win);
			}
		}
	}

	private TommySprite tommy;

	private GirlSprite girl;

	/**
	 * The clip covers the strip right of the time frame, down to the height of the progress fill,
	 * so the part of the slid-in fill that has not yet arrived stays hidden.
	 */
	private void drawHud(Canvas canvas) {
		canvas.drawBitmap(timeFrame, 0, 0, null);

		canvas.save();
		canvas.clipRect(timeFrame.getWidth(), 0, twidth,
				progressValue.getHeight());

		// The fill bitmap slides in from the left under the clip, and fillWidth is how many pixels
		// of it show. For example, width 200, points 30 and pointsToWin 120 give 50 px.
		// Multiplying before dividing keeps integer precision. pointsToWin must not be zero.
		int fillWidth = (progressValue.getWidth() * points) / pointsToWin;
		canvas.drawBitmap(progressValue, timeFrame.getWidth()
				- progressValue.getWidth() + fillWidth, 0, null);
		canvas.restore();

		canvas.drawBitmap(progressFrame, timeFrame.getWidth(), 0, null);

		// The best-time frame and digits are drawn only when a record exists.
		if (bestTime != -1) {
			canvas.drawBitmap(bestTimeFrame,
					twidth - bestTimeFrame.getWidth(), 0, null);
			bestTimesDigits.draw(canvas, twidth - bestTimesDigits.getDigitWidth() * 2,
					bestTimesDigits.getDigitHeight() / 8, bestTime);
		}

		// The pause button is hidden while paused and in the tutorial. Lose and win never reach
		// drawHud.
		if (phase != PHASE_PAUSED && phase != PHASE_TUTORIAL)
			canvas.drawBitmap(pause.bitmap(), pause.rect().left, pause.rect().top,
					null);

		digits.draw(canvas, digits.getDigitWidth() * 3 / 2, digits.getDigitHeight() / 8);
	}

	private void drawPause(Canvas canvas) {
		canvas.drawBitmap(pauseFrame, twidth / 2 - pauseFrame.getWidth()
				/ 2, theight / 2 - pauseFrame.getHeight() / 2, null);
		canvas.drawBitmap(cont.bitmap(), cont.rect().left, cont.rect().top,
				null);
		canvas.drawBitmap(exit.bitmap(), exit.rect().left, exit.rect().top,
				null);
	}

	/**
	 * Both tutorial screens are always drawn. The texts, arrows and finger appear according to the
	 * flags from updateTutorial and sway by arrowPos and fingerPos.
	 */
	private void drawTutorial(Canvas canvas) {
		canvas.drawBitmap(leftScreen, 0, 0, null);
		canvas.drawBitmap(rightScreen, twidth - rightScreen.getWidth(),
				0, null);

		if (showTxt1) {
			canvas.drawBitmap(tut1, twidth - tut1.getWidth() - tut1.getWidth() / 20, theight - tut1.getHeight() * 3 / 2,
					null);
		}

		if (showTxt1Arrow) {
			// The left arrow subtracts arrowPos while the right one adds it, so the two sway in
			// opposite directions.
			canvas.drawBitmap(arrowLeft, twidth - arrowLeft.getWidth() * 3 / 2 - arrowPos, theight / 2 - arrowRight.getHeight() * 2,
					null);
		}

		if (showTxt2) {
			canvas.drawBitmap(tut2, tut2.getWidth() / 20, theight - tut2.getHeight() * 3 / 2,
					null);
		}

		if (showTxt2Arrow) {
			canvas.drawBitmap(arrowRight, arrowLeft.getWidth() * 2 / 3 + arrowPos, theight / 2 - arrowRight.getHeight(),
					null);
		}

		if (showTxt3) {
			canvas.drawBitmap(tut3, twidth / 2 - tut3.getWidth() / 2,
					theight / 2 - tut3.getHeight() / 2, null);
		}

		if (showTxt3Finger) {
			canvas.drawBitmap(finger, twidth * 2 / 3 - finger.getWidth() / 2 + fingerPos, theight - finger.getHeight() * 2 / 3,
					null);
		}

		if (showTxt4) {
			canvas.drawBitmap(tut4, twidth / 2 - tut4.getWidth() / 2,
					theight / 2 - tut4.getHeight() * 2 / 3, null);
		}

		if (showTxt4Arrow) {
			canvas.drawBitmap(arrowUp, timeFrame.getWidth(), arrowUp.getHeight() / 2 + arrowPos,
					null);
		}

		// Exactly one of next or skip is drawn, matching the presses touchDown accepts.
		if (showNext) {
			canvas.drawBitmap(next.bitmap(), next.rect().left, next.rect().top, null);
		} else {
			canvas.drawBitmap(skip.bitmap(), skip.rect().left, skip.rect().top, null);
		}

	}

	/**
	 * The menu and replay buttons are drawn only once the single-run animation is done.
	 */
	private void drawLose(Canvas canvas) {
		canvas.drawBitmap(background, twidth / 2 - background.getWidth()
				/ 2, theight / 2 - background.getHeight() / 2, null);
		lose.drawSpiteoid(twidth / 2 - lose.getCurrentSprite().getWidth()
				/ 2, theight / 2 - lose.getCurrentSprite().getHeight() / 2, canvas);
		if (lose.isSingleDone()) {
			canvas.drawBitmap(menu.bitmap(), menu.rect().left, menu.rect().top, null);
			canvas.drawBitmap(replay.bitmap(), replay.rect().left, replay.rect().top, null);
		}
	}

	private void drawWin(Canvas canvas) {
		canvas.drawBitmap(background, twidth / 2 - background.getWidth()
				/ 2, theight / 2 - background.getHeight() / 2, null);
		win.drawSpiteoid(twidth / 2 - win.getCurrentSprite().getWidth()
				/ 2, theight / 2 - win.getCurrentSprite().getHeight() / 2, canvas);
		if (win.isSingleDone()) {
			canvas.drawBitmap(next.bitmap(), next.rect().left, next.rect().top, null);
			canvas.drawBitmap(replay.bitmap(), replay.rect().left, replay.rect().top, null);
		}
	}

	/**
	 * Everything is drawn in design coordinates after the translation. Sprites go first and the
	 * pause dialog over them. The HUD comes last so it sits on top, and it is left out of the lose
	 * and win screens.
	 */
	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(transX, transY);

		if (phase == PHASE_TUTORIAL) {
			drawTutorial(canvas);
		}

		if (phase == PHASE_GAME || phase == PHASE_PAUSED) {
			tommy.draw(canvas);
			girl.draw(canvas);
		}

		if (phase == PHASE_PAUSED) {
			drawPause(canvas);
		}

		if (phase == PHASE_LOSE) {
			drawLose(canvas);
		}

		if (phase == PHASE_WIN) {
			drawWin(canvas);
		}

		if (phase != PHASE_LOSE && phase != PHASE_WIN)
			drawHud(canvas);

		canvas.restore();
	}

	@Override
	public void input() {
	}

	/**
	 * Only play can be paused with the back key; stopping the count freezes the countdown until
	 * continue is released.
	 */
	@Override
	public void onBackPressed() {
		if (phase == PHASE_GAME) {
			phase = PHASE_PAUSED;
			digits.setCount(false);
		}
	}

	/**
	 * Given the five phases, the first test passes only in PHASE_GAME. Touches only mark buttons
	 * pressed here, and touchUp acts on them.
	 */
	@Override
	protected void touchDown(int x, int y) {
		// phase == PHASE_GAME
		if (phase != PHASE_PAUSED && 
				phase != PHASE_TUTORIAL && 
				phase != PHASE_LOSE && 
				phase != PHASE_WIN)
		{
			if (pause.rect().contains(x, y)) {
				pause.setPressed(true);
			}
		}

		if (phase == PHASE_TUTORIAL) {
			if (!showNext && skip.rect().contains(x, y)) {
				skip.setPressed(true);
			}

			if (showNext && next.rect().contains(x, y)) {
				next.setPressed(true);
			}
		}

		// During play, touches also go to the player sprite.
		if (phase == PHASE_GAME) {
			tommy.touchDown(x, y);
		} else if (phase == PHASE_PAUSED) {
			if (cont.rect().contains(x, y)) {
				cont.setPressed(true);
			} else if (exit.rect().contains(x, y)) {
				exit.setPressed(true);
			}
		}
		
		if (phase == PHASE_LOSE) {
			if (menu.rect().contains(x, y)) {
				menu.setPressed(true);
			} else if (replay.rect().contains(x, y)) {
				replay.setPressed(true);
			}
		}
		
		if (phase == PHASE_WIN) {
			if (next.rect().contains(x, y)) {
				next.setPressed(true);
			} else if (replay.rect().contains(x, y)) {
				replay.setPressed(true);
			}
		}
	}

	/**
	 * Actions fire on release from the pressed state set in touchDown. The release point is not
	 * tested again, so releasing anywhere after pressing pause still pauses.
	 */
	@Override
	protected void touchUp(int x, int y) {
		if (phase != PHASE_PAUSED && 
				phase != PHASE_TUTORIAL &&
				phase != PHASE_LOSE && 
				phase != PHASE_WIN) {
			if (pause.isPressed()) {
				pause.setPressed(false);
				phase = PHASE_PAUSED;
				digits.setCount(false);
			}
		}

		// Either next or skip ends the tutorial and starts play on the same stage.
		if (phase == PHASE_TUTORIAL && (next.isPressed() || skip.isPressed())) {
			GameScreen to = (GameScreen) manager.getScreen(GameManager.GAME);
			to.setStageId(stageId);
			to.setPhase(GameScreen.PHASE_GAME);
			manager.view.setNextScreen(to);
		}

		if (phase == PHASE_GAME) {
			tommy.touchUp(x, y);
		} else if (phase == PHASE_PAUSED) {
			// Continuing resets the countdown digits and resumes counting; the sprites resume with
			// update on the next frame.
			if (cont.isPressed()) {
				cont.setPressed(false);
				phase = PHASE_GAME;
				digits.reset();
				digits.setCount(true);
			} else if (exit.isPressed()) {
				// SELECTION answers a SelectionScreen, which the win branch below casts to.
				manager.view.setNextScreen(manager
						.getScreen(GameManager.SELECTION));
				exit.setPressed(false);
			}
		}

		
		// menu returns to stage selection, and replay restarts play on the same stage.
		if (phase == PHASE_LOSE) {
			if (menu.isPressed()) {
				manager.view.setNextScreen(manager
						.getScreen(GameManager.SELECTION));
			} else if (replay.isPressed()) {
				GameScreen to = (GameScreen) manager.getScreen(GameManager.GAME);
				to.setStageId(stageId);
				to.setPhase(GameScreen.PHASE_GAME);
				manager.view.setNextScreen(to);
			}
		}
		
		if (phase == PHASE_WIN) {
			if (next.isPressed()) {
				// notifyUnlocked comes from the game screen through setNotifyUnlocked. It makes
				// the selection screen show NOTIFY_GIRL_UNLOCKED.
				if (notifyUnlocked) {
					SelectionScreen selection = (SelectionScreen) manager
							.getScreen(GameManager.SELECTION);
					selection.setNotify(true);
					selection.setNotifyType(SelectionScreen.NOTIFY_GIRL_UNLOCKED);
					manager.view.setNextScreen(selection);
				} else
					manager.view.setNextScreen(manager.getScreen(GameManager.SELECTION));
			}
			
			// This is a separate if, not an else, so replay is tested even when next was also
			// pressed.
			if (replay.isPressed()) {
				GameScreen to = (GameScreen) manager.getScreen(GameManager.GAME);
				to.setStageId(stageId);
				to.setPhase(GameScreen.PHASE_GAME);
				manager.view.setNextScreen(to);
			}
		}
	}

	@Override
	protected void touchMove(int x, int y) {
		// Only the player sprite receives drag moves, and only during play.
		if (phase == PHASE_GAME) {
			tommy.touchMove(x, y);
		}
	}

}
