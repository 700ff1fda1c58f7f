/*
 * Plays whole games through GameTestBase, from the sound question to the win and lose screens of
 * stage 1. The helpers tutorial, game and playsStageOne build on one another and each checks the
 * screen it lands on. A test therefore starts either from the tutorial or from play, with the
 * finger already down at (240, 160). lost and won end a game by writing the countdown or the
 * points directly, and saved scores and unlocks are read back through PersistManager.
 */
package com.dorvaria.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.fazzidice.game.PersistManager;
import com.fazzidice.game.Spriteoid;
import com.fazzidice.game.StateImageButton;

import org.junit.Test;

public class GameplayTest extends GameTestBase
{
    private GameScreen tutorial()
    {
        MainMenu menu = toMenu("no");
        tap(menu, "play");
        SelectionScreen selection = next(SelectionScreen.class);
        tap(this.<StateImageButton[]>field(selection, "stages")[0].rect());
        return next(GameScreen.class);
    }

    /** Stage 1 in play, the finger down with its first move made. */
    private GameScreen game()
    {
        GameScreen game = playsStageOne(tutorial(), "skip");
        // A move at the same point sets where later drags are measured from.
        touch(MotionEvent.ACTION_DOWN, 240, 160);
        touch(MotionEvent.ACTION_MOVE, 240, 160);
        return game;
    }

    /** Taps the button and answers the game of stage 1 in play that it starts. */
    private GameScreen playsStageOne(GameScreen screen, String button)
    {
        tap(screen, button);
        GameScreen game = next(GameScreen.class);
        // Whichever button leads here, whether skip, next or replay, the game must be stage 1 in
        // play.
        assertEquals(GameScreen.PHASE_GAME, phase(game));
        assertEquals(1, (int) field(game, "stageId"));
        return game;
    }

    private static int phase(GameScreen game)
    {
        return field(game, "phase");
    }

    /** Drags left of the first move to peek, right of it to hide. */
    private void drag(boolean peek)
    {
        touch(MotionEvent.ACTION_MOVE, peek ? 200 : 280, 160);
    }

    private CountDownDigits countdown(GameScreen game)
    {
        return field(game, "digits");
    }

    private void setCountValue(GameScreen game, long value)
    {
        set(countdown(game), "countValue", value);
    }

