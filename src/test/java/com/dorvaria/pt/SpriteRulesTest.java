/*
 * Pins the timing rules of the two sprites inside a 480x320 GameScreen. The girl runs a look,
 * alert and return cycle in which the screen's alert flag and a single 1000 ms vibration depend on
 * frame 25. Tommy's sprite index follows horizontal drags and then moves one frame per 31 ms
 * update, with the screen's peeping flag set below frame 6. Private fields are read and written by
 * name to put each sprite into a known state.
 */
package com.dorvaria.pt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

public class SpriteRulesTest extends GameTestBase
{
    private GameScreen screen;

    /**
     * Also stores the game screen in a field, so tests can read its alert and peeping flags after
     * each update.
     */
    private GirlSprite girl()
    {
        Resources res = activity.getResources();
        screen = new GameScreen(manager, res, 480, 320);
        GirlSprite g = new GirlSprite(1, screen, manager, res, 0, 0, 480, 320);
        g.init();
        return g;
    }

    private long vibrated()
    {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    /**
     * Unboxes a private int field read by name.
     */
    private static int index(Object sprite, String name)
    {
        return (Integer) field(sprite, name);
    }

    /** Puts the girl into ALERT at the next update, without any look walk. */
    private void lookEndsNow(GirlSprite g, long lookTime)
    {
        set(g, "lookTime", lookTime);
        set(g, "idleTime", 1_000_000L);
        set(g, "randomFramesEaten", 0);
    }

    @Test
    public void girlLooksThenAlertsHoldsLastFrameAndComesBackToRestFrame()
    {
        Resources res = activity.getResources();
        // Stage 1 has 29 frames, indices 0 to 28, so its alert animation ends at 28; stages 2 and
        // 3 have 30 frames.
        assertArrayEquals(new int[] {29, 30, 30}, new int[] {GfxHelper.getGirlAnimation(res, 1).length,
            GfxHelper.getGirlAnimation(res, 2).length, GfxHelper.getGirlAnimation(res, 3).length});
        GirlSprite g = girl();
        // The girl rests on frame 9 after init.
        assertEquals(9, index(g, "index"));
        lookEndsNow(g, 1000L);
        set(g, "alertTime", 100L);
        // Ten updates of 101 ms add up to 1010 ms, which passes the 1000 ms look time, so only the
        // tenth update switches stage to 2, the alert; the frame stays at 9 throughout.
        for(int i = 1; i <= 10; i++)
        {
            g.update(101);
            assertEquals(i < 10 ? 0 : 2, index(g, "stage"));
            assertEquals(9, index(g, "index"));
        }
        // ALERT at 40 ms a frame: 10..28, then held for more than alertTime.
        for(int i = 0; i < 22; i++)
        {
            g.update(41);
            int idx = index(g, "index");
            assertEquals(Math.min(10 + i, 28), idx);
            // Frame 28 is reached on the 19th step and then held; the stage drops to 1 on the 22nd
            // step, after the held frame has lasted longer than alertTime.
            assertEquals(i < 21 ? 2 : 1, index(g, "stage"));
            assertEquals(idx > 24, screen.alert);
            assertEquals(idx == 25 ? 1000 : 0, vibrated());
            // Clearing the shadow means each step measures only its own vibration, so 1000 ms
            // shows up exactly when frame 25 is first reached.
            ShadowVibrator.reset();
        }
        for(int i = 0; i < 19; i++)
        {
            g.update(101);
            int idx = index(g, "index");
            // On the way back the frames run from 27 down to 9, one per 101 ms update, and the
            // stage returns to 0 on frame 9; the alert clears once the frame falls below 25.
            assertEquals(27 - i, idx);
            assertEquals(i < 18 ? 1 : 0, index(g, "stage"));
            assertEquals(idx > 24, screen.alert);
            assertEquals(0, vibrated());
        }
        // With lookTime 0, the next update starts the alert again; 16 steps of 41 ms take the
        // frame from 9 to 25, which vibrates once more.
        lookEndsNow(g, 0L);
        g.update(101);
        assertEquals(2, index(g, "stage"));
        for(int i = 0; i < 16; i++)
            g.update(41);
        assertEquals(25, index(g, "index"));
        assertEquals(1000, vibrated());
    }

    @Test
    public void noVibrationWhenVibraOff()
    {
        GirlSprite g = girl();
        manager.vibraEnabled = false;
        set(g, "index", 25);
        // Frame 25 still sets the alert flag, but with vibra off there is no vibration.
        g.update(1);
        assertTrue(screen.alert);
        assertEquals(0, vibrated());
    }

    @Test
    public void tommyFollowsEachDragFromItsFirstMoveAndPeepsBelowFrameSix()
    {
        Resources res = activity.getResources();
        screen = new GameScreen(manager, res, 480, 320);
        TommySprite t = new TommySprite(1, screen, manager, res, 0, 0, 480, 320);
        t.init();
        t.update(31);
        // The first 31 ms update leaves Tommy on frame 29, not peeping.
        assertEquals(29, index(t, "spriteIndex"));
        assertFalse(screen.peeping);
        int[] moves = {100, 90, 90, 124, 124, 124};
        // Expected index after each move in turn: 29 on the first move, then 28 and 27 for the
        // moves left of it, then back up to 29, where it stays.
        int[] after = {29, 28, 27, 28, 29, 29};
        for(int i = 0; i < moves.length; i++)
        {
            t.touchMove(moves[i], 0);
            assertEquals(after[i], index(t, "spriteIndex"));
        }
        // A move at 75 leaves the frame at 29; the change shows up only in updates: a 30 ms update
        // changes nothing, and each 31 ms update lowers the frame by one until it stops at 0.
        t.touchMove(75, 0);
        assertEquals(29, index(t, "spriteIndex"));
        t.update(30);
        assertEquals(29, index(t, "spriteIndex"));
        for(int i = 1; i <= 32; i++)
        {
            t.update(31);
            int idx = index(t, "spriteIndex");
            assertEquals(Math.max(29 - i, 0), idx);
            assertEquals(idx < 6, screen.peeping);
        }
        // At frame 0, a move at 90 changes nothing at once, and a move at 125 turns the drift
        // upward by one frame per 31 ms update, capped at 29.
        t.touchMove(90, 0);
        assertEquals(0, index(t, "spriteIndex"));
        t.touchMove(125, 0);
        for(int i = 1; i <= 32; i++)
        {
            t.update(31);
            int idx = index(t, "spriteIndex");
            assertEquals(Math.min(i, 29), idx);
            assertEquals(idx < 6, screen.peeping);
        }
        // A new drag right of the first drag's start, going left, is measured from its own first move.
        t.touchDown(130, 0);
        t.touchMove(130, 0);
        t.touchMove(104, 0);
        t.update(31);
        // Moving from 130 to 104 brings one frame down after the next update, just as the first
        // drag did from its own start.
        assertEquals(28, index(t, "spriteIndex"));
    }
}
