/*
 * Checks framework rules in isolation under Robolectric. PersistManager merges each save into what
 * is already stored under a name and returns a fresh map on each load. ImageFont.wrap breaks lines
 * greedily at spaces and newlines, and a SINGLE Spriteoid plays once and holds its last frame.
 * StateImageButton picks its bitmap from its pressed and locked state. GameView shows a progress
 * screen while a requested screen initialises, and the latest request wins; a latch-gated screen
 * holds one init open while a later request overtakes it.
 */
package com.fazzidice.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest
{
    /**
     * The application context shared by the persistence and font tests.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static Bitmap bmp(int w, int h)
    {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void persistKeepsOtherKeysAndAnswersNullForNothingSaved()
    {
        // A name with nothing saved under it loads as null, not as an empty map.
        assertNull(PersistManager.loadParams(ctx, "p"));
        Map<String, Object> m = new HashMap<>();
        m.put("a", 1);
        PersistManager.saveParams(ctx, "p", m);
        m = new HashMap<>();
        m.put("b", true);
        // The second save adds "b" without removing "a", so the load sees both keys.
        PersistManager.saveParams(ctx, "p", m);
        Map<String, Object> got = PersistManager.loadParams(ctx, "p");
        assertEquals(Integer.valueOf(1), got.get("a"));
        assertEquals(Boolean.TRUE, got.get("b"));
        // Putting a key into the loaded map changes nothing stored: the next load is a different
        // map that still has only two entries.
        got.put("c", 2);
        Map<String, Object> again = PersistManager.loadParams(ctx, "p");
        assertNotSame(got, again);
        assertEquals(2, again.size());
    }

    @Test
    public void wrapFillsLinesGreedilyKeepsWordsAndBreaksAtNewlines() throws Exception
    {
        ImageFont f = new ImageFont(ctx, ctx.getResources(), com.dorvaria.pt.R.drawable.font,
            com.dorvaria.pt.R.raw.w320x_font_fnt, 1);
        // Reflection reaches the private width method so line widths can be compared with the wrap
        // limit; the second argument is 0 in every call here.
        Method width = ImageFont.class.getDeclaredMethod("width", String.class, int.class);
        width.setAccessible(true);
        int w = (Integer) width.invoke(f, "ab cd", 0);
        // At exactly the measured width the text fits on one line; one pixel less forces a break
        // at the space.
        assertArrayEquals(new String[] {"ab cd"}, f.wrap("ab cd", w));
        assertArrayEquals(new String[] {"ab", "cd"}, f.wrap("ab cd", w - 1));
        String text = "the quick brown fox jumps over the lazy dog and then runs back home again";
        String[] lines = f.wrap(text, 100);
        assertEquals(text, String.join(" ", lines));
        // More than two lines but fewer lines than words shows that lines hold several words each.
        assertTrue(lines.length > 2 && lines.length < text.split(" ").length);
        for(int i = 0; i < lines.length; i++)
        {
            assertTrue(lines[i], (Integer) width.invoke(f, lines[i], 0) <= 100);
            if(i + 1 < lines.length)
                assertEquals(2, f.wrap(lines[i] + " " + lines[i + 1].split(" ")[0], 100).length);
        }
        // The double space collapses and the newline forces a break even with plenty of width
        // left.
        assertArrayEquals(new String[] {"ab cd", "ef"}, f.wrap("ab  cd\nef", 1000));
        // Words wider than 30 px stay whole on lines of their own, while the short words between
        // them share one line.
        assertArrayEquals(new String[] {"extraordinarily", "a b", "extraordinarily"},
            f.wrap("extraordinarily a b extraordinarily", 30));
    }

    @Test
    public void singleSpriteoidStepsOnlyOnceStartedAndHoldsItsLastFrame()
    {
        Bitmap[] frames = {bmp(1, 1), bmp(1, 1), bmp(1, 1), bmp(1, 1)};
        Spriteoid s = new Spriteoid(frames, Spriteoid.Type.SINGLE, 50);
        // Before start, even a 500 ms update does not advance the frame.
        s.update(500);
        assertSame(frames[0], s.getCurrentSprite());
        s.start();
        // Time adds up at 50 ms a frame: after 49 ms frame 0, at 50 frame 1, at 149 frame 2, at
        // 150 frame 3, and at 1150 still frame 3; isSingleDone turns true only once frame 3 is
        // reached.
        int[] deltas = {49, 1, 99, 1, 1000};
        int[] shown = {0, 1, 2, 3, 3};
        for(int i = 0; i < deltas.length; i++)
        {
            s.update(deltas[i]);
            assertSame(frames[shown[i]], s.getCurrentSprite());
            assertEquals(shown[i] == 3, s.isSingleDone());
        }
    }

    @Test
    public void buttonShowsPressedAndLockedBitmapsAndTakesFirstBitmapSize()
    {
        Bitmap[] b = {bmp(10, 20), bmp(10, 20), bmp(10, 20)};
        StateImageButton two = StateImageButton.create(new Bitmap[] {b[0], b[1]}, 5, 7, true);
        // The rect comes from the position and the first bitmap's size: (5,7) with a 10x20 bitmap
        // gives (5,7,15,27).
        assertEquals(new Rect(5, 7, 15, 27), two.rect());
        assertSame(b[0], two.bitmap());
        two.setPressed(true);
        assertSame(b[1], two.bitmap());
        StateImageButton locked = StateImageButton.create(b, 0, 0, true);
        // With three bitmaps the button shows the third, locked one, and pressing does not change
        // that.
        assertSame(b[2], locked.bitmap());
        locked.setPressed(true);
        assertSame(b[2], locked.bitmap());
    }

    /**
     * A minimal ScreenObject that records init and dispose; the fields are volatile because init
     * blocks on the latch while the test keeps running frames, so init runs on a thread other than
     * the test's.
     */
    private static class Screen extends ScreenObject
    {
        final CountDownLatch gate;
        volatile boolean inited, disposed;

        Screen(CountDownLatch gate)
        {
            super(null, 0, 0);
            this.gate = gate;
        }

        public void init()
        {
            inited = true;
            // If interrupted, init returns without becoming READY.
            try { if(gate != null) gate.await(); } catch(InterruptedException e) { return; }
            // READY is set only after the gate opens; until then GameView keeps showing the
            // progress screen.
            screenState = State.READY;
        }

        public void dispose() { disposed = true; }
        public void update(int delta) {}
        public void draw(Canvas canvas) {}
        public void input() {}
        public void onBackPressed() {}
        protected void touchDown(int x, int y) {}
        protected void touchMove(int x, int y) {}
        protected void touchUp(int x, int y) {}
    }

    private static void frames(GameView v, ScreenObject until, int max)
    {
        // Each step idles the main looper by 20 ms and sleeps 2 ms of real time so the init thread
        // can run; the loop ends when the wanted screen is current or after max steps, so passing
        // null always runs all max steps.
        for(int i = 0; i < max && v.getCurrentScreen() != until; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(2); } catch(InterruptedException e) { throw new AssertionError(e); }
        }
    }

    @Test
    public void nextScreenShowsProgressUntilReadyAndLatestRequestWins()
    {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity hosts the GameView, so no game code takes part.
        GameView v = new GameView(a, null);
        a.setContentView(v);
        Screen progress = new Screen(null), first = new Screen(null);
        v.setProgressScreen(progress);
        v.setNextScreen(first);
        frames(v, first, 2000);
        assertSame(first, v.getCurrentScreen());
        CountDownLatch gate = new CountDownLatch(1);
        Screen dropped = new Screen(null), second = new Screen(gate);
        // dropped is replaced by second before any frame runs, so it is never initialised.
        v.setNextScreen(dropped);
        v.setNextScreen(second);
        // A single frame is enough to dispose first and show progress while second initialises.
        frames(v, null, 1);
        assertTrue(first.disposed);
        assertSame(progress, v.getCurrentScreen());
        // After 20 more frames, second has entered init but is blocked on the gate, so progress
        // stays current.
        frames(v, null, 20);
        assertTrue(second.inited);
        assertSame(progress, v.getCurrentScreen());
        Screen third = new Screen(null);
        // third is requested while second is still blocked and becomes current on its own.
        v.setNextScreen(third);
        frames(v, third, 2000);
        assertSame(third, v.getCurrentScreen());
        // Opening the gate late does not bring second back: the later request for third wins.
        gate.countDown();
        frames(v, second, 50);
        assertSame(third, v.getCurrentScreen());
        // dropped was never initialised, and the progress screen was never disposed, so it can be
        // shown again.
        assertFalse(dropped.inited || progress.disposed);
    }
}
