/*
 * Exercises the stage selection screen: the defaults saved on first run, locked stages, best times
 * loaded from the "scores" store, the game phase each stage opens in, and the fading notice shown
 * when the ad manager refuses play. Tests that need saved data seed it with save before reaching
 * the screen, because the screen reads it on arrival.
 */
package com.dorvaria.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.fazzidice.game.AdManager;
import com.fazzidice.game.PersistManager;
import com.fazzidice.game.StateImageButton;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class SelectionTest extends GameTestBase
{
    /**
     * Answers "no" to the sound question, so no music plays during these tests.
     */
    private SelectionScreen toSelection()
    {
        MainMenu menu = toMenu("no");
        tap(menu, "play");
        return next(SelectionScreen.class);
    }

    private StateImageButton stage(SelectionScreen screen, int i)
    {
        return this.<StateImageButton[]>field(screen, "stages")[i];
    }

    /**
     * The pairs alternate key and value, so save(t, "scores", "1", 17) stores {"1": 17}; an odd
     * count throws ArrayIndexOutOfBoundsException and a key that is not a String throws
     * ClassCastException.
     */
    static void save(GameTestBase test, String name, Object... pairs)
    {
        Map<String, Object> values = new HashMap<String, Object>();
        for(int i = 0; i < pairs.length; i += 2)
            values.put((String) pairs[i], pairs[i + 1]);
        PersistManager.saveParams(test.activity, name, values);
    }

    @Test
    public void firstRunOpensStageOneAloneAndLockedStagesIgnoreTaps()
    {
        SelectionScreen selection = toSelection();
        // A first run writes the defaults: one unlocked stage and -1, meaning no best time yet,
        // for each of the three scores.
        assertEquals(1, PersistManager.loadParams(activity, "unlocked").get("unlocked_stages"));
        Map<String, Object> scores = PersistManager.loadParams(activity, "scores");
        assertEquals(-1, scores.get("1"));
        assertEquals(-1, scores.get("2"));
        assertEquals(-1, scores.get("3"));
        assertFalse(stage(selection, 0).isLocked());
        for(int i = 1; i < 3; i++)
        {
            StateImageButton locked = stage(selection, i);
            assertTrue(locked.isLocked());
            // A locked stage shows its third bitmap, and a tap on it neither presses it nor leaves
            // the screen.
            assertSame(this.<Bitmap[]>field(locked, "bitmaps")[2], locked.bitmap());
            tap(locked.rect());
            assertFalse(locked.isPressed());
        }
        frames(500);
        assertSame(selection, view.getCurrentScreen());

        // Both the on-screen back button and the back key lead from selection to the menu.
        tap(selection, "back");
        assertEquals(MainMenu.MODE_MENU, (int) field(next(MainMenu.class), "mode"));
        tap(view.getCurrentScreen(), "play");
        next(SelectionScreen.class);
        back();
        next(MainMenu.class);
    }

    @Test
    public void savedBestTimesShowAndStagesStartTheirGame()
    {
        // Seeded before navigation: all three stages unlocked, and stage 2 still without a time.
        save(this, "unlocked", "unlocked_stages", 3);
        save(this, "scores", "1", 17, "2", -1, "3", 42);
        SelectionScreen selection = toSelection();
        int[] best = field(selection, "bestTimes");
        assertEquals(17, best[0]);
        assertEquals(-1, best[1]);
        assertEquals(42, best[2]);
        assertFalse(stage(selection, 2).isLocked());

        // Stage 1 opens in the tutorial phase and carries its best time of 17; stage 2 goes
        // straight to the game phase.
        tap(stage(selection, 0).rect());
        GameScreen tutorial = next(GameScreen.class);
        assertEquals(1, (int) field(tutorial, "stageId"));
        assertEquals(GameScreen.PHASE_TUTORIAL, (int) field(tutorial, "phase"));
        assertEquals(17, (int) field(tutorial, "bestTime"));

        manager.view.setNextScreen(manager.getScreen(GameManager.SELECTION));
        selection = next(SelectionScreen.class);
        tap(stage(selection, 1).rect());
        GameScreen game = next(GameScreen.class);
        assertEquals(2, (int) field(game, "stageId"));
        assertEquals(GameScreen.PHASE_GAME, (int) field(game, "phase"));
    }

    @Test
    public void refusedPlayShowsTheInternetNoticeThatFades()
    {
        SelectionScreen selection = toSelection();
        // Replaces the manager's ad manager with one whose canPlay returns false, so the stage tap
        // is refused.
        manager.adManager = new AdManager()
        {
            @Override
            public boolean canPlay()
            {
                return false;
            }
        };
        tap(stage(selection, 0).rect());
        assertTrue(field(selection, "notify"));
        assertEquals(SelectionScreen.NOTIFY_INTERNET_RESTRICTION, (int) field(selection, "notifyType"));
        // The notice stays at full alpha 255 after 1.9 s, is fading by 3.9 s and is gone by 5.9 s;
        // the screen stays and no unlock sound plays.
        frames(1900);
        assertEquals(255, (int) field(selection, "alpha"));
        frames(2000);
        assertTrue((int) field(selection, "alpha") < 255);
        frames(2000);
        assertFalse(field(selection, "notify"));
        assertSame(selection, view.getCurrentScreen());
        assertEquals(0, played(R.raw.unlocked));
    }
}