    private int vibrated()
    {
        // The shadow vibrator reports the length of the last vibration asked for.
        return (int) shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    private GameScreen lost(GameScreen game)
    {
        // A count of 0 ends the game at the next frames without waiting out the 60 s.
        setCountValue(game, 0);
        GameScreen lose = next(GameScreen.class);
        assertEquals(GameScreen.PHASE_LOSE, phase(lose));
        return lose;
    }

    private GameScreen won(GameScreen game)
    {
        set(game, "points", DifficultyHelper.getPointsToWin(1));
        GameScreen win = next(GameScreen.class);
        assertEquals(GameScreen.PHASE_WIN, phase(win));
        return win;
    }

    @Test
    public void tutorialHintsComeInTurnThenNextStartsTheGame()
    {
        GameScreen tutorial = tutorial();
        // The waits add up: text 1 by 600 ms, text 2 by 4100, text 3 in place of text 1 by 8100,
        // text 4 in place of text 3 by 13600, and the next button by 14100.
        frames(600);
        assertTrue(field(tutorial, "showTxt1"));
        assertFalse(field(tutorial, "showTxt2"));
        frames(3500);
        assertTrue(field(tutorial, "showTxt2"));
        frames(4000);
        assertFalse(field(tutorial, "showTxt1"));
        assertTrue(field(tutorial, "showTxt3"));
        frames(5500);
        assertFalse(field(tutorial, "showTxt3"));
        assertTrue(field(tutorial, "showTxt4"));
        assertFalse(field(tutorial, "showNext"));
        frames(500);
        assertTrue(field(tutorial, "showNext"));
        // The countdown has not moved through the whole tutorial.
        assertEquals(60000, countdown(tutorial).getCountValue());
        playsStageOne(tutorial, "next");
    }

    @Test
    public void dragPeeksAndHidesAndPeekingUnseenFillsTheBar()
    {
        GameScreen game = game();
        assertFalse(game.peeping);
        // Moving left from 240 to 150 peeks, and after 1.5 s of it the points have grown.
        touch(MotionEvent.ACTION_MOVE, 150, 160);
        touch(MotionEvent.ACTION_UP, 150, 160);
        frames(1500);
        assertTrue(game.peeping);
        int points = field(game, "points");
        assertTrue(points > 0);
        // A fresh gesture from 60 moving right to 160 hides, after which the points stay put for
        // 500 ms.
        touch(MotionEvent.ACTION_DOWN, 60, 160);
        touch(MotionEvent.ACTION_MOVE, 60, 160);
        touch(MotionEvent.ACTION_MOVE, 160, 160);
        touch(MotionEvent.ACTION_UP, 160, 160);
        frames(1500);
        assertFalse(game.peeping);
        points = field(game, "points");
        frames(500);
        assertEquals(points, (int) field(game, "points"));
    }

    @Test
    public void countdownRunsFromSixtyBlinksUnderTenAndTimeOutLoses() throws Exception
    {
        GameScreen game = game();
        CountDownDigits countdown = countdown(game);
        // Frames alone leave the count above 59000, but after a real 1.1 s sleep it is below,
        // since the count follows the wall clock.
        frames(400);
        assertTrue(countdown.getCountValue() > 59000);
        Thread.sleep(1100);
        frames(400);
        assertTrue(countdown.getCountValue() < 59000);
        assertFalse(field(countdown, "blink"));

        // 9500 is under ten seconds, and 30 frames of 40 ms span 1.2 s, more than two half-second
        // blink flips.
        setCountValue(game, 9500);
        boolean blinked = false;
        for(int i = 0; i < 30; i++)
        {
            frames(40);
            blinked |= (Boolean) field(countdown, "blink");
        }
        assertTrue(blinked);
        // Running out of time loses without the hey effect.
        assertEquals(0, played(R.raw.hey));
        lost(game);
    }

    @Test
    public void caughtPeekingLosesWithHeyAfterTheAlertVibrates()
    {
        GameScreen game = game();
        drag(true);
        // Peeking is held until the screen changes, for at most 600 frames, or 12 s of game time.
        for(int i = 0; i < 600 && view.getCurrentScreen() == game; i++)
            frames(20);
        assertEquals(1000, vibrated());
        assertEquals(1, played(R.raw.hey));
        assertEquals(GameScreen.PHASE_LOSE, phase(next(GameScreen.class)));
    }

    @Test
    public void fullBarWinsUnlocksTheNextStageAndSavesTheBestTime()
    {
        GameScreen game = game();
        GirlSprite girl = field(game, "girl");
        int frames = this.<Bitmap[]>field(girl, "sprites").length;
        // A careful player: peeks only while she looks away and hides well before she turns.
        for(int i = 0; i < 6000 && view.getCurrentScreen() == game; i++)
        {
            // Safe means the girl is in stage 0, at least nine frames before her last sprite, with
            // more than 800 ms of lookTime left. Each drag also runs one 20 ms frame, so the loop
            // covers up to 120 s.
            boolean safe = (int) field(girl, "stage") == 0 && (int) field(girl, "index") < frames - 9
                    && (int) field(girl, "lookElapsedTime") + 800 < (long) field(girl, "lookTime");
            drag(safe);
        }
        GameScreen win = next(GameScreen.class);
        assertEquals(GameScreen.PHASE_WIN, phase(win));
        assertTrue(field(win, "notifyUnlocked"));
        // Winning stage 1 saves 2 as the unlocked count and a best time from 0 to 59 under the key
        // 1.
        assertEquals(2, PersistManager.loadParams(activity, "unlocked").get("unlocked_stages"));
        int best = (Integer) PersistManager.loadParams(activity, "scores").get("1");
        assertTrue(best >= 0 && best < 60);
        assertEquals(0, played(R.raw.hey));
    }

    @Test
    public void pauseStopsTheCountdownUntilContinueAndExitOpensSelection() throws Exception
    {
        GameScreen game = game();
        tap(game, "pause");
        assertEquals(GameScreen.PHASE_PAUSED, phase(game));
        // Real sleeps are needed because the count follows the wall clock; 400 ms spent paused
        // must leave it unchanged.
        long value = countdown(game).getCountValue();
        Thread.sleep(400);
        frames(400);
        assertEquals(value, countdown(game).getCountValue());
        tap(game, "cont");
        assertEquals(GameScreen.PHASE_GAME, phase(game));
        Thread.sleep(400);
        frames(400);
        assertTrue(countdown(game).getCountValue() < value);
        // Back during play pauses as well and turns the countdown's count flag off.
        back();
        assertEquals(GameScreen.PHASE_PAUSED, phase(game));
        assertFalse(field(countdown(game), "count"));
        tap(game, "exit");
        next(SelectionScreen.class);
    }

    /** The end animation runs its 16 frames of 50 ms once, then its effect plays once. */
    private void playsOnceWithItsEffect(Spriteoid animation, int effect)
    {
        assertFalse(animation.isSingleDone());
        assertEquals(0, played(effect));
        // 16 frames of 50 ms take exactly the 800 ms run here, and the effect follows once within
        // the next 500.
        frames(800);
        assertTrue(animation.isSingleDone());
        frames(500);
        assertEquals(1, played(effect));
    }

    @Test
    public void loseAnimationPlaysOnceThenReplayAndMenu()
    {
        GameScreen lose = lost(game());
        playsOnceWithItsEffect(field(lose, "lose"), R.raw.lose);
        // Replay starts stage 1 again, which is lost again; the 800 ms lets its animation finish
        // before the menu tap.
        lose = lost(playsStageOne(lose, "replay"));
        frames(800);
        tap(lose, "menu");
        next(SelectionScreen.class);
    }

    @Test
    public void winAnimationPlaysOnceThenNextShowsTheUnlockAndReplayPlaysAgain()
    {
        GameScreen win = won(game());
        playsOnceWithItsEffect(field(win, "win"), R.raw.win);
        tap(win, "next");
        SelectionScreen selection = next(SelectionScreen.class);
        // The selection screen brings the girl-unlocked notice, stage 2's button is open, and its
        // unlocked effect has played once 2.1 s in.
        assertTrue(field(selection, "notify"));
        assertEquals(SelectionScreen.NOTIFY_GIRL_UNLOCKED, (int) field(selection, "notifyType"));
        assertFalse(this.<StateImageButton[]>field(selection, "stages")[1].isLocked());
        frames(2100);
        assertEquals(1, played(R.raw.unlocked));

        tap(this.<StateImageButton[]>field(selection, "stages")[0].rect());
        // Stage 1 opens in its tutorial again, hence the skip.
        win = won(playsStageOne(next(GameScreen.class), "skip"));
        // Stage 2 is open already: no new notice.
        assertFalse(field(win, "notifyUnlocked"));
        frames(800);
        playsStageOne(win, "replay");
    }

    @Test
    public void bestTimeIsKeptUnlessBeatenAndTheUnlockNeverGoesBack()
    {
        GameScreen game = game();
        // These presets mean three stages are open and the best time is 0 s before the win.
        SelectionTest.save(this, "unlocked", "unlocked_stages", 3);
        SelectionTest.save(this, "scores", "1", 0);
        GameScreen win = won(game);
        assertFalse(field(win, "notifyUnlocked"));
        // The unlock count stays 3 rather than dropping to 2, and the best of 0 is not beaten.
        assertEquals(3, PersistManager.loadParams(activity, "unlocked").get("unlocked_stages"));
        assertEquals(0, PersistManager.loadParams(activity, "scores").get("1"));

        SelectionTest.save(this, "scores", "1", 59);
        frames(800);
        won(playsStageOne(win, "replay"));
        // A saved best of 59 is beaten by the replay, and stage 2 reads -1 under its key.
        assertTrue((Integer) PersistManager.loadParams(activity, "scores").get("1") < 59);
        assertEquals(-1, PersistManager.loadParams(activity, "scores").get("2"));
    }
}
