/*
 * Drives the main menu flow of the activity under Robolectric: answering the sound question,
 * opening the menu's pages, toggling options that are saved to the "settings" store, exiting,
 * showing the wrapped about text, and opening store pages from the free-games and ad tiles. Each
 * test reaches the menu through a sound answer, then taps buttons read out of private screen
 * fields by name. It checks both the GameManager flags in memory and the saved map.
 * assertStorePages is static and package-visible, so other tests in the package can reuse it.
 */
package com.dorvaria.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Vibrator;

import com.fazzidice.game.PersistManager;
import com.fazzidice.game.SingleImageButton;
import com.fazzidice.game.StateImageButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.security.Permission;
import java.util.Map;

public class MenuTest extends GameTestBase
{
    /**
     * Loads the saved map again on each call, so the assertions see what was persisted, not only
     * the manager's flags in memory.
     */
    private Map<String, Object> settings()
    {
        return PersistManager.loadParams(activity, "settings");
    }

    @Test
    public void yesTurnsMusicOnSavesItAndOpensTheMenu()
    {
        next(SplashScreen.class);
        frames(3100);
        SoundScreen sound = next(SoundScreen.class);
        // Back on the sound question is ignored: half a second of frames later, the same screen is
        // still current.
        back();
        frames(500);
        assertSame(sound, view.getCurrentScreen());
        tap(sound, "yes");
        assertTrue(manager.musicEnabled);
        assertEquals(true, settings().get("musicEnabled"));
        assertTrue(playing());
        MainMenu menu = next(MainMenu.class);
        // The mode is read by name and unboxed through the cast, because field returns a generic
        // value.
        assertEquals(MainMenu.MODE_MENU, (int) field(menu, "mode"));
    }

    @Test
    public void noTurnsMusicOffSavesItAndOpensTheMenu()
    {
        toMenu("no");
        assertFalse(manager.musicEnabled);
        assertEquals(false, settings().get("musicEnabled"));
        assertFalse(playing());
    }

    @Test
    public void menuButtonsOpenTheirPages()
    {
        MainMenu menu = toMenu("no");
        StateImageButton play = field(menu, "play");
        // On ACTION_DOWN the button only switches to its pressed bitmap, index 1; the selection
        // screen comes only after ACTION_UP on the same point.
        touch(android.view.MotionEvent.ACTION_DOWN, play.rect().centerX(), play.rect().centerY());
        assertSame(this.<Bitmap[]>field(play, "bitmaps")[1], play.bitmap());
        touch(android.view.MotionEvent.ACTION_UP, play.rect().centerX(), play.rect().centerY());
        next(SelectionScreen.class);
        back();
        menu = next(MainMenu.class);
        // In buttons, index 0 leads to options, 1 to about and 2 to exit, as this test and the
        // exit test show; options and about are MainMenu screens in a different mode.
        tap(this.<StateImageButton[]>field(menu, "buttons")[0].rect());
        assertEquals(MainMenu.MODE_OPTIONS, (int) field(next(MainMenu.class), "mode"));
        back();
        menu = next(MainMenu.class);
        tap(this.<StateImageButton[]>field(menu, "buttons")[1].rect());
        assertEquals(MainMenu.MODE_ABOUT, (int) field(next(MainMenu.class), "mode"));
    }

    @Test
    public void exitAndBackEndTheApp()
    {
        MainMenu menu = toMenu("no");
        // A custom security manager turns System.exit into a SecurityException that carries the
        // status, so the test JVM keeps running and the exit code can be checked; the empty
        // checkPermission allows every other check.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager()
        {
            @Override
            public void checkExit(int status)
            {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm)
            {
            }
        });
        try
        {
            try
            {
                tap(this.<StateImageButton[]>field(menu, "buttons")[2].rect());
                // Reached only if tapping EXIT returned normally instead of calling exit.
                throw new AssertionError("EXIT did not end the app");
            }
            catch(SecurityException e)
            {
                assertEquals("exit 0", e.getMessage());
            }
            try
            {
                activity.onBackPressed();
                throw new AssertionError("back did not end the app");
            }
            catch(SecurityException e)
            {
                assertEquals("exit 0", e.getMessage());
            }
        }
        finally
        {
            // Restored in finally, so later tests run without the exit trap even when an assertion
            // here fails.
            System.setSecurityManager(old);
        }
    }

    @Test
    public void optionsToggleSaveAndLastToTheNextStart()
    {
        MainMenu menu = toMenu("no");
        tap(this.<StateImageButton[]>field(menu, "buttons")[0].rect());
        MainMenu options = next(MainMenu.class);
        // In the music pair, index 1 turns the theme on and index 0 turns it off; each tap saves
        // the choice and starts or stops playback at once.
        tap(this.<StateImageButton[]>field(options, "music")[1].rect());
        assertTrue(manager.musicEnabled);
        assertEquals(true, settings().get("musicEnabled"));
        assertTrue(playing());
        tap(this.<StateImageButton[]>field(options, "music")[0].rect());
        assertFalse(manager.musicEnabled);
        assertFalse(playing());

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // In the vibra pair, index 0 is off and index 1 is on; switching on gives a 500 ms
        // vibration as feedback, and switching off gives none.
        tap(this.<StateImageButton[]>field(options, "vibra")[0].rect());
        assertFalse(manager.vibraEnabled);
        assertEquals(false, settings().get("vibraEnabled"));
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        tap(this.<StateImageButton[]>field(options, "vibra")[1].rect());
        assertTrue(manager.vibraEnabled);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        tap(this.<StateImageButton[]>field(options, "vibra")[0].rect());
        // Both choices are kept under "settings", each saved without losing the other.
        assertEquals(false, settings().get("musicEnabled"));

        tap(options, "back");
        assertEquals(MainMenu.MODE_MENU, (int) field(next(MainMenu.class), "mode"));

        // A new activity reads the stored settings, so both flags stay off across a fresh start.
        PeepingTommyActivity again = Robolectric.buildActivity(PeepingTommyActivity.class).setup().get();
        GameManager restarted = field(again, "manager");
        assertFalse(restarted.musicEnabled);
        assertFalse(restarted.vibraEnabled);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aboutShowsTheTextWrappedAndCentredInTheFont()
    {
        MainMenu menu = toMenu("no");
        tap(this.<StateImageButton[]>field(menu, "buttons")[1].rect());
        MainMenu about = next(MainMenu.class);
        String[] lines = field(about, "aboutLines");
        assertTrue(lines.length > 2);
        // Joining the lines with single spaces gives back the whole resource text, so wrapping
        // loses only the spaces at the breaks.
        assertEquals(activity.getString(R.string.about_text), String.join(" ", lines));

        Bitmap shot = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // White glyphs lie in the middle 60 percent of the width, from a third of the height down.
        int left = 480, right = 0, top = 320;
        // The scan stops at row 280, so nothing drawn in the bottom 40 rows counts toward the text
        // bounds.
        for(int y = 0; y < 280; y++)
            for(int x = 0; x < 480; x++)
                if(shot.getPixel(x, y) == Color.WHITE)
                {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                }
        // 96 and 384 are 20 and 80 percent of 480; a span of more than 200 px shows the text
        // really fills the block.
        assertTrue("text from " + left + " to " + right, left >= 96 && right <= 384 && right - left > 200);
        // The midpoint of the text must lie within 4 px of 240, the screen centre.
        assertTrue(Math.abs((left + right) / 2 - 240) <= 4);
        assertTrue(top >= 320 / 3);

        tap(about, "back");
        assertEquals(MainMenu.MODE_MENU, (int) field(next(MainMenu.class), "mode"));
    }

    @Test
    public void freeGamesTilesOpenTheirStorePages()
    {
        toMenu("no");
        MainMenu free = (MainMenu) manager.getScreen(GameManager.MAIN_MENU);
        // The free-games page is reached by setting the mode on the manager's MAIN_MENU screen and
        // scheduling that screen directly.
        free.setMode(MainMenu.MODE_FREE_GAMES);
        manager.view.setNextScreen(free);
        // assertSame shows that the manager's own screen instance is the one shown, not a copy.
        assertSame(free, next(MainMenu.class));
        assertStorePages(this, field(free, "freeGames"));
        tap(free, "back");
        assertEquals(MainMenu.MODE_MENU, (int) field(next(MainMenu.class), "mode"));
    }

    @Test
    public void adScreenTilesOpenTheirStorePagesAndSkipMovesOn()
    {
        toMenu("no");
        AdScreen ads = (AdScreen) manager.getScreen(GameManager.ADS);
        SelectionScreen then = (SelectionScreen) manager.getScreen(GameManager.SELECTION);
        // setNext picks the screen that skip leads to; here it is the selection screen, which the
        // final assertSame checks by identity.
        ads.setNext(then);
        manager.view.setNextScreen(ads);
        assertSame(ads, next(AdScreen.class));
        assertStorePages(this, field(ads, "ads"));
        tap(ads, "skip");
        assertSame(then, next(SelectionScreen.class));
    }

    /**
     * The order matches the tiles: tile i must open STORE_IDS[i].
     */
    static final String[] STORE_IDS = {"com.dorvaria.gs", "com.synapsis.blackjack", "com.dorvaria.touchmeads",
            "com.dorvaria.vampsfr1", "com.dorvaria.smack2", "com.dorvaria.smack3", "com.dorvaria.halloweentot",
            "com.dorvaria.halloweencandy"};

    /** Taps each of the eight tiles and reads the store page that it opens. */
    static void assertStorePages(GameTestBase test, SingleImageButton[] tiles)
    {
        // Exactly eight tiles are expected, one for each store id.
        assertEquals(8, tiles.length);
        for(int i = 0; i < 8; i++)
        {
            test.tap(tiles[i].rect());
            // getNextStartedActivity takes the queued intent off the queue, so the null check
            // after it proves each tap started exactly one activity.
            Intent intent = shadowOf(test.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market://details?id=" + STORE_IDS[i], intent.getDataString());
            assertNull(shadowOf(test.activity).getNextStartedActivity());
        }
    }
}
